/*
 * Shows a four-page swipeable introduction with background audio and a control that skips to the
 * main screen. onCreate has AudioManager prepare a guide player and keeps a reference to it.
 * onPause and onResume pause and restart whatever player AudioManager holds at that moment,
 * restarting only when environment music is enabled. onDestroy releases that player only if it is
 * still the one recorded at creation. Back presses are swallowed, so the skip control, which
 * starts MainActivity and finishes this one, is the way out.
 */
package com.solnevik.lorvivo.activities

import android.media.MediaPlayer
import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.config.Config.isEnvMusicEnabled
import app.audio.AudioManager
import com.jaeger.library.StatusBarUtil
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.base.BaseActivity
import com.solnevik.lorvivo.fragments.Guide1Fragment
import com.solnevik.lorvivo.fragments.Guide2Fragment
import com.solnevik.lorvivo.fragments.Guide3Fragment
import com.solnevik.lorvivo.fragments.Guide4Fragment
import com.solnevik.lorvivo.utils.onClick

class GuideActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun setupViews() {
        StatusBarUtil.setTransparent(this)

        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        // The adapter takes this activity, so the guide fragments are created and kept under its
        // lifecycle.
        viewPager.adapter = GuidePagerAdapter(this)
    }

    override fun initListeners() {
        findViewById<LinearLayout>(R.id.viewJump).onClick {
            MainActivity.start(this)
            finish()
        }
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AudioManager.initAudioManager("type_guide")
        // Captured right after initialisation so onDestroy can compare identity with whatever
        // player AudioManager holds later.
        guidePlayer = AudioManager.mediaPlayer
    }

    /**
     * Null until onCreate runs; it is only compared, never played or released directly.
     */
    private var guidePlayer: MediaPlayer? = null

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Only the guide's own player is released; one that another screen set up stays.
            AudioManager.mediaPlayer?.takeIf { it === guidePlayer }?.let {
                it.release()
                AudioManager.mediaPlayer = null
            }
        } catch (e: Throwable) {
            // Player errors are ignored
        }
    }

    override fun onPause() {
        super.onPause()

        try {
            // Only a playing player is paused; any exception from a player in a bad state is
            // swallowed.
            AudioManager.mediaPlayer?.let {
                if (it.isPlaying) {
                    it.pause()
                }
            }
        } catch (e: Throwable) {
            // Player errors are ignored
        }
    }

    override fun onResume() {
        super.onResume()

        // The setting is read on every resume, so a change made elsewhere takes effect when this
        // screen returns.
        if (isEnvMusicEnabled()) {
            try {
                AudioManager.mediaPlayer?.let {
                    if (!it.isPlaying) {
                        it.start()
                    }
                }
            } catch (e: Throwable) {
                // Player errors are ignored
            }
        }
    }

    /**
     * An empty override without calling super disables back navigation on this screen.
     */
    override fun onBackPressed() {
    }

    inner class GuidePagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> Guide1Fragment()
                1 -> Guide2Fragment()
                2 -> Guide3Fragment()
                3 -> Guide4Fragment()
                else -> Guide1Fragment()
            }
        }

        override fun getItemCount(): Int {
            return 4
        }
    }

    /**
     * Looks the pager up each call instead of storing it; the position counts from 0 across the
     * four pages.
     */
    fun setCurrentPage(position: Int) {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        viewPager.currentItem = position
    }
}
