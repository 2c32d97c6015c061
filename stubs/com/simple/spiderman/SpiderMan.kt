// Stand-in for the com.simple.spiderman crash-viewer library, written from this app's call sites.
package com.simple.spiderman

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/** Shows an error's details: here, the full stack trace goes to logcat (no viewer screen). */
object SpiderMan {

    private const val TAG = "SpiderMan"

    /** The throwable most recently passed to [show]. */
    @Volatile
    @JvmStatic
    var lastShown: Throwable? = null

    @JvmStatic
    fun show(e: Throwable) {
        lastShown = e
        // Written out by hand: Log.getStackTraceString drops traces that contain UnknownHostException.
        val trace = StringWriter()
        PrintWriter(trace).use { e.printStackTrace(it) }
        Log.e(TAG, trace.toString())
    }
}
