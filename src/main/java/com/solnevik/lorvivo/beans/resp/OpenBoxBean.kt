/*
 * Box-opening result whose type is compared with the companion codes below.
 */
package com.solnevik.lorvivo.beans.resp

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json

/**
 * The JSON key val is a Kotlin keyword, so both Gson and Moshi map it to count.
 */
data class OpenBoxBean(
    val type:Int,
    @SerializedName("val")
    @Json(name = "val")
    val count:Int,
    val material:String,
){
    companion object{
        //开启宝箱的类型
        const val BADGE = 0  //徽章
        const val MATERIAL = 1 //家具
    }
}
