/*
 * Login request body; Moshi writes each property under the capitalised JSON key given by @Json,
 * and unionId is left null when omitted.
 */
package com.solnevik.lorvivo.beans.req

import com.squareup.moshi.Json

data class LoginBody(
    @Json(name = "OpenId")
    val openId: String,
    @Json(name = "OpenName")
    val openName: String,
    @Json(name = "Icon")
    val icon: String,
    @Json(name = "Gender")
    val gender: Int, //1 为男   2 为女
    @Json(name = "Platform")
    val platform: Int, //0 为微信 1 为 QQ
    @Json(name = "UnionId")
    val unionId: String? = null
) {
    companion object {
        const val UNKNOWN = 0//未知
        const val MAN = 1//男
        const val WOMAN = 2//女

        /**
         * Platform codes for the platform field; the hex literals equal 0 and 1.
         */
        const val WX = 0x0
        const val QQ = 0x1
    }
}
