/*
 * Event carrying an integer type, meant to be compared against the foreground and background
 * constants.
 */
package com.solnevik.lorvivo.beans.event

data class LifeCycleEvent(val type: Int) {
    companion object {
        const val TYPE_FOREGROUND = 0x1
        const val TYPE_BACKGROUND = 0x2
    }
}
