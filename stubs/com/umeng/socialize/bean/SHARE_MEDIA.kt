// A plain stand-in for the Umeng share sign-in service: the platform enum.
package com.umeng.socialize.bean

@Suppress("ClassName")
enum class SHARE_MEDIA {
    QQ,
    WEIXIN
}
