/*
 * Mutable event holding one material id and a list of ids, both null until assigned.
 */
package com.solnevik.lorvivo.beans.event

class RemoveFurnitureEvent {
    var materialId: String? = null
    var materialIds: MutableList<String>? = null
}
