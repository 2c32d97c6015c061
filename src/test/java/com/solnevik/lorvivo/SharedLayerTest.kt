/*
 * Checks under Robolectric that AudioManager keeps at most one looping background player, and that
 * its raw track matches the current page. It also checks that a RecyclerView using
 * FixHeightGridLayoutManager measures to a fixed height. The music test first moves MainActivity's
 * pager, then runs GuideActivity through its lifecycle. Between these steps it switches the
 * is_env_music preference in the fr_config store, and it reads the track from the player shadow's
 * source resource id. The grid test measures a bare RecyclerView holding ten items of 50 pixels.
 */
package com.solnevik.lorvivo

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.audio.AudioManager
import com.blankj.utilcode.util.SPUtils
import com.solnevik.lorvivo.activities.GuideActivity
import com.solnevik.lorvivo.activities.MainActivity
import com.solnevik.lorvivo.widget.FixHeightGridLayoutManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo

/** The shared background music: one looping track per page type, only while is_env_music is on; shared widgets. */
@RunWith(RobolectricTestRunner::class)
class SharedLayerTest {
    /** The raw track now playing in a loop, or null when no player plays. */
    private fun track() = AudioManager.mediaPlayer?.takeIf { it.isPlaying && it.isLooping }?.let { shadowOf(it).sourceResId }

    @Test
    fun pageMusicFollowsThePageTypeOnlyWhileEnabled() {
        // Clears the preferences and any player an earlier test left behind, so the first
        // assertion sees only the player MainActivity starts.
        TestEnv.reset()
        // MediaPlayer.create(context, R.raw.x) asks the shadow for "android.resource://<package>/<id>"
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(60000, 0) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs main-looper work up to 100 ms ahead, so anything posted during setup has run before
        // the track is read.
        TestEnv.idle(100)
        assertEquals(R.raw.music_bg_home, track())
        // Kept so the check below can show that the page switch ended this player rather than
        // leaving it alive.
        val home = AudioManager.mediaPlayer!!
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)
        pager.currentItem = 1
        TestEnv.idle()
        assertEquals(R.raw.music_bg_focused, track())
        // State END means the home player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(home).state)

        // With music off, neither going back to page 0 nor starting a guide may leave any player
        // at all.
        SPUtils.getInstance("fr_config").put("is_env_music", false)
        pager.currentItem = 0
        TestEnv.idle()
        assertNull(AudioManager.mediaPlayer)
        Robolectric.buildActivity(GuideActivity::class.java).setup()
        assertNull(AudioManager.mediaPlayer)

        SPUtils.getInstance("fr_config").put("is_env_music", true)
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup()
        assertEquals(R.raw.music_bg_guide, track())
        // A paused guide may still hold a player, but not one playing in a loop, so track() gives
        // null; resuming brings back the same track.
        guide.pause()
        assertNull(track())
        guide.resume()
        assertEquals(R.raw.music_bg_guide, track())
        guide.pause().stop().destroy()
        assertNull(AudioManager.mediaPlayer)
    }

    @Test
    fun fixHeightGridIsTwoRowsOfTheFirstItemHigh() {
        val rv = RecyclerView(RuntimeEnvironment.getApplication())
        rv.layoutManager = FixHeightGridLayoutManager(3)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 10
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50) }) {}
        }
        // Ten items in three columns would need four rows of 50, which is 200 px. The expected 100
        // is two rows at the first item's 50 px, whatever the item count. The height spec is
        // UNSPECIFIED, so only the layout manager decides it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        assertEquals(300 to 100, rv.measuredWidth to rv.measuredHeight)
    }
}
