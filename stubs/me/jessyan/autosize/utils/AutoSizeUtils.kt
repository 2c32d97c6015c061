// Stand-in for the me.jessyan.autosize library (AutoSizeUtils), written from this app's call sites.
package me.jessyan.autosize.utils

import android.content.Context
import android.content.res.Resources

object AutoSizeUtils {

    /**
     * [value] dp in pixels, using the context's current (possibly adapted) density. The context is
     * nullable because a caller passes Fragment.context; without one the system density is used.
     */
    @JvmStatic
    fun dp2px(context: Context?, value: Float): Int {
        val metrics = context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
        return (value * metrics.density + 0.5f).toInt()
    }
}
