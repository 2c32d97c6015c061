/*
 * Opens SettingDialog from MainActivity's settings button and checks its switches. Row 0 holds
 * three notify toggles and rows 1 to 3 hold one switch each, all stored in the fr_config
 * preferences under is_* keys. Each test then shows what a switch changes in the app: the alerts
 * when a focus finishes, what leaving the process during a focus does, and whether AudioManager's
 * page music is released or restarted. Taps go through tap(), which idles 600 ms first because a
 * second click that comes too soon is ignored, as the flash toggle shows.
 */
package com.solnevik.lorvivo.dialogs

import android.app.Dialog
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Vibrator
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.audio.AudioManager
import com.blankj.utilcode.util.FlashlightUtils
import com.blankj.utilcode.util.SPUtils
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.TestEnv
import com.solnevik.lorvivo.activities.MainActivity
import com.solnevik.lorvivo.activities.SplashActivity
import com.solnevik.lorvivo.fragments.FocusedFragment
import com.solnevik.lorvivo.utils.SoundHelper
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVibrator

/** The room's settings button opens SettingDialog; each switch is stored and changes what the app does. */
@RunWith(RobolectricTestRunner::class)
class SettingDialogTest {
    /**
     * Looked up again on each access, so it reflects whatever the app has written since.
     */
    private val prefs get() = SPUtils.getInstance("fr_config")
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        TestEnv.reset()
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(60000, 0) }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the home page's music start before the tests read AudioManager.
        TestEnv.idle(100)
    }

    private fun openSettings(): Dialog {
        TestEnv.idle(600)
        main.findViewById<View>(R.id.ivSetting).performClick()
        TestEnv.idle()
        // Fails at once unless the latest dialog is a SettingDialog that is showing.
        return ShadowDialog.getLatestDialog().also { assertTrue(it is SettingDialog && it.isShowing) }
    }

    /**
     * Finds a control inside the bound row at [row] of the dialog's list; a row with no holder
     * throws on the !!.
     */
    private fun Dialog.view(row: Int, id: Int = R.id.buildingSettingsSwitch): View =
        findViewById<RecyclerView>(R.id.buildingRv).findViewHolderForAdapterPosition(row)!!.itemView.findViewById(id)

    /** Taps a row's control, past the click debounce. */
    private fun Dialog.tap(row: Int, id: Int = R.id.buildingSettingsSwitch) {
        TestEnv.idle(600)
        view(row, id).performClick()
        TestEnv.idle()
    }

    private val notifyIds = listOf(R.id.buildingFlash, R.id.buildingSound, R.id.buildingVibrate)
    /**
     * Six booleans: flash, sound and vibrate from row 0, then the switches in rows 1 to 3, in the
     * same order as stored().
     */
    private fun Dialog.shown() = notifyIds.map { view(0, it).isSelected } + (1..3).map { view(it).isSelected }
    /**
     * prefs.all holds only keys written so far, so a switch that was never touched reads null
     * rather than its default.
     */
    private fun stored() = listOf("notify_flash", "notify_sound", "notify_vibrate", "strict_mode", "env_music", "env_sound")
        .map { prefs.all["is_$it"] }

    /**
     * first() throws if MainActivity has no FocusedFragment.
     */
    private val focused get() = main.supportFragmentManager.fragments.filterIsInstance<FocusedFragment>().first()

    @Test
    fun switchesAreStoredAndShownWhenReopened() {
        val dialog = openSettings()
        // Defaults: all notify toggles on, strict mode off, music and sound on.
        assertEquals(listOf(true, true, true, false, true, true), dialog.shown())
        val strict = dialog.view(1)
        // Records the x of the last circle the switch draws, taken as its thumb.
        fun thumbX(): Float {
            var x = 0f
            strict.draw(object : Canvas() { override fun drawCircle(cx: Float, cy: Float, r: Float, p: Paint) { x = cx } })
            return x
        }
        val off = thumbX()
        strict.isSelected = true // set in code after a draw, as restoring a state does
        // Selecting in code after a draw must move the thumb right of centre without any click,
        // and unselecting must bring it back to where it started.
        assertTrue(thumbX() > strict.width / 2f)
        strict.isSelected = false
        assertEquals(off, thumbX())
        TestEnv.idle(600)
        dialog.view(0, R.id.buildingFlash).run { performClick(); performClick() } // the second tap comes too soon
        assertEquals(listOf(false, true, true, false, true, true), dialog.shown())
        dialog.tap(0, R.id.buildingVibrate)
        (1..3).forEach { dialog.tap(it) }
        // Flash false; sound null because its toggle was never tapped; vibrate false; strict true;
        // music and sound false.
        assertEquals(listOf(false, null, false, true, false, false), stored())
        dialog.findViewById<View>(R.id.ivBack).performClick()
        assertFalse(dialog.isShowing)

        val again = openSettings()
        // Reopening reads the stored values back, and the sound toggle that was never stored still
        // shows its default of on.
        assertEquals(listOf(false, true, false, true, false, false), again.shown())
        // Tapping the dialog's outer view also closes it.
        again.findViewById<View>(R.id.dialogView).performClick()
        assertFalse(again.isShowing)
    }

    @Test
    fun notifyAndSoundSwitchesDecideTheFocusFinishAlerts() {
        Robolectric.buildActivity(SplashActivity::class.java).setup() // registers the sound effects
        // The flash alert needs the package manager to report the camera-flash feature.
        shadowOf(main.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val pool = shadowOf(SoundHelper.soundPool)
        fun finish(): List<Boolean> {
            // Resets played sounds, the vibrator and the flashlight, so each result reflects only
            // this finish.
            pool.clearPlayed(); ShadowVibrator.reset(); FlashlightUtils.setFlashlightStatus(false)
            focused.onFocusFinished()
            val vibrator = main.getSystemService(Vibrator::class.java)
            // Result order: finish sound played, vibrating, flashlight on.
            return listOf(pool.wasResourcePlayed(R.raw.music_focus_finish), shadowOf(vibrator).isVibrating, FlashlightUtils.isFlashlightOn())
        }
        assertEquals(listOf(true, true, true), finish())
        val dialog = openSettings()
        notifyIds.forEach { dialog.tap(0, it) }
        // With all three notify toggles off, a finish plays no sound, does not vibrate and does
        // not flash.
        assertEquals(listOf(false, false, false), finish())
        dialog.tap(0, R.id.buildingSound)
        dialog.tap(3) // the finish sound is on again, but ambient sound off keeps every effect silent
        assertTrue(prefs.getBoolean("is_notify_sound", false))
        assertEquals(listOf(false, false, false), finish())
    }

    @Test
    fun strictSwitchDecidesWhatLeavingTheAppDoes() {
        // The focus button used below is on page 1.
        main.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        // The process lifecycle is driven by hand, and ON_START followed by ON_STOP stands for the
        // app going to the background.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val notifications = shadowOf(App.getInstance().getSystemService(NotificationManager::class.java))
        fun leaveDuringFocus() {
            TestEnv.idle(600)
            main.findViewById<View>(R.id.btnFocused).performClick()
            // Starting a focus sets focusState to 2; TestEnv.reset and a failed focus leave it at
            // 1.
            assertEquals(2, FocusedFragment.focusState)
            process.handleLifecycleEvent(Lifecycle.Event.ON_START)
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            TestEnv.idle()
        }
        leaveDuringFocus() // strict mode off: a reminder, the focus goes on
        assertEquals(2, FocusedFragment.focusState)
        // Notification 112 is posted on leaving and cancelled when the process starts again.
        assertNotNull(notifications.getNotification(112))
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        assertNull(notifications.getNotification(112))
        TestEnv.idle(600)
        main.findViewById<View>(R.id.btnFocused).performClick() // stops the focus

        openSettings().tap(1)
        assertTrue(prefs.getBoolean("is_strict_mode", false))
        leaveDuringFocus()
        // With strict mode on, leaving ends the focus: state goes back to 1 and a failure toast is
        // shown.
        assertEquals(1, FocusedFragment.focusState)
        assertEquals("专注失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun musicSwitchReleasesOrRestartsThePageMusic() {
        val playing = AudioManager.mediaPlayer!!
        assertEquals(R.raw.music_bg_home, shadowOf(playing).sourceResId)
        val dialog = openSettings()
        // Row 2 is the music switch: turning it off releases the player, which reaches state END,
        // and clears the shared field.
        dialog.tap(2)
        assertFalse(prefs.getBoolean("is_env_music", true))
        assertNull(AudioManager.mediaPlayer)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).state)
        // Turning it back on creates a new looping player for the current page instead of reusing
        // the released one.
        dialog.tap(2)
        assertTrue(prefs.getBoolean("is_env_music", false))
        val again = AudioManager.mediaPlayer!!
        assertEquals(R.raw.music_bg_home, shadowOf(again).sourceResId)
        assertTrue(again.isPlaying && again.isLooping)
    }
}
