/*
 * Pairs a prop's name with the ID of its material.
 */
package com.solnevik.lorvivo.beans

data class PropBean (
val name: String,
val materialId: String
)
