package com.solnevik.lorvivo.beans.req

import f.o.a.k_2

/**
 * Field names are mapped to capitalised JSON keys; unionId may be omitted as null.
 */
data class LoginBody(
    @k_2(name = "OpenId")
    val openId: String,
    @k_2(name = "OpenName")
    val openName: String,
    @k_2(name = "Icon")
    val icon: String,
    @k_2(name = "Gender")
    val gender: Int, //1 为男   2 为女
    @k_2(name = "Platform")
    val platform: Int, //0 为微信 1 为 QQ
    @k_2(name = "UnionId")
    val unionId: String? = null
) {
    companion object {
        const val UNKNOWN = 0//未知
        const val MAN = 1//男
        const val WOMAN = 2//女

        /**
         * Values match the platform comment above: 0 for WeChat, 1 for QQ.
         */
        const val WX = 0x0
        const val QQ = 0x1
    }
}
