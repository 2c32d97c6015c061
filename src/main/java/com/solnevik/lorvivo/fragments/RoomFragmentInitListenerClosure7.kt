package com.solnevik.lorvivo.fragments

import android.view.View

/**
 * Click handler that does nothing.
 */
object RoomFragmentInitListenerClosure7 : (View) -> Unit {
    override fun invoke(it: View) {
    }
}
