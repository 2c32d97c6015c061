// Stand-in for the me.jessyan.autosize library's start-up, written from this app's manifest and call sites: a content
// provider that reads the manifest's design_width_in_dp and adapts every activity to it as the activity is created.
package me.jessyan.autosize

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

/**
 * Reads only design_width_in_dp at start-up and adapts each activity as it is created; unlike
 * AndroidAutoSize, which also reads design_height_in_dp, this stub ignores height, and without a
 * width it leaves densities unchanged.
 */
class InitProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        val app = context!!.applicationContext as Application
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        AutoSizeCompat.globalDesignWidthInDp = meta?.getInt("design_width_in_dp")?.toFloat() ?: 0f
        AutoSizeCompat.autoConvertDensityOfGlobal(app.resources)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AutoSizeCompat.autoConvertDensityOfGlobal(activity.resources)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        return true
    }

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
