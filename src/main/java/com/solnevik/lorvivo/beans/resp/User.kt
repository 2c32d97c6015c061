/*
 * A user record read from a response; both Gson and Moshi map accesToken to the JSON key of the
 * same spelling.
 */
package com.solnevik.lorvivo.beans.resp

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * level, foucusPoint, needFoucusPoint and coin are var, so they can change after parsing.
 */
data class User(
    val id: Long,

    val nickName: String,

    val headImage: String,

    var level: Int,

    val gender: Int,

    var foucusPoint: Long,

    var needFoucusPoint: Long,

    var coin: Long,

    val platform: Int,

    val openId: String,

    val unionId: String,

    @SerializedName("accesToken")
    @Json(name = "accesToken")
    val accesToken: String,

    val state: Int,

    val useMaterialData: String?,

    val isShowGuide: Int
)
