package com.solnevik.lorvivo.beans.resp

import com.google.gson.annotations.SerializedName
import f.o.a.k_2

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
    @k_2(name = "accesToken")
    val accesToken: String,

    val state: Int,

    val useMaterialData: String?,

    val isShowGuide: Int
)
