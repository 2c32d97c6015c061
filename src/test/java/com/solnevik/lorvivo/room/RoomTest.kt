/*
 * Robolectric tests of the main activity's room page, run against the app's network API. The
 * helpers at the top launch MainActivity through tracked controllers, tap views past a debounce,
 * and wait for toasts and list rows. They also set server state directly (saving a room, ending
 * focus sessions) before the UI reads it. Each test starts from TestEnv.reset() and ends by
 * closing every activity it launched, so any activity must be started through launch() to be torn
 * down. Rooms are compared by decoding both JSON strings into RoomBean things, not as raw text.
 */
package com.solnevik.lorvivo.room

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.lorvivo.network.UserStore
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.GsonUtils
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.TestEnv
import com.solnevik.lorvivo.activities.LoginActivity
import com.solnevik.lorvivo.activities.MainActivity
import com.solnevik.lorvivo.activities.ProfileSettingActivity
import com.solnevik.lorvivo.beans.RoomBean
import com.solnevik.lorvivo.beans.event.OpenBoxEvent
import com.solnevik.lorvivo.beans.req.RoomDataBody
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.dialogs.OpenBoxDialog
import com.solnevik.lorvivo.dialogs.SettingDialog
import com.solnevik.lorvivo.fragments.FocusedFragment
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.widget.LevelTextView
import com.solnevik.lorvivo.widget.room.RoomView
import com.yanzhenjie.permission.bridge.BridgeActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import util.crypto.digest.Md5Util

// Shared by the room and dress-up tests.
val appCtx get() = RuntimeEnvironment.getApplication()
/**
 * Every controller that launch() builds is kept here so that closeAll() can pause, stop and
 * destroy it after the test.
 */
private val controllers = mutableListOf<ActivityController<MainActivity>>()

/**
 * setup() drives the activity through create, start and resume before it is returned, so its views
 * exist by the time a test reads them.
 */
fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }.get()
/**
 * Each teardown runs inside runCatching, so one activity that fails to close does not stop the
 * rest. The list is then cleared so the next test starts empty.
 */
fun closeAll() { controllers.forEach { runCatching { it.pause().stop().destroy() } }; controllers.clear() }
val MainActivity.room: RoomView get() = findViewById(R.id.roomView)
fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun MainActivity.tap(id: Int) = tap(findViewById<View>(id))
/** A tap past the click debounce; toasts from before it are forgotten. */
fun tap(v: View) { TestEnv.idle(600); ShadowToast.reset(); assertTrue(v.performClick()); TestEnv.idle(50) }
/** The list that a page of [cls] shows, once its view is up. */
fun MainActivity.list(cls: Class<out Fragment>): RecyclerView {
    // Waiting until the fragment has a view avoids requireView() throwing while the page is still
    // being attached. The root view is cast to RecyclerView, so a page whose root is anything else
    // fails with a cast error.
    TestEnv.waitFor { supportFragmentManager.fragments.any { cls.isInstance(it) && it.view != null } }
    return supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView() as RecyclerView
}
fun RecyclerView.row(pos: Int): View {
    // The row must be scrolled into range before its holder exists. The wait then covers the
    // layout pass that binds it, and the non-null assertion below relies on that wait.
    scrollToPosition(pos)
    TestEnv.waitFor { findViewHolderForAdapterPosition(pos) != null }
    return findViewHolderForAdapterPosition(pos)!!.itemView
}
/**
 * Gives null when no toast has appeared since the last ShadowToast.reset(), which tap() performs
 * before each click.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
/**
 * Compares against the resolved string resource, so the wait succeeds only once the latest toast
 * carries exactly that text.
 */
fun waitToast(res: Int) = TestEnv.waitFor { toast() == appCtx.getString(res) }
fun things(json: String) = GsonUtils.fromJson(json, RoomBean::class.java).things
fun assertRoom(want: String, got: String) {
    val (w, g) = things(want) to things(got)
    // Material order must match exactly. Because equal lists have equal length, the zip below
    // pairs every thing and drops none.
    assertEquals(w.map { it.material }, g.map { it.material })
    // Position and scale are compared as floats within 0.01, so values that only differ by
    // rounding after a save and reload still pass.
    w.zip(g).forEach { (x, y) -> assertArrayEquals(floatArrayOf(x.px, x.py, x.scale), floatArrayOf(y.px, y.py, y.scale), 0.01f) }
}
/**
 * Writes the room straight to the server with the user's token, bypassing the UI, so a later
 * launch reads it as already saved.
 */
