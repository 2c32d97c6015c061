/*
 * Wraps a prop together with a flag that marks whether it is in use.
 */
package com.solnevik.lorvivo.beans

data class StoreRoomBean (
    val bean: PropBean,
    var isUsing: Boolean = false
)
