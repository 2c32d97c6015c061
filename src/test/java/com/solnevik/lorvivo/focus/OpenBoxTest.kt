/*
 * Opens two boxes from the room screen and checks the prizes, the falling box count, the move of
 * each won material from the mystical list to the head of the shop list, and the NEW marks those
 * materials get in the dress-up panel's shop tab. A 30-minute session is ended through the API
 * before the main screen opens, so the boxes already exist when the room loads.
 */
package com.solnevik.lorvivo.focus

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.TestEnv
import com.solnevik.lorvivo.dialogs.OpenBoxDialog
import com.solnevik.lorvivo.fragments.FocusedShopFragment
import com.solnevik.lorvivo.fragments.RoomFragment
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.room.list
import com.solnevik.lorvivo.room.row
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import util.crypto.digest.Md5Util

@RunWith(RobolectricTestRunner::class)
class OpenBoxTest {
    private val k = FocusKit

    @Before fun setUp() = k.setUp()
    @After fun tearDown() = k.tearDown()

    /** Whether each row of the dress-up panel's shop tab shows NEW. */
    private fun shopNewMarks(): List<Boolean> {
        // Row i of the shop tab's list is paired with index i of RoomFragment.focusedPairs.
        val rv = k.act.list(FocusedShopFragment::class.java)
        return RoomFragment.focusedPairs.indices.map { rv.row(it).findViewById<View>(R.id.ivNew).visibility == View.VISIBLE }
    }

    @Test fun openingFromTheRoomShowsPrizesUntilNoneAreLeft() {
        val user = TestEnv.loginNewUser()
        val t = System.currentTimeMillis()
        // The 30 points cover level 1's 10 and level 2's 20, each level gained granting a box; the
        // signature is an MD5 of the time, the minutes and the salt.
        runBlocking { NetHelper.api.focusEnd(Md5Util.md5("${t}30SIGN_SALT_PLACEHOLDER"), user.id, 30, t, 0) } // level 3, two boxes
        k.openMain()
        k.until { k.text(R.id.tvBoxCount) == "2" && RoomFragment.mysticalPairs.isNotEmpty() }
        k.tap(R.id.ivBox)
        val box = k.dialog<OpenBoxDialog>()
        val root = box.window!!.decorView
        assertEquals(listOf("+15", "A锥"), k.openBoxPrizes(box))
        assertNotNull(root.findViewById<RecyclerView>(R.id.boxPrizeRv).getChildAt(1).findViewById<ImageView>(R.id.ivMaterial).drawable)
        // Winning the material takes it out of the mystical list and puts it first in the shop
        // list.
        assertTrue(RoomFragment.mysticalPairs.none { it.material == "tao2-001" })
        assertEquals("tao2-001", RoomFragment.focusedPairs.first().material)
        k.until { k.text(R.id.tvBoxCount) == "1" }
        k.tap(R.id.ivOpenBoxAgain, root)
        assertEquals(listOf("+15", "爱心豹纹毯"), k.openBoxPrizes(box))
        k.until { k.v<View>(R.id.ivBox).visibility == View.INVISIBLE }
        k.tap(R.id.ivOpenBoxAgain, root)
        // With no box left the server's message is toasted, and the dialog stays open with its
        // again button still shown.
        k.until { ShadowToast.getTextOfLatestToast() == "没有可开启的宝箱" }
        TestEnv.idle(1000)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ivOpenBoxAgain).visibility)
        assertTrue(box.isShowing)
        k.tap(R.id.ivBackRoom, root)
        assertFalse(box.isShowing)

        // The won materials lead the shop tab marked NEW until the panel is packed up.
        val won = listOf(true, true) + List(RoomFragment.focusedPairs.size - 2) { false }
        k.tap(R.id.ivDressUp)
        assertEquals(won, shopNewMarks())
        k.tap(R.id.ivPackUp)
        k.tap(R.id.ivDressUp)
        assertEquals(won.map { false }, shopNewMarks())
    }
}