fun saveRoom(u: User, json: String) = runBlocking { NetHelper.api.setProp(RoomDataBody(u.id, u.accesToken, json)) }
fun focus(u: User, minutes: Int, flow: Int = 0) = runBlocking {
    val t = System.currentTimeMillis()
    // The sign hashes the same timestamp t that is sent as the time argument, together with the
    // minute count. If the two differed, the sign would no longer match.
    NetHelper.api.focusEnd(Md5Util.md5("$t${minutes}SIGN_SALT_PLACEHOLDER"), u.id, minutes, t, flow)
}
/** A finger down at (x, y), moved by each (dx, dy) pair, then lifted. */
fun RoomView.drag(x: Float, y: Float, vararg d: Float) {
    // Every event shares one down time and event time. For example, drag(10f, 10f, 5f, 0f, 0f, 5f)
    // sends a down at (10, 10), moves to (15, 10) and then (15, 15), and an up at (15, 15). An odd
    // count of d values fails on the last pair's missing y.
    val t = SystemClock.uptimeMillis()
    var (px, py) = x to y
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0))
    for (i in d.indices step 2) {
        px += d[i]; py += d[i + 1]
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, px, py, 0))
    }
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, px, py, 0))
}

const val FLOOR = "513A2C7A-CE13-EFCB-7EAF-A9324EA1321B"
const val LADDER = "CD0D60E7-74E5-25AA-BF68-63CE33073ADB"
const val RAIL = "9A0CE493-109A-D08B-3358-409E52981F16"
/** A saved room: a pink wall, the ladder top left, the rail lower right at scale 1.5. */
const val SAVED = """{"things":[{"material":"tao2-013","scale":1},{"material":"$LADDER","px":100,"py":300,"scale":1},{"material":"$RAIL","px":800,"py":900,"scale":1.5}]}"""

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(instrumentedPackages = ["com.umeng"]) // Umeng's class files carry no stack map frames: instrumenting recomputes them
class RoomTest {
    /**
     * TestEnv.reset() runs before each test, so no login or server state carries over from an
     * earlier one.
     */
    @Before fun setUp() = TestEnv.reset()
    @After fun tearDown() {
        closeAll()
        // The capture test sets this property. Clearing it keeps real service binding from leaking
        // into later tests.
        System.clearProperty("robolectric.bindRealServices")
    }

    @Test fun roomShowsServerUserAndSavedRoomElseTheDefaultRoom() {
        val u = TestEnv.loginNewUser()
        focus(u, 3)
        // The saved room holds three things, but the first one only sets the wall, so the wait
        // below expects two spirits.
        saveRoom(u, SAVED)
        val a = launch()
        TestEnv.waitFor { a.room.spirits.size == 2 }
        assertEquals(u.nickName, a.text(R.id.tvNickName))
        // One 3-minute session is expected to show as 3 points of progress with 7 remaining, 103
        // coins, and level 1 heading to level 2.
        assertEquals(listOf("LV.1", "LV.2", "103", "7min"), listOf(R.id.tvCurrentLevel, R.id.tvNextLevel, R.id.tvCoin, R.id.tvFocusPoint).map { a.text(it) })
        val level = a.findViewById<LevelTextView>(R.id.tvFocusPoint)
        assertEquals(3L to 7L, level.progress to level.remaining)
        assertEquals(103L, UserStore.getUser()!!.coin)
        val r = a.room
        assertEquals("tao2-013", r.currentMaterial)
        assertNotNull(r.backgroundBitmap)
        assertEquals(listOf(LADDER, RAIL), r.spirits.map { it.materialId })
        val rail = r.spirits[1]
        // The saved px and py are scaled by the view width over 1242. py is also shifted down by
        // the view's top margin, as the next line checks.
        assertEquals(800f / 1242 * r.width, rail.translateX, 0.01f)
        assertEquals(900f / 1242 * r.width + r.marginTop, rail.translateY, 0.01f)
        assertRoom(SAVED, r.getRoomData())

        // The second half logs in a fresh user with no saved room. That user is expected to get
        // the default furniture in a fixed order and the m_walls wall.
        TestEnv.reset()
        TestEnv.loginNewUser()
        val b = launch()
        TestEnv.waitFor { b.room.spirits.size == 3 }
        assertEquals(listOf(FLOOR, LADDER, RAIL), b.room.spirits.map { it.materialId })
        assertEquals("m_walls", b.room.currentMaterial)
        assertNotNull(b.room.backgroundBitmap)
    }

