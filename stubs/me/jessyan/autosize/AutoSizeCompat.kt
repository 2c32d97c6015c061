// Stand-in for the me.jessyan.autosize library (AutoSizeCompat), written from this app's call sites.
package me.jessyan.autosize

import android.content.res.Resources

/** Rewrites a Resources' display metrics so the screen width equals a design width in dp. */
@Suppress("DEPRECATION") // DisplayMetrics.scaledDensity is deprecated on newer SDKs but still what text sizes use here.
object AutoSizeCompat {

    /** Design width used by [autoConvertDensityOfGlobal]: the manifest's design_width_in_dp, read by [InitProvider]. */
    internal var globalDesignWidthInDp = 0f

    @JvmStatic
    fun autoConvertDensityBaseOnWidth(resources: Resources, designWidthInDp: Float) {
        if (designWidthInDp <= 0f) return
        val metrics = resources.displayMetrics
        if (metrics.widthPixels <= 0) return
        val system = Resources.getSystem().displayMetrics
        val fontRatio = if (system.density > 0f) system.scaledDensity / system.density else 1f
        val density = metrics.widthPixels / designWidthInDp
        metrics.density = density
        metrics.densityDpi = (density * 160).toInt()
        metrics.scaledDensity = density * fontRatio
    }

    @JvmStatic
    fun autoConvertDensityOfGlobal(resources: Resources) {
        autoConvertDensityBaseOnWidth(resources, globalDesignWidthInDp)
    }

    /** Puts back the system's own density values. */
    @JvmStatic
    fun cancelAdapt(resources: Resources) {
        val system = Resources.getSystem().displayMetrics
        val metrics = resources.displayMetrics
        metrics.density = system.density
        metrics.densityDpi = system.densityDpi
        metrics.scaledDensity = system.scaledDensity
    }
}
