package com.solnevik.lorvivo.fragments

import android.view.View

/**
 * Click handler that does nothing.
 */
object InterceptClick : (View) -> Unit {
    override fun invoke(it: View) {
    }
}
