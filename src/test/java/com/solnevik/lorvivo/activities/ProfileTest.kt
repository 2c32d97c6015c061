/*
 * Covers the profile settings screen, a RecyclerView of twelve rows, and the about, rating,
 * feedback and logout flows it leads to. All of them run against TestEnv's local ApiServer. Each
 * test first signs a new user in through the app's API and stores it, then opens screens with
 * Robolectric. rows() lays the list out tall enough for every row to have a bound view holder, so
 * rows can be read and clicked by index. Feedback is checked both on screen and in the server's
 * private feedback list, which is read by reflection.
 */
package com.solnevik.lorvivo.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import app.lorvivo.network.UserStore
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.TestEnv
import com.solnevik.lorvivo.beans.req.LoginBody
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.widget.FRToolbar
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Profile, about, rating, feedback and logout, from the profile screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun setUp() = TestEnv.reset()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(cls, intent).setup().get()

    /** The profile's rows, laid out tall enough to hold them all. */
    private fun rows(a: Activity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.buildingRv)
        // A 1000 by 20000 exact size is far taller than twelve rows, so
        // findViewHolderForAdapterPosition returns a holder for every position.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 20000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** A new user whose avatar address is on the local server, so Coil reaches nothing outside. */
    private fun login() = runBlocking {
        NetHelper.api.login(LoginBody(TestEnv.newOpenId(), "测试用户", TestEnv.server.baseUrl() + "avatar.png", LoginBody.MAN, LoginBody.QQ)).data!!
    }.also { UserStore.saveUser(it) }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun profileRowsShowTheUser() {
        val u = login()
        val a = open(ProfileSettingActivity::class.java)
        val r = rows(a)
        // Positions 0, 5 and 10 are bare section images and the other rows are key-value rows, as
        // the indexes below show.
        assertEquals(12, r.size)
        assertEquals(listOf(R.drawable.img_settings_profile, R.drawable.img_settings_general, R.drawable.img_settings_account),
            listOf(0, 5, 10).map { shadowOf((r[it] as ImageView).drawable).createdFromResId })
        assertNotNull(r[1].findViewById<ImageView>(R.id.ivHeadImag))
        // Row 2 shows the nickname sent at login, and row 3 shows the server id after a #.
        assertEquals(listOf("玩家昵称", u.nickName, "#${u.id}"), listOf(text(r[2], R.id.tvKey), text(r[2], R.id.rvValue), text(r[3], R.id.tvNumber)))
        assertNotNull(r[4].findViewById<View>(R.id.vMale).background) // gender 1
        assertNull(r[4].findViewById<View>(R.id.vFemale).background)
        // Row 10 is the account section image, so version sits at row 9 and logout at row 11.
        assertEquals(listOf("关于我们", "给我们评价", "意见反馈", "版本号", "退出账号"), listOf(6, 7, 8, 9, 11).map { text(r[it], R.id.tvKey) })
        assertEquals("1.0.0", text(r[9], R.id.rvValue))
        // The toolbar's back button finishes the screen.
        a.findViewById<FRToolbar>(R.id.toolbar).backButton.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun aboutRateAndFeedbackRowsOpenTheirScreens() {
        login()
        val a = open(ProfileSettingActivity::class.java)
        val r = rows(a)
        // Each click's intent is consumed at once, so started lines up with rows 6, 7 and 8.
        val started = (6..8).map { r[it].performClick(); shadowOf(a).nextStartedActivity }
        assertEquals(AboutUSActivity::class.java.name, started[0].component!!.className)
        assertEquals(listOf(Intent.ACTION_VIEW, "market://details?id=${a.packageName}"), listOf(started[1].action, started[1].dataString))
        assertEquals(FeedbackActivity::class.java.name, started[2].component!!.className)
        val about = open(AboutUSActivity::class.java, started[0])
        // Only part of the about text is checked.
        assertTrue(text(about.window.decorView, R.id.tvAbout).contains("专注"))
        about.findViewById<FRToolbar>(R.id.toolbarAboutUS).backButton.performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun feedbackEmptyRefusedAndAccepted() {
        val u = login()
        @Suppress("UNCHECKED_CAST")
        val kept = ApiServer::class.java.getDeclaredField("feedback").apply { isAccessible = true }.get(TestEnv.server) as List<Array<String>>
        val before = kept.size
        val a = open(FeedbackActivity::class.java)
        assertEquals(a.getString(R.string.feedback_title), a.findViewById<FRToolbar>(R.id.toolbarFeedback).titleView.text.toString())
        val et = a.findViewById<EditText>(R.id.etFeedback)
        val send = a.findViewById<View>(R.id.btnSendFeedback)
        send.performClick()
        assertEquals("还是说点什么吧 ~", ShadowToast.getTextOfLatestToast())
        assertNull(a.loadingDialog) // returned before any request
        et.setText("  ") // not empty for the app; the server refuses blank text
        // Passes the click debounce before the next send.
        TestEnv.idle(600)
        send.performClick()
        TestEnv.waitFor { ShadowToast.getTextOfLatestToast() == "反馈内容不能为空" }
        // A refused send keeps the typed text and the screen.
        assertEquals(listOf("  ", false), listOf(et.text.toString(), a.isFinishing))
        et.setText("希望增加白噪音")
        TestEnv.idle(600)
        send.performClick()
        TestEnv.waitFor { a.isFinishing }
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, kept.size)
        // The stored entry holds the user id as text, the feedback text, and "6" as the app sent
        // it.
        assertEquals(listOf("${u.id}", "希望增加白噪音", "6"), kept.last().toList())
    }

    @Test
    fun logoutReachesLoginAndEndsTheSession() {
        val u = login()
        val a = open(ProfileSettingActivity::class.java)
        val umeng = UMShareAPI.get(a)
        val platforms = listOf(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
        // Authorises both QQ and WeChat through UMShareAPI first, so the logout check below can
        // show they were revoked; the listener ignores the results.
        platforms.forEach {
            umeng.getPlatformInfo(a, it, object : UMAuthListener {
                override fun onStart(p0: SHARE_MEDIA?) {}
                override fun onComplete(platform: SHARE_MEDIA, p1: Int, data: MutableMap<String, String>) {}
                override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {}
                override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {}
            })
        }
        TestEnv.idle()
        assertTrue(platforms.all { umeng.isAuthorize(a, it) })
        // Row 11 is logout, and it asks for confirmation in an AlertDialog before doing anything.
        rows(a)[11].performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val buttons = listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE).map { dialog.getButton(it) }
        assertEquals(listOf("取消", "确定"), buttons.map { it.text.toString() })
        buttons[1].performClick()
        TestEnv.waitFor { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertNull(UserStore.getUser())
        // The server's checkToken reports needLogin for the old token, so the session ended on the
        // server too, not only in UserStore.
        assertTrue(runBlocking { NetHelper.api.checkToken(u.accesToken, u.id) }.data!!.needLogin)
        // After logout, neither platform is still authorised.
        assertFalse(platforms.any { umeng.isAuthorize(a, it) })
    }
}
