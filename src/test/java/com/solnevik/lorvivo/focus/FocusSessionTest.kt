/*
 * Drives the focus timer end to end under Robolectric: FocusKit starts the app through its splash
 * screen as a signed-in user, then taps views, drags the ruler, sends the process to the
 * background and back, and reads the screen, dialogs, notifications, sounds and vibration.
 * FocusKit is one object shared by every test, so its main controller, the process lifecycle and
 * the sound pool's record carry over between tests unless setUp clears them and tearDown closes
 * the activity and dialogs. Each test advances the clock with TestEnv.idle and checks
 * FocusedFragment.focusState, which is 2 while a session runs and 1 once it is idle again, along
 * with the user the server returns.
 */
package com.solnevik.lorvivo.focus

import android.app.Dialog
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dialog.ExtraRewardDialog
import app.lorvivo.network.UserStore
import com.blankj.utilcode.util.FlashlightUtils
import com.blankj.utilcode.util.SPUtils
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.TestEnv
import com.solnevik.lorvivo.activities.MainActivity
import com.solnevik.lorvivo.activities.SplashActivity
import com.solnevik.lorvivo.dialogs.FocusedFinishedDialog
import com.solnevik.lorvivo.dialogs.OpenBoxDialog
import com.solnevik.lorvivo.fragments.FocusedFragment
import com.solnevik.lorvivo.utils.ProcessLifeCycleObserver
import com.solnevik.lorvivo.utils.SoundHelper
import me.jessyan.autosize.utils.AutoSizeUtils
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Opens the app as a signed-in user (Splash -> Main), taps, drags the ruler, reads screens. */
internal object FocusKit {
    /**
     * Set by openMain and cleared by tearDown; act, and every helper that reads views through it,
     * throws a NullPointerException when no main screen is open.
     */
    var main: ActivityController<MainActivity>? = null
    val act get() = main!!.get()

