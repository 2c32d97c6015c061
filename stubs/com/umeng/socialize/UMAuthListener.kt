// A plain stand-in for the Umeng share sign-in service: the sign-in callback.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onStart(p0: SHARE_MEDIA?)

    fun onComplete(platform: SHARE_MEDIA, p1: Int, data: MutableMap<String, String>)

    fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?)

    fun onCancel(p0: SHARE_MEDIA?, p1: Int)
}
