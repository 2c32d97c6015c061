/*
 * Shop entry grouping a type code with a mutable list of title, material and coin triples.
 */
package com.solnevik.lorvivo.beans.resp

data class FocusShopBean(
    val types:Int,
    val pairs:MutableList<Pairs>
){
    data class Pairs(val title:String,val material:String,val coin:Int)
}
