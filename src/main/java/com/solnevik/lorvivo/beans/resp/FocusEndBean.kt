/*
 * Immutable result with level, points, chest and coin values; every field is required.
 */
package com.solnevik.lorvivo.beans.resp

data class FocusEndBean(
    val level:Int,
    val foucusPoint:Long,
    val needFoucusPoint:Long,
    val chest:Int,
    val thisChest:Int,
    val coin:Long
)
