package com.solnevik.lorvivo

import android.os.Looper
import apiserver.ApiServer
import app.audio.AudioManager
import app.lorvivo.network.UserStore
import com.blankj.utilcode.util.SPUtils
import com.solnevik.lorvivo.beans.req.LoginBody
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.fragments.FocusedFragment
import com.solnevik.lorvivo.fragments.RoomFragment
import com.solnevik.lorvivo.net.NetHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** One API server replacement per sandbox, the app pointed at it, and clean app state per test. */
object TestEnv {
    val server: ApiServer by lazy {
        ApiServer(0).also {
            it.start()
            // Avatars are the app's own picture, so image loading never leaves this machine.
            for (p in listOf("qq", "weixin")) System.setProperty("umeng.$p.iconurl", "android.resource://com.solnevik.lorvivo/drawable/ic_avatar_default")
        }
    }
    private var accounts = 0

    fun reset() {
        // Each Robolectric sandbox (e.g. another graphics mode) has its own server: point the app at this one.
        System.setProperty("lorvivo.api.url", server.baseUrl())
        System.setProperty("lorvivo.feedback.url", server.baseUrl() + "api/Mine/PostSuggest")
        SPUtils.getInstance("fr_config").clear()
        UserStore.clear()
        RoomFragment.shopBeans.clear()
        RoomFragment.placedFurnitureIds.clear()
        FocusedFragment.focusState = 1
        AudioManager.mediaPlayer?.release()
        AudioManager.mediaPlayer = null
    }

    /** A fresh account name, so each test signs in as a new user. */
    fun newOpenId() = "openid-${System.nanoTime()}-${accounts++}"

    /** Signs a new user in through the app's own API and stores it as the app does. */
    fun loginNewUser(platform: Int = 1): User = runBlocking {
        val user = NetHelper.api.login(LoginBody(newOpenId(), "测试用户", server.baseUrl() + "avatar/a.png", 1, platform)).data!!
        UserStore.saveUser(user)
        user
    }

    /** Runs the main looper (and its clock) until [done] holds; network answers come from other threads. */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        var ok = done()
        while (!ok && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
            ok = done()
        }
        assertTrue("condition not reached in time", ok)
    }

    fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
}