    /** The process lifecycle is one object for the whole run: forget earlier tests' activities and observers. */
    fun setUp() {
        TestEnv.reset()
        // Sets the owner's counters as if no activity had started and pause and stop had already
        // been sent, so this test's first activity makes it dispatch start and resume afresh.
        val owner = ProcessLifecycleOwner.get()
        for ((n, v) in listOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true))
            ProcessLifecycleOwner::class.java.getDeclaredField(n).apply { isAccessible = true }.set(owner, v)
        val reg = owner.lifecycle as LifecycleRegistry
        @Suppress("UNCHECKED_CAST")
        val map = LifecycleRegistry::class.java.getDeclaredField("mObserverMap").apply { isAccessible = true }
            .get(reg) as Iterable<Map.Entry<LifecycleObserver, *>>
        // Keeps only the last ProcessLifeCycleObserver in the registry's order and removes the
        // earlier ones, so observers left from earlier tests do not react to this test's leave and
        // back.
        map.map { it.key }.filterIsInstance<ProcessLifeCycleObserver>().dropLast(1).forEach(reg::removeObserver)
        // Clears the played-sound record, so played() only sees sounds from this test.
        shadowOf(SoundHelper.soundPool).clearPlayed()
    }

    fun tearDown() {
        // Pausing, stopping and destroying in that order runs the screen's teardown callbacks;
        // main is nulled so the next openMain starts clean.
        main?.pause()?.stop()?.destroy(); main = null
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        FlashlightUtils.destroy()
    }

    fun openMain(): MainActivity {
        // The splash screen decides where a signed-in user goes; its next started intent is
        // replayed to build MainActivity, so the main screen gets the same intent the app would
        // send.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = shadowOf(splash.get()).nextStartedActivity
        splash.pause().stop().destroy()
        main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        TestEnv.idle(100)
        return act
    }

    /**
     * Tapping start and idling 3000 ms must leave the pager on page 1, the focus page, or
     * openFocusPage fails at once.
     */
    fun openFocusPage(): MainActivity = openMain().also { tap(R.id.btnStartFocused); TestEnv.idle(3000); assertEquals(1, page()) }
    fun page() = act.findViewById<ViewPager2>(R.id.viewPager).currentItem
    fun <T : View> v(id: Int): T = act.findViewById(id)
    fun text(id: Int, root: View = act.window.decorView) = root.findViewById<TextView>(id).text.toString()
    /**
     * Idles 600 ms before each click and 50 ms after, so two taps in a row are at least 650 ms
     * apart on the test clock and what the click posts has run before the next check.
     */
    fun tap(id: Int, root: View = act.window.decorView) { TestEnv.idle(600); root.findViewById<View>(id).performClick(); TestEnv.idle(50) }
    /**
     * Returns the most recently shown dialog of type T, whether or not it is still showing; last()
     * throws when none has been shown.
     */
    inline fun <reified T : Dialog> dialog(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()
    inline fun <reified T : Dialog> awaitDialog(): T { until { ShadowDialog.getShownDialogs().any { it is T } }; return dialog() }
    fun notes() = shadowOf(act.getSystemService(NotificationManager::class.java)).allNotifications
    fun played(res: Int) = shadowOf(SoundHelper.soundPool).wasResourcePlayed(res)
    /**
     * True only when the vibrator's last pattern exists and is not empty.
     */
    fun vibrated() = shadowOf(act.getSystemService(Vibrator::class.java)).pattern?.isNotEmpty() == true
    /**
     * Gives the drawable resource id the view's background was created from, which the tests
     * compare to tell the running button from the idle one.
     */
    fun bg(id: Int) = shadowOf(v<View>(id).background).createdFromResId
    fun until(done: () -> Boolean) = TestEnv.waitFor(30_000, done)
    /**
     * Writes a boolean into the fr_config preferences, where the settings keys used below are
     * stored.
     */
    fun setting(key: String, on: Boolean) = SPUtils.getInstance("fr_config").put(key, on)

    /** Drags the ruler [ticks] ticks to the left, an event each [stepMs] (by default slowly: no fling), and lets it snap. */
    fun dragRuler(ticks: Int, stepMs: Long = 1000L) {
        val r = v<View>(R.id.rulerView)
        // One tick is 40 dp, so 5 ticks move the finger 200 dp in pixels; each tick adds one
        // minute, 5 ticks turning 05:00 into 10:00.
        val dx = ticks * AutoSizeUtils.dp2px(r.context, 40f).toFloat()
        val t = SystemClock.uptimeMillis()
        // The finger goes down at x = 600, moves dx to the left and lifts there, at t, t + stepMs
        // and t + 2 × stepMs; 1000 ms steps leave almost no speed at the lift, while 10 ms steps
        // are fast enough to fling.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx).forEachIndexed { i, (a, x) ->
            r.dispatchTouchEvent(MotionEvent.obtain(t, t + stepMs * i, a, 600f - x, 10f, 0))
        }
        // Gives the ruler a second to settle and snap before its value is read.
        TestEnv.idle(1000)
    }

    /** The process goes to the background (ON_STOP comes ~700 ms after the last activity stops) or comes back. */
    fun leave() { main!!.pause().stop(); TestEnv.idle(1000) }
    /**
     * Restarting and resuming brings the process lifecycle back to started; 100 ms lets the return
     * be handled.
     */
    fun back() { main!!.restart().resume(); TestEnv.idle(100) }

    fun openBoxPrizes(d: OpenBoxDialog): List<String> {
        // The again button appears once opening has finished, so it marks the prize list as
        // filled; 500 more ms let the rows lay out.
        until { d.findViewById<View>(R.id.ivOpenBoxAgain).visibility == View.VISIBLE }
        TestEnv.idle(500)
        val rv = d.findViewById<RecyclerView>(R.id.boxPrizeRv)
        // Each row is either a badge row or a material row: the badge count is read when present,
        // otherwise the material's name.
        return (0 until rv.childCount).map { i ->
            val c = rv.getChildAt(i)
            (c.findViewById<TextView>(R.id.tvBadgeCount) ?: c.findViewById(R.id.tvMaterialName)).text.toString()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class FocusSessionTest {
    private val k = FocusKit

    @Before fun setUp() = k.setUp()
    @After fun tearDown() = k.tearDown()

    @Test fun shortFocusCountsDownAndEndsWithCoins() {
        TestEnv.loginNewUser()
        k.openFocusPage()
        // A new user starts at 05:00, with a tip that 10 minutes of focus lift the level to 2.
        assertEquals("05:00", k.text(R.id.tvCountDown))
        assertEquals("专注10分钟后，等级提升至2", k.text(R.id.tvTips))
        k.tap(R.id.btnFocused)
        assertEquals(2, FocusedFragment.focusState)
        assertEquals(2131165312, k.bg(R.id.btnFocused))
        assertEquals(View.INVISIBLE, k.v<View>(R.id.rulerView).visibility)
        assertEquals(View.INVISIBLE, k.v<View>(R.id.toolbarFocused).visibility)
        // Starting posts exactly one notification, whose tap reopens MainActivity.
        val n = k.notes().single()
        assertEquals("正在专注中，保持专注吧", shadowOf(n).contentText)
        assertEquals(2131492867, n.smallIcon.resId)
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        // After one minute of the five the countdown reads 04:00; the remaining 240 s end the
        // session.
        TestEnv.idle(60_000)
        assertEquals("04:00", k.text(R.id.tvCountDown))
        TestEnv.idle(240_000)
        val d = k.awaitDialog<FocusedFinishedDialog>()
        assertTrue(k.played(R.raw.music_focus_finish))
        assertTrue(k.vibrated())
        // With default settings the finish sound and vibration come, but the flashlight stays off.
        assertFalse(FlashlightUtils.isFlashlightOn())
        assertEquals(1, FocusedFragment.focusState)
        assertEquals(2131165311, k.bg(R.id.btnFocused))
        assertEquals(View.VISIBLE, k.v<View>(R.id.rulerView).visibility)
        assertTrue(k.notes().isEmpty())
        assertEquals("专注5分钟", k.text(R.id.tvFocusedDuration, d.window!!.decorView))
        assertEquals("+5", k.text(R.id.tvBadgeCount, d.window!!.decorView))
        // Five minutes earn 5 coins (100 to 105) and 5 points, so level 1 still needs 5 of its 10,
        // as the new tip says; the user JSON saved in preferences carries the new coin total.
        UserStore.getUser()!!.run { assertEquals("1 105 5", "$level $coin $needFoucusPoint") }
        assertTrue(SPUtils.getInstance("fr_config").getString("user").contains("\"coin\":105"))
        assertEquals("专注5分钟后，等级提升至2", k.text(R.id.tvTips))
        k.tap(R.id.btnBackHome, d.window!!.decorView)
        TestEnv.idle(3000)
        assertFalse(d.isShowing)
        assertEquals(0, k.page())
    }

    @Test fun levelUpShowsRewardHonoursSettingsAndOpensBox() {
        TestEnv.loginNewUser()
        // Sound and vibration off, strict mode on; the camera-flash feature is declared so the
        // flashlight can light at the end.
        k.setting("is_notify_sound", false); k.setting("is_notify_vibrate", false); k.setting("is_strict_mode", true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        k.openFocusPage()
        k.dragRuler(5)
        assertEquals("10:00", k.text(R.id.tvCountDown))
        assertTrue(k.played(R.raw.music_ruler))
        k.tap(R.id.btnFocused)
        TestEnv.idle(600_000)
        // Ten minutes give 10 points, exactly level 1's 10, so the level-up reward dialog comes
        // instead of the plain finish dialog.
        val d = k.awaitDialog<ExtraRewardDialog>().window!!.decorView
        assertFalse(k.played(R.raw.music_focus_finish))
        assertFalse(k.vibrated())
        assertTrue(FlashlightUtils.isFlashlightOn())
        assertEquals("额外获得黄金宝箱", k.text(R.id.tvBox, d))
        // Strict mode doubles coins: 10 minutes earn 20, taking 100 to 120, and level 2 now needs
        // 20 points to reach 3.
        assertEquals("+20", k.text(R.id.tvBadgeCount, d))
        assertEquals("当前等级LV2", k.text(R.id.tvCurrentLevel, d))
        UserStore.getUser()!!.run { assertEquals("2 120 20", "$level $coin $needFoucusPoint") }
        assertEquals("专注20分钟后，等级提升至3", k.text(R.id.tvTips))
        // The level-up grants one box, whose count shows once it arrives.
        k.until { k.v<View>(R.id.tvBoxCount).visibility == View.VISIBLE }
        assertEquals("1", k.text(R.id.tvBoxCount))
        k.tap(R.id.btnOpenBox, d)
        // the reward dialog is gone: the flash's camera is released, which puts the flash out
        assertNull(FlashlightUtils::class.java.getDeclaredField("mCamera").apply { isAccessible = true }.get(null))
        val box = k.dialog<OpenBoxDialog>()
        assertEquals(listOf("+10", "A锥"), k.openBoxPrizes(box))
        k.tap(R.id.ivBackRoom, box.window!!.decorView)
        TestEnv.idle(3000)
        assertFalse(box.isShowing)
        assertEquals(0, k.page())
    }

    @Test fun tappingAgainCancelsAndToolbarGoesBack() {
        TestEnv.loginNewUser()
        k.openFocusPage()
        k.tap(R.id.btnFocused)
        TestEnv.idle(2000)
        // A second tap two seconds in cancels: state back to 1, the timer reset to 05:00, the
        // ruler shown and the notification removed.
        k.tap(R.id.btnFocused)
        assertEquals(1, FocusedFragment.focusState)
        assertEquals(2131165311, k.bg(R.id.btnFocused))
        assertEquals("05:00", k.text(R.id.tvCountDown))
        assertEquals(View.VISIBLE, k.v<View>(R.id.rulerView).visibility)
        assertTrue(k.notes().isEmpty())
        // 400 s is past the original five minutes, yet no finish dialog appears and coins stay at
        // 100.
        TestEnv.idle(400_000)
        assertTrue(ShadowDialog.getShownDialogs().none { it is FocusedFinishedDialog && it.isShowing })
        assertEquals(100L, UserStore.getUser()!!.coin)
        k.tap(R.id.back_button)
        TestEnv.idle(3000)
        assertEquals(0, k.page())
    }

    @Test fun refusedEndShowsTheServerMessage() {
        TestEnv.loginNewUser()
        k.openFocusPage()
        // Only the locally stored user's id changes, so the end request names an id the server
        // refuses; its message is toasted, no dialog opens and coins stay at 100.
        UserStore.saveUser(UserStore.getUser()!!.copy(id = 1))
        k.tap(R.id.btnFocused)
        TestEnv.idle(300_000)
        k.until { ShadowToast.getTextOfLatestToast() == "用户不存在" }
        assertTrue(ShadowDialog.getShownDialogs().none { it is FocusedFinishedDialog })
        assertEquals(100L, UserStore.getUser()!!.coin)
    }

    @Test fun strictLeaveFailsAtOnce() {
        TestEnv.loginNewUser()
        k.setting("is_strict_mode", true)
        k.openFocusPage()
        k.tap(R.id.btnFocused)
        // In strict mode the first move to the background fails the session at once, toasting the
        // failure and removing the notification.
        k.leave()
        assertEquals(1, FocusedFragment.focusState)
        assertEquals("专注失败", ShadowToast.getTextOfLatestToast())
        assertTrue(k.notes().isEmpty())
    }

    @Test fun nonStrictLeaveWarnsReturnCancelsAndFiveMinutesAwayFails() {
        TestEnv.loginNewUser()
        k.openFocusPage()
        // 25 ticks make a 30-minute session, too long to finish during the waits below.
        k.dragRuler(25)
        k.tap(R.id.btnFocused)
        k.leave()
        assertEquals(2, FocusedFragment.focusState)
        // Away in normal mode the session keeps running, and a notification warns that it fails
        // unless the user is back within 5 minutes.
        assertTrue(k.notes().any { shadowOf(it).contentText == "你离开了专注，5分钟内不回来本次专注将失败" })
        k.back()
        // Returning removes the warning and leaves only the focusing notification.
        assertEquals(1, k.notes().size)
        // 310 s after returning, past the five-minute limit, the session still runs, so returning
        // stopped the leave timer.
        TestEnv.idle(310_000)
        assertEquals(2, FocusedFragment.focusState)
        k.leave()
        // Leaving again for 300 s fails it: the failure toast shows and every notification is
        // gone.
        TestEnv.idle(300_000)
        assertEquals(1, FocusedFragment.focusState)
        assertEquals("专注失败", ShadowToast.getTextOfLatestToast())
        assertTrue(k.notes().isEmpty())
    }

    @Test fun closingTheScreenWhileAwayStopsTheLeaveTimer() {
        TestEnv.loginNewUser()
        k.openFocusPage()
        val f = k.act.supportFragmentManager.fragments.filterIsInstance<FocusedFragment>().single()
        k.tap(R.id.btnFocused)
        k.leave()
        // The screen is destroyed while the process is away, with the leave timer still pending.
        k.main!!.destroy(); k.main = null
        TestEnv.idle(310_000) // the leave timer would fail the focus on a screen that is gone
        assertFalse(EventBus.getDefault().isRegistered(f))
    }

    @Test fun aFlingCarriesTheRulerOnInTheFingersDirection() {
        TestEnv.loginNewUser()
        k.openFocusPage()
        k.dragRuler(2, stepMs = 10)
        // A fast 2-tick drag goes past the 07:00 a slow one gives (05:00 plus 2); MM:SS strings of
        // equal length compare in time order.
        assertTrue(k.text(R.id.tvCountDown) > "07:00") // further left than the drag alone
    }

    @Test fun focusEndingWhileAwayStopsTheLeaveTimer() {
        TestEnv.loginNewUser()
        k.openFocusPage()
        k.tap(R.id.btnFocused)
        TestEnv.idle(120_000)
        k.leave()
        // Leaving at about 121 s arms a leave timer due near 421 s, but the five-minute session
        // ends at 300 s while away.
        TestEnv.idle(200_000)
        val d = k.awaitDialog<FocusedFinishedDialog>()
        k.back()
        d.dismiss()
        k.tap(R.id.btnFocused)
        // The new session starts near 322 s and runs past 421 s; it is still running, so the ended
        // session's leave timer did not fail it.
        TestEnv.idle(200_000)
        assertEquals(2, FocusedFragment.focusState)
    }
}


