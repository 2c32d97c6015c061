/*
 * Holds one placed item's material, position, scale, rotation and opacity.
 */
package com.solnevik.lorvivo.beans

data class FurnitureBean(
    var material:String,
    var px:Float = 0f,
    var py:Float = 0f,
    var scale:Float = 1f,
    var rotate:Float = 0f,
    var opacity:Int = 1
)
