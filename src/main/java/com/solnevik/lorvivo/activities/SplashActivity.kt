/*
 * Runs once at launch and then closes. It loads four sound effects into the shared SoundHelper
 * pool and makes the status bar transparent. It then puts a translucent dark overlay over the
 * status bar. Finally it opens the main screen or the login screen, depending on UserStore's login
 * state.
 */
package com.solnevik.lorvivo.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.utils.SoundHelper
import app.lorvivo.network.UserStore
import com.jaeger.library.StatusBarUtil

class SplashActivity: AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Each load returns a sound ID, which is stored in soundMap under a string key for later
        // playback. SoundPool loads asynchronously, so a sound may not be playable the instant
        // this returns.
        SoundHelper.soundMap["music_miao"] = SoundHelper.soundPool.load(App.getInstance(),R.raw.music_miao, 1)
        SoundHelper.soundMap["music_open_door"] = SoundHelper.soundPool.load(App.getInstance(),R.raw.music_open_door, 1)
        SoundHelper.soundMap["music_focus_finish"] = SoundHelper.soundPool.load(App.getInstance(),R.raw.music_focus_finish, 1)
        SoundHelper.soundMap["music_ruler"] = SoundHelper.soundPool.load(App.getInstance(),R.raw.music_ruler, 1)

        StatusBarUtil.setTransparent(this)
        // Show or add a translucent view covering the status bar area
        val contentView = findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        val statusBarView =
            contentView.findViewById<View>(StatusBarUtil.FAKE_TRANSLUCENT_VIEW_ID)
        // If StatusBarUtil already added an overlay with FAKE_TRANSLUCENT_VIEW_ID, it is shown and
        // recoloured. Otherwise a new one is created with that same ID, which stops a later pass
        // from stacking a second overlay. Alpha 112 out of 255 gives roughly 44% black.
        if (statusBarView != null) {
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(Color.argb(112, 0, 0, 0))
        } else {
            val statusView = View(this)

            // The platform's status_bar_height dimension sizes the overlay to the real bar height.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = resources.getDimensionPixelSize(resourceId)


            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight
            )
            statusView.layoutParams = layoutParams
            statusView.setBackgroundColor(Color.argb(112, 0, 0, 0))
            statusView.id = StatusBarUtil.FAKE_TRANSLUCENT_VIEW_ID
            contentView.addView(statusView)
        }

        if(UserStore.isLoggedIn()){
            startActivity(Intent(this, MainActivity::class.java))
        }else{
            startActivity(Intent(this, LoginActivity::class.java))
        }
        // finish() removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }
}
