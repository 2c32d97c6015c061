/*
 * Tests the entry path into the app. It covers SplashActivity routing by stored user, and
 * LoginActivity signing in with QQ or WeChat against the local API server. It also covers the
 * login screen's checks before any request is sent, and WebActivity showing the agreement. Account
 * data for the sign-in comes from umeng.<platform>.* system properties, which account() sets and
 * tearDown clears. signIn() ticks the agreement, taps a button and returns the short name of the
 * activity started next. UserStore and the EventBus counter show what the app stored and
 * announced.
 */
package com.solnevik.lorvivo.activities

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import app.lorvivo.network.UserStore
import com.jaeger.library.StatusBarUtil
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.TestEnv
import com.solnevik.lorvivo.beans.event.UpdateUserEvent
import com.solnevik.lorvivo.utils.SoundHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Counts how many UpdateUserEvent posts arrive while it is registered on the default bus.
     */
    class Events { var n = 0; @Subscribe fun on(e: UpdateUserEvent) { n++ } }

    @Before fun setUp() = TestEnv.reset()

    /**
     * Clears all four properties for each platform so one test's account never reaches the next;
     * TestEnv.reset does not touch them.
     */
    @After fun tearDown() = listOf("qq", "weixin").forEach { p ->
        listOf("openid", "name", "iconurl", "gender").forEach { System.clearProperty("umeng.$p.$it") }
    }

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** An account for the sign-in stand-in; without [icon], the stand-in's default picture. */
    private fun account(p: String, openid: String, name: String = "小林", icon: String? = null) {
        System.setProperty("umeng.$p.openid", openid)
        System.setProperty("umeng.$p.name", name)
        // A null icon removes the property entirely, while an empty string keeps it set but empty;
        // the incomplete-data test depends on that difference.
        if (icon == null) System.clearProperty("umeng.$p.iconurl") else System.setProperty("umeng.$p.iconurl", icon)
    }

    private fun tap(a: LoginActivity, id: Int) = a.findViewById<View>(id).performClick()

    /** Ticks the agreement, taps [button] and runs the looper until the login screen opens the next one. */
    private fun signIn(button: Int): String {
        val a = login()
        a.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        tap(a, button)
        // peek leaves the intent in place, so started() can consume it below.
        TestEnv.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertTrue(a.isFinishing)
        return started(a)!!
    }

    /**
     * Turns a component class such as com.x.GuideActivity into GuideActivity, or gives null when
     * nothing was started.
     */
    private fun started(a: android.app.Activity) = shadowOf(a).nextStartedActivity?.component?.shortClassName?.substringAfterLast('.')

    @Test fun splashRoutesByStoredUser() {
        // With no stored user the splash goes to login; once loginNewUser has stored a user, it
        // goes to MainActivity.
        val out = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("LoginActivity", started(out))
        assertTrue(out.isFinishing)
        assertNotNull(out.findViewById<View>(StatusBarUtil.FAKE_TRANSLUCENT_VIEW_ID))
        // The splash registers, by name, the four sound effects the other tests play.
        assertTrue(SoundHelper.soundMap.keys.containsAll(listOf("music_miao", "music_open_door", "music_focus_finish", "music_ruler")))
        TestEnv.loginNewUser()
        val inside = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("MainActivity", started(inside))
        assertTrue(inside.isFinishing)
    }

    @Test fun backgroundLoadsAndUntickedAgreementStops() {
        val a = login()
        // Waits for the background image to load, then shows that an unticked agreement stops the
        // sign-in with a toast.
        TestEnv.waitFor { a.findViewById<View>(R.id.rootView).background is BitmapDrawable }
        account("qq", TestEnv.newOpenId())
        tap(a, R.id.ivQQLogin)
        TestEnv.idle(600)
        assertEquals(a.getString(R.string.please_agree), ShadowToast.getTextOfLatestToast())
        assertNull(a.loadingDialog) // Umeng was never asked
    }

    @Test fun qqAndWechatSignInReachGuideFirstThenMain() {
        val events = Events().also { EventBus.getDefault().register(it) }
        val id = TestEnv.newOpenId()
        account("qq", id)
        // The first sign-in of a new openid leads to the guide, and a second sign-in with the same
        // account leads to the room.
        assertEquals("GuideActivity", signIn(R.id.ivQQLogin))
        assertEquals(id, UserStore.getUser()!!.openId)
        // Exactly one event after the first sign-in.
        assertEquals(1, events.n)
        assertEquals("MainActivity", signIn(R.id.ivQQLogin))
        // The account's picture shows on the room's avatar button and in the profile's avatar row.
        val room = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestEnv.waitFor { room.findViewById<ImageView>(R.id.ivAvatar).drawable != null }
        val profile = Robolectric.buildActivity(ProfileSettingActivity::class.java).setup().get()
        TestEnv.waitFor { profile.findViewById<ImageView>(R.id.ivHeadImag).drawable != null }
        // The same openid on WeChat is another account, so the platform must go out as 0, not QQ's 1.
        account("weixin", id, name = "微信小林")
        // The platform makes this a new account, so WeChat again leads to the guide.
        assertEquals("GuideActivity", signIn(R.id.ivWXLogin))
        assertEquals(0, UserStore.getUser()!!.platform)
        assertEquals("微信小林", UserStore.getUser()!!.nickName)
        EventBus.getDefault().unregister(events)
    }

    @Test fun incompleteDataSendsNothingAndRefusalShowsServerMsg() {
        val a = login()
        a.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        // An empty icon string counts as incomplete data and is refused in the app itself.
        account("qq", TestEnv.newOpenId(), icon = "")
        tap(a, R.id.ivQQLogin)
        TestEnv.idle(600)
        assertEquals("三方登陆信息不完整", ShadowToast.getTextOfLatestToast())
        assertFalse(a.loadingDialog!!.isShowing) // a request would show "正在登陆..." at once
        // A blank name passes the app's own check, but the server refuses it and its message is
        // shown as a toast.
        account("qq", TestEnv.newOpenId(), name = " ")
        tap(a, R.id.ivQQLogin)
        TestEnv.waitFor { ShadowToast.getTextOfLatestToast() == "缺少openId或openName" }
        assertFalse(a.loadingDialog!!.isShowing)
        // A refusal starts nothing, keeps the login screen open and stores no user.
        assertNull(started(a))
        assertFalse(a.isFinishing)
        assertTrue(UserStore.isLoggedOut())
    }

    @Test fun agreementOpensInWebView() {
        val a = login()
        tap(a, R.id.tvAgreement)
        val intent = shadowOf(a).nextStartedActivity
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // The WebView may be webParent's first child or one level deeper, so both layouts are
        // accepted.
        val holder = web.findViewById<ViewGroup>(R.id.webParent).getChildAt(0) as ViewGroup
        val view = holder as? WebView ?: holder.getChildAt(0) as WebView
        // The page loads exactly the url extra that the login screen put in the intent.
        assertEquals(intent.getStringExtra("url"), shadowOf(view).lastLoadedUrl)
        assertFalse(web.isFinishing)
    }

    @Test fun emptyOrMissingUrlClosesWeb() {
        // Both an empty url and a missing url finish WebActivity during setup.
        for (i in listOf(Intent().putExtra("url", ""), Intent()))
            assertTrue(Robolectric.buildActivity(WebActivity::class.java, i).setup().get().isFinishing)
    }
}
