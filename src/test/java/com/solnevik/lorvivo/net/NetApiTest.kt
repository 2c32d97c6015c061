/*
 * Calls each server endpoint through NetHelper.api against the test server and checks its rules:
 * login and tokens, saving the room, ending a focus session, buying, opening chests, and the
 * toasts NetHelper.handleError gives for failures. Each test starts from TestEnv.reset with a new
 * user, and sessions and purchases are signed by the helpers below. focusShop's lists, keyed by
 * type, let a test follow a material: buying moves it from type 0 to the head of type 1, and a
 * chest moves one from type 2 to the head of type 0.
 */
package com.solnevik.lorvivo.net

import com.solnevik.lorvivo.TestEnv
import com.solnevik.lorvivo.beans.req.LoginBody
import com.solnevik.lorvivo.beans.req.RoomDataBody
import com.solnevik.lorvivo.beans.resp.OpenBoxBean
import com.solnevik.lorvivo.beans.resp.User
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import util.crypto.digest.Md5Util
import java.net.ServerSocket

/** Each endpoint's rules through the app's own NetHelper.api against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class NetApiTest {
    private val api get() = NetHelper.api

    @Before
    fun setUp() = TestEnv.reset()

    /** Signed as FocusedFragment.postFocusedEnd signs it. */
    private fun focusEnd(u: User, min: Int, flow: Int = 0, salt: String = "SIGN_SALT_PLACEHOLDER") = runBlocking {
        val t = System.currentTimeMillis()
        // The signature is the MD5 of the time, the minutes and the salt joined as text; flow is
        // passed on, 1 being the strict mode that doubles coins.
        api.focusEnd(Md5Util.md5("" + t + min + salt), u.id, min, t, flow)
    }

    /** Signed as FocusedShopFragment signs a purchase. */
    private fun buy(u: User, material: String, salt: String = "YOUR_SIGN_SALT") = runBlocking {
        val t = System.currentTimeMillis()
        // This MD5 covers the time, then the user id, then the salt.
        api.buy(Md5Util.md5(String.format("%s%s$salt", t, u.id)), u.id, t, material)
    }

    /**
     * Maps each list type to its material ids, in order.
     */
    private fun lists(u: User) = runBlocking { api.focusShop(u.id).data!!.associate { it.types to it.pairs.map { p -> p.material } } }

    @Test
    fun loginCheckTokenAndSignOut() = runBlocking {
        val body = LoginBody(TestEnv.newOpenId(), "小明", "https://avatar.example/b.png", LoginBody.WOMAN, LoginBody.WX)
        val first = api.login(body).data!!
        // A first login has not seen the guide (0), and the woman gender and WX platform come back
        // as 2 and 0.
        assertEquals(listOf(0, "小明", 2, 0), listOf(first.isShowGuide, first.nickName, first.gender, first.platform))
        val again = api.login(body).data!!
        // Logging in again finds the same user, now with the guide seen; the same openid on QQ
        // makes a different user.
        assertEquals(listOf(first.id, 1L), listOf(again.id, again.isShowGuide.toLong()))
        assertNotEquals(first.id, api.login(body.copy(platform = LoginBody.QQ)).data!!.id)
        // the earlier token is no longer the user's current one
        assertEquals(true, api.checkToken(first.accesToken, first.id).data!!.needLogin)
        val info = api.checkToken(again.accesToken, again.id).data!!
        assertEquals(listOf(false, again.id), listOf(info.needLogin, info.userInfo!!.id))
        // Signing out ends the current token, so a second sign-out with it gets 401.
        assertTrue(api.signOut(again.id, again.accesToken).isSuccessful())
        assertEquals(true, api.checkToken(again.accesToken, again.id).data!!.needLogin)
        assertEquals(401, api.signOut(again.id, again.accesToken).status)
    }

    @Test
    fun setPropKeepsTheRoomForCheckToken() = runBlocking {
        val u = TestEnv.loginNewUser()
        val room = """[{"material":"m_walls","x":0}]"""
        assertTrue(api.setProp(RoomDataBody(u.id, u.accesToken, room)).isSuccessful())
        // The room JSON comes back unchanged from checkToken; a stale token cannot save.
        assertEquals(room, api.checkToken(u.accesToken, u.id).data!!.userInfo!!.useMaterialData)
        assertEquals(401, api.setProp(RoomDataBody(u.id, "stale", "[]")).status)
    }

    @Test
    fun focusEndAddsPointsCoinsLevelsAndChests() {
        val u = TestEnv.loginNewUser()
        val a = focusEnd(u, 4).data!!
        // 4 minutes: level 1 with 4 points, 6 of its 10 still needed, 4 coins earned, no chest.
        assertEquals(listOf(1L, 4L, 6L, 4L, 0L), listOf(a.level.toLong(), a.foucusPoint, a.needFoucusPoint, a.coin, a.thisChest.toLong()))
        val b = focusEnd(u, 7, flow = 1).data!! // strict mode earns double; 11 points pass the 10 of level 1
        // Points 4 + 7 = 11 reach level 2 with 1, leaving 19 of its 20; coins earned are 7 × 2 =
        // 14; the level-up gives one chest.
        assertEquals(listOf(2L, 1L, 19L, 14L, 1L, 1L), listOf(b.level.toLong(), b.foucusPoint, b.needFoucusPoint, b.coin, b.thisChest.toLong(), b.chest.toLong()))
        assertEquals(1, runBlocking { api.chestCount(u.id).data })
        val badSign = focusEnd(u, 5, salt = "other")
        val tooLong = focusEnd(u, 61)
        // A wrong salt is refused with 401 and 61 minutes with 400, its message naming the
        // 60-minute limit.
        assertEquals(listOf(401, 400), listOf(badSign.status, tooLong.status))
        assertTrue(badSign.isNotSuccessful() && tooLong.msg.contains("60"))
        // 1 point + 5 minutes = 6, so neither refusal added points.
        assertEquals(6L, focusEnd(u, 5).data!!.foucusPoint) // refused sessions added nothing
    }

    @Test
    fun buyChargesAndMovesTheMaterialToTheStore() {
        val u = TestEnv.loginNewUser()
        val shop = runBlocking { api.focusShop(u.id).data!! }
        assertEquals(listOf(0, 1, 2), shop.map { it.types })
        val dear = shop[0].pairs.filter { it.coin == 60 }
        // 100 − 60 leaves 40, returned as data, and the item moves from type 0 to the head of type
        // 1; the second 60-coin item is then too dear.
        assertEquals(40L, buy(u, dear[0].material).data)
        assertEquals(dear[0].material, lists(u)[1]!!.first())
        assertTrue(dear[0].material !in lists(u)[0]!!)
        assertEquals("金币不足", buy(u, dear[1].material).msg)
        // Buying an owned item again gives 400, and a wrong salt 401.
        assertEquals(listOf(400, 401), listOf(buy(u, dear[0].material).status, buy(u, dear[1].material, "other").status))
        val cheap = shop[0].pairs.first { it.coin == 20 }
        // 40 − 20 = 20, so none of the refused purchases took coins.
        assertEquals(20L, buy(u, cheap.material).data) // refusals charged nothing
    }

    @Test
    fun openChestGivesPrizesUntilNoneLeft() = runBlocking {
        val u = TestEnv.loginNewUser()
        assertEquals("没有可开启的宝箱", api.openChest(u.id, u.accesToken).msg)
        // 10 minutes reach level 2 and grant one chest.
        focusEnd(u, 10)
        val mystical = lists(u)[2]!!.first()
        val prizes = api.openChest(u.id, u.accesToken).data!!
        // A chest gives a badge count, then the first mystical material, which moves to the head
        // of the shop list.
        assertEquals(listOf(OpenBoxBean.BADGE, OpenBoxBean.MATERIAL), prizes.map { it.type })
        assertTrue(prizes[0].count > 0)
        assertEquals(mystical, prizes[1].material)
        assertEquals(mystical, lists(u)[0]!!.first())
        assertTrue(mystical !in lists(u)[2]!!)
        assertEquals(0, api.chestCount(u.id).data)
        assertTrue(api.openChest(u.id, u.accesToken).isNotSuccessful())
    }

    @Test
    fun httpErrorAndUnreachableServerToastThroughHandleError() {
        val u = TestEnv.loginNewUser()
        val base = TestEnv.server.baseUrl()
        val notFound = runCatching { runBlocking { api.postFeedback(u.id, "x", "6", base + "api/Mine/Nowhere") } }.exceptionOrNull()!!
        // An unknown path answers 404, surfacing as an HttpException that handleError turns into
        // the server-error toast.
        assertTrue(notFound is HttpException)
        NetHelper.handleError(notFound, true)
        assertEquals("服务器内部错误", ShadowToast.getTextOfLatestToast())
        // Binding port 0 gets a free port and use closes it at once, so connecting there is
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val url = base.replace(":${TestEnv.server.port()}/", ":$closedPort/")
        val refused = runCatching { runBlocking { api.postFeedback(u.id, "x", "6", url) } }.exceptionOrNull()!!
        NetHelper.handleError(refused, true)
        assertEquals("连接服务器超时", ShadowToast.getTextOfLatestToast())
    }
}
