/*
 * Writes debug messages to logcat under one fixed tag.
 */
package app.util

import android.util.Log

object AppLog {
    fun log(msg: String) {
        Log.d("Lorvivo", msg)
    }
}
