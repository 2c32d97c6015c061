/*
 * Immutable event holding one material id; as a data class it gets value-based equality.
 */
package com.solnevik.lorvivo.beans.event

data class AddFurnitureEvent(val materialId: String)
