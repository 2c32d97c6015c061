// A plain stand-in for the Umeng share sign-in service: sign-in always succeeds with a configured account.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Sign-in returns the account set in system properties `umeng.<p>.openid`, `.name`, `.iconurl`,
 * `.gender` (<p> = "qq" or "weixin"); an unset property uses a default, an empty one leaves the
 * field out. Callbacks run on the main looper.
 */
@Suppress("UNUSED_PARAMETER")
class UMShareAPI private constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val granted = HashSet<SHARE_MEDIA>()

    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        mainHandler.post { listener.onStart(platform) }
        mainHandler.post {
            val data = accountOf(activity, platform)
            synchronized(granted) { granted.add(platform) }
            listener.onComplete(platform, ACTION_INFO, data)
        }
    }

    fun deleteOauth(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener?) {
        synchronized(granted) { granted.remove(platform) }
        mainHandler.post { listener?.onComplete(platform, ACTION_DELETE, mutableMapOf()) }
    }

    fun isAuthorize(activity: Activity, platform: SHARE_MEDIA): Boolean =
        synchronized(granted) { platform in granted }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Nothing to do: no sign-in screen is ever started.
    }

    private fun accountOf(activity: Activity, platform: SHARE_MEDIA): MutableMap<String, String> {
        val p = when (platform) {
            SHARE_MEDIA.QQ -> "qq"
            SHARE_MEDIA.WEIXIN -> "weixin"
        }
        val defaultName = when (platform) {
            SHARE_MEDIA.QQ -> "QQ用户"
            SHARE_MEDIA.WEIXIN -> "微信用户"
        }
        val defaults = linkedMapOf(
            "openid" to "$p-openid-1",
            "name" to defaultName,
            "iconurl" to "android.resource://${activity.packageName}/drawable/ic_avatar_default", // loads with no network
            "gender" to "男"
        )
        val data = LinkedHashMap<String, String>()
        for ((key, fallback) in defaults) {
            val value = System.getProperty("umeng.$p.$key") ?: fallback
            if (value.isNotEmpty()) data[key] = value
        }
        return data
    }

    companion object {
        private const val ACTION_DELETE = 1
        private const val ACTION_INFO = 2

        @Volatile
        private var instance: UMShareAPI? = null

        @JvmStatic
        fun get(context: Context): UMShareAPI =
            instance ?: synchronized(this) { instance ?: UMShareAPI().also { instance = it } }
    }
}
