/*
 * Mutable event with two nullable lists, image strings and material ids, both null until assigned.
 */
package com.solnevik.lorvivo.beans.event

class MaterialMoveEvent {
    var listImage: MutableList<String?>? = null
    var materIds: MutableList<String>? = null
}
