/*
 * Describes a room as a fixed 1242 by 1242 canvas, with a settable version and a mutable list of
 * placed furniture.
 */
package com.solnevik.lorvivo.beans

class RoomBean{
    var version:Int = 1
    val width:Int = 1242
    val height:Int = 1242
    val things:MutableList<FurnitureBean> = mutableListOf()

    override fun toString(): String {
        return "RoomBean(version=$version, width=$width, height=$height, things=$things)"
    }
}