    @Test fun anExpiredTokenRoutesToLogin() {
        val u = TestEnv.loginNewUser()
        // The token is ended on the server while the app still holds it. The check made at launch
        // then fails, and the activity finishes toward login.
        runBlocking { NetHelper.api.signOut(u.id, u.accesToken) }
        val a = launch()
        TestEnv.waitFor { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(UserStore.isLoggedOut())
    }

    @Test fun boxBadgeShowsTheCountAboveZeroOnly() {
        val u = TestEnv.loginNewUser()
        focus(u, 10) // a level up: one box
        val a = launch()
        val badge = a.findViewById<View>(R.id.tvBoxCount)
        TestEnv.waitFor { badge.visibility == View.VISIBLE }
        assertEquals("1", a.text(R.id.tvBoxCount))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivBox).visibility)
        // The chest is opened through the API first, and only then is the event posted on the
        // default bus. Both the badge and the box icon are expected to become INVISIBLE rather
        // than GONE.
        runBlocking { NetHelper.api.openChest(u.id, u.accesToken) }
        EventBus.getDefault().post(OpenBoxEvent(1, null))
        TestEnv.waitFor { badge.visibility == View.INVISIBLE }
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.ivBox).visibility)
    }

    @Test fun pagesSwitchWithTheirAnimationsAndBack() {
        val a = launch()
        val pager = a.findViewById<ViewPager2>(R.id.viewPager)
        val open = a.findViewById<LottieAnimationView>(R.id.lottieViewOpen)
        val back = a.findViewById<LottieAnimationView>(R.id.lottieViewBack)
        a.tap(R.id.btnStartFocused)
        TestEnv.waitFor { pager.currentItem == 1 && open.visibility == View.GONE }

        // With focusState 2, Back must leave the pager on page 1. The two-second idle gives any
        // page change time to show before the checks.
        FocusedFragment.focusState = 2 // focusing: Back stays
        a.onBackPressed()
        TestEnv.idle(2000)
        assertEquals(1, pager.currentItem)
        assertEquals(View.GONE, back.visibility)
        FocusedFragment.focusState = 1
        a.onBackPressed()
        TestEnv.waitFor { pager.currentItem == 0 && back.visibility == View.GONE }

        // On the room page, Back first shows a toast and leaves the activity running. Only the
        // second press finishes it.
        a.onBackPressed() // room page: the first Back only warns
        assertEquals("再按一次退出", toast())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    /** The album: Robolectric's own media provider refuses the wildcard image type that the library saves with. */
    class Album : ContentProvider() {
        val saved = mutableListOf<ContentValues>()
        val file: File = File.createTempFile("album", ".png")
        /**
         * Each insert keeps a copy of its values and returns the uri with an id equal to the count
         * so far, so the first insert gets id 1.
         */
        override fun insert(uri: Uri, v: ContentValues?): Uri = ContentUris.withAppendedId(uri, saved.add(ContentValues(v)).let { saved.size.toLong() })
        /**
         * Every uri opens the same temporary file, so the written bytes all land in one place
         * whatever id was handed out.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 1
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun onCreate() = true
    }

    @Test fun captureSavesTheRoomToTheAlbumOrToastsWhenDenied() {
        val album = Album()
        // The provider is registered at the MediaStore authority before launch, so the capture's
        // insert and openFile calls reach Album instead of Robolectric's provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, album)
        val a = launch()
        shadowOf(appCtx).grantPermissions(WRITE_EXTERNAL_STORAGE)
        a.tap(R.id.ivCapture)
        waitToast(R.string.toast_image_saved)
        // Exactly one insert is expected, and the name it saved must end in the upper-case .PNG
        // extension.
        assertTrue(album.saved.single().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith(".PNG"))

        shadowOf(appCtx).denyPermissions(WRITE_EXTERNAL_STORAGE)
        System.setProperty("robolectric.bindRealServices", "true") // AndPermission's bridge service, found through the manifest
        a.tap(R.id.ivCapture)
        // With the permission denied, the capture is expected to start BridgeActivity. The test
        // waits for that intent and then builds the activity from it to answer the request.
        TestEnv.waitFor { shadowOf(appCtx).peekNextStartedActivity()?.component?.className == BridgeActivity::class.java.name }
        val ask = Robolectric.buildActivity(BridgeActivity::class.java, shadowOf(appCtx).nextStartedActivity).create().get()
        // Delivers a denial for request code 1. The expected result is an error toast and no
        // second insert into the album.
        ask.onRequestPermissionsResult(1, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PERMISSION_DENIED))
        waitToast(R.string.network_req_error)
        assertEquals(1, album.saved.size)
    }

    @Test fun buttonsOpenTheirScreens() {
        // The avatar leads to login while nobody is signed in, and to profile settings once a user
        // is logged in.
        val a = launch() // nobody signed in
        a.tap(R.id.ivAvatar)
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.tap(R.id.ivSetting)
        assertTrue(ShadowDialog.getLatestDialog() is SettingDialog)
        a.tap(R.id.ivBox)
        assertTrue(ShadowDialog.getLatestDialog() is OpenBoxDialog)
        TestEnv.loginNewUser()
        a.tap(R.id.ivAvatar)
        assertEquals(ProfileSettingActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /** Screens draw at the manifest's design width from the start, so a toast's own adaptation changes no size. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, for the header's line count
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    @Test fun screensKeepTheDesignWidthScaleFromTheStart() {
        val u = TestEnv.loginNewUser()
        // Sixteen strict-mode sessions totalling 910 minutes give the level and coin count named
        // below.
        repeat(15) { focus(u, 60, 1) }
        focus(u, 10, 1) // LV.14 with 1920 coins
        // Each call launches a fresh activity. It collects three heights from the dress-up panel,
        // the settings panel width, and the focus button width after the focus page has opened.
        fun sizes(): List<Int> {
            val a = launch()
            TestEnv.waitFor { a.text(R.id.tvCoin) == "1920" }
            TestEnv.idle(100)
            // Checked with real text measurement: the next-level label must fit on one line at
            // this width.
            assertEquals(1, a.findViewById<TextView>(R.id.tvNextLevel).lineCount)
            a.tap(R.id.ivDressUp)
            val room = listOf(R.id.ivSetting, R.id.rbFocusedShop, R.id.rbStoreRoom).map { a.findViewById<View>(it).height }
            a.tap(R.id.ivPackUp)
            a.tap(R.id.ivSetting)
            val d = ShadowDialog.getLatestDialog()
            val panel = d.findViewById<ViewGroup>(R.id.dialogView).getChildAt(0).width
            // The settings panel must fit inside the dialog's window width.
            assertTrue(panel <= d.window!!.decorView.width)
            d.dismiss()
            a.tap(R.id.btnStartFocused)
            TestEnv.idle(3000)
            return room + panel + a.findViewById<View>(R.id.btnFocused).width
        }
        val first = sizes()
        NetHelper.showToast(true, "toast")
        // Showing a toast between two launches must not change any of the collected sizes.
        assertEquals(first, sizes())
        RuntimeEnvironment.setQualifiers("w360dp-h760dp-xhdpi") // where the header would wrap first
        // Run again at a narrower screen only for the assertions inside sizes(). Its result is not
        // compared with the first.
        sizes()
    }
}
