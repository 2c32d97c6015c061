/*
 * Walks the app from its launcher activity through each activity the current one starts. It saves
 * a rendered PNG of each window under target/screens and prints the route taken. Native graphics
 * mode lets view.draw produce real pixels. The loop stops when an activity starts nothing, or
 * after ten screens.
 */
package com.solnevik.lorvivo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command: launches the manifest's launcher activity and each activity it starts, a PNG per screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        TestEnv.reset()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val out = File("target/screens").apply { mkdirs() }
        val screens = mutableListOf<String>()
        // The cap of ten also ends a route that loops between screens.
        while (intent != null && screens.size < 10) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            repeat(20) { TestEnv.idle(100); Thread.sleep(50) } // images load on other threads
            val view = activity.window.decorView
            // A window not yet laid out has width 0, and Bitmap.createBitmap would throw on it.
            // That screen gets no PNG but still counts.
            if (view.width > 0) {
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // Each name starts with the screen's index, so a first screen X is saved as
                // 0-X.png and the files sort in the order visited.
                File(out, "${screens.size}-${cls.simpleName}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            screens += cls.simpleName
            // nextStartedActivity consumes the intent, so each started activity is visited once.
            intent = shadowOf(activity).nextStartedActivity
        }
        println("Screens reached: " + screens.joinToString(" -> ") + " (PNGs in ${out.path})")
    }
}
