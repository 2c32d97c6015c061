/*
 * Walks GuideActivity's four pager pages by tapping their Lottie animations and buttons. It checks
 * where each animation segment stops and which sound effects the SoundHelper pool plays. It checks
 * that the last page starts MainActivity, and how the shared AudioManager player follows pause,
 * resume and destroy. setUp builds SplashActivity first so the sounds exist in the pool. It then
 * forgets those plays and clears Lottie's composition cache, so each test loads its animations
 * afresh.
 */
package com.solnevik.lorvivo.activities

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.audio.AudioManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.TestEnv
import com.solnevik.lorvivo.utils.SoundHelper
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class GuideTest {
    @Before fun setUp() {
        TestEnv.reset()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        Robolectric.buildActivity(SplashActivity::class.java).setup() // registers the sounds
        shadowOf(SoundHelper.soundPool).clearPlayed()
        LottieCompositionFactory.clearCache(RuntimeEnvironment.getApplication())
    }

    private fun page(a: GuideActivity, i: Int): View {
        // By default, ViewPager2's fragment adapter tags each page fragment "f" plus the page
        // position. Waiting for both the current item and the fragment's view covers a page change
        // and an inflation that finish in later looper passes.
        TestEnv.waitFor { a.findViewById<ViewPager2>(R.id.viewPager).currentItem == i && a.supportFragmentManager.findFragmentByTag("f$i")?.view != null }
        return a.supportFragmentManager.findFragmentByTag("f$i")!!.requireView()
    }

    /** Taps page [i]'s animation after each segment (which plays out within one idle) until the pager leaves it; returns where each segment stopped. */
    private fun tapThrough(a: GuideActivity, i: Int): List<Int> {
        val lottie = page(a, i).findViewById<LottieAnimationView>(R.id.lottieView)
        // The composition loads off the main thread, so frames read before it arrives would not
        // reflect the animation.
        TestEnv.waitFor { lottie.composition != null }
        val ends = mutableListOf<Int>()
        while (a.findViewById<ViewPager2>(R.id.viewPager).currentItem == i) {
            ends += lottie.frame
            // Lets the current segment play out before the next tap.
            TestEnv.idle(600)
            lottie.performClick()
            TestEnv.idle()
        }
        return ends
    }

    @Test fun walkingTheFourPagesLeadsIntoTheRoom() {
        val c = Robolectric.buildActivity(GuideActivity::class.java).setup()
        val a = c.get()
        // Page 0 has three segments ending at frames 26, 90 and 166; the tap after the third one
        // moves the pager to page 1.
        assertEquals(listOf(26, 90, 166), tapThrough(a, 0))
        assertTrue(shadowOf(SoundHelper.soundPool).wasResourcePlayed(R.raw.music_miao))
        // Looked up before tapping through, so the check below still sees this page's view after
        // the pager has left it.
        val email = page(a, 1).findViewById<View>(R.id.ivOpenEmail)
        assertEquals(listOf(78, 108, 218), tapThrough(a, 1))
        assertEquals(View.VISIBLE, email.visibility)
        // Pages 2 and 3 each need only a single tap.
        page(a, 2).findViewById<View>(R.id.lottieView).performClick()
        page(a, 3).findViewById<View>(R.id.ivEnterRoom).performClick()
        assertTrue(shadowOf(SoundHelper.soundPool).wasResourcePlayed(R.raw.music_open_door))
        val next = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(a.isFinishing)
        c.pause() // as a phone does: the room comes up, then the guide is stopped and destroyed
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        c.stop().destroy()
        // Once the guide is gone, the live player follows MainActivity's pause and resume.
        assertTrue(AudioManager.mediaPlayer!!.isPlaying)
        main.pause()
        assertFalse(AudioManager.mediaPlayer!!.isPlaying)
        main.resume()
        assertTrue(AudioManager.mediaPlayer!!.isPlaying)
        main.pause().stop().destroy()
    }

    @Test fun skipOpensMainBackStaysAndMusicFollowsTheActivity() {
        val c = Robolectric.buildActivity(GuideActivity::class.java).setup()
        val a = c.get()
        val music = AudioManager.mediaPlayer!!
        assertTrue(music.isPlaying)
        c.pause()
        assertFalse(music.isPlaying)
        c.resume()
        assertTrue(music.isPlaying)
        // Back on the guide is ignored and the screen stays open.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.viewJump).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
        // Captured before destroy, because its composition may still be loading when the activity
        // ends.
        val lottie = a.findViewById<LottieAnimationView>(R.id.lottieView)
        c.pause().stop().destroy()
        // No MainActivity was built here, so once the guide is destroyed no player is left.
        assertNull(AudioManager.mediaPlayer)
        TestEnv.waitFor { lottie.composition != null } // arriving after the page is gone must not crash
    }
}
