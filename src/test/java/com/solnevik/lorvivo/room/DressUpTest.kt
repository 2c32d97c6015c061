/*
 * Exercises the room's dress-up panel on the main screen: buying from the shop tab, loading the
 * lists when the panel opens, placing owned items from the store tab, and moving, scaling,
 * restacking and deleting furniture, with each change saved to preferences under room_json and,
 * after saving, to the server. openPanel logs a new user in, optionally stores a room first,
 * launches the screen and waits for the furniture and shop lists before opening the panel. A
 * default room has 3 placed pieces and SAVED has 2. The last test checks FurnitureView's scaling
 * handle on its own.
 */
package com.solnevik.lorvivo.room

import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.fragment.MaterialShopFragment
import app.lorvivo.network.UserStore
import com.blankj.utilcode.util.SPUtils
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.TestEnv
import com.solnevik.lorvivo.activities.MainActivity
import com.solnevik.lorvivo.fragments.FocusedShopFragment
import com.solnevik.lorvivo.fragments.RoomFragment
import com.solnevik.lorvivo.fragments.StoreRoomFragment
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.widget.room.FurnitureView
import com.solnevik.lorvivo.widget.room.RoomView
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(instrumentedPackages = ["com.umeng"])
class DressUpTest {
    @Before fun setUp() = TestEnv.reset()
    @After fun tearDown() = closeAll()

    private fun openPanel(saved: String? = null): MainActivity {
        val u = TestEnv.loginNewUser()
        saved?.let { saveRoom(u, it) }
        val a = launch()
        // 3 pieces for the default room or 2 for SAVED, plus the shop lists, must be ready before
        // the panel opens.
        TestEnv.waitFor { a.room.spirits.size == (if (saved == null) 3 else 2) && RoomFragment.shopBeans.isNotEmpty() }
        a.tap(R.id.ivDressUp)
        TestEnv.waitFor { a.findViewById<View>(R.id.dialogView).visibility == View.VISIBLE }
        return a
    }

    private fun MainActivity.tab(id: Int, page: Int) {
        tap(id)
        // Waits for the panel's pager to reach the tab's page: 0 shop, 1 store, 2 mystical here.
        TestEnv.waitFor { findViewById<View>(R.id.dialogView).findViewById<ViewPager2>(R.id.viewPager).currentItem == page }
    }

    @Test fun buyWithEnoughCoinsThenWithTooFew() {
        val a = openPanel()
        val shop = a.list(FocusedShopFragment::class.java)
        // A new user's 100 coins buy one 60-coin item and leave 40.
        val item = RoomFragment.focusedPairs.first { it.coin == 60 }
        tap(shop.row(RoomFragment.focusedPairs.indexOf(item)))
        waitToast(R.string.buy_success)
        assertEquals(40L, UserStore.getUser()!!.coin)
        TestEnv.waitFor { a.text(R.id.tvCoin) == "40" }
        assertFalse(item in RoomFragment.focusedPairs)
        // The bought item leaves the shop list and leads the store list, marked NEW on the store
        // tab.
        assertEquals(item, RoomFragment.storePairs[0])
        a.tab(R.id.rbStoreRoom, 1)
        val store = a.list(StoreRoomFragment::class.java)
        assertEquals(View.VISIBLE, store.row(0).findViewById<View>(R.id.ivNew).visibility)

        a.tab(R.id.rbFocusedShop, 0)
        val shop2 = a.list(FocusedShopFragment::class.java)
        val pricey = RoomFragment.focusedPairs.first { it.coin == 60 }
        tap(shop2.row(RoomFragment.focusedPairs.indexOf(pricey)))
        // A second 60-coin item with 40 coins is refused: coins and the shop list stay as they
        // were.
        assertEquals(appCtx.getString(R.string.coin_not_enough), toast())
        assertEquals(40L, UserStore.getUser()!!.coin)
        assertTrue(pricey in RoomFragment.focusedPairs)
    }

    @Test fun panelLoadsListsFirstAndTheMysticalTabFollowsMoves() {
        TestEnv.loginNewUser()
        val a = launch()
        TestEnv.waitFor { RoomFragment.shopBeans.isNotEmpty() }
        // Emptying the cached lists makes opening the panel load them again.
        RoomFragment.shopBeans.clear()
        a.tap(R.id.ivDressUp)
        TestEnv.waitFor { a.findViewById<View>(R.id.dialogView).visibility == View.VISIBLE }
        // The dress-up button hides while the panel is open.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.ivDressUp).visibility)
        a.tab(R.id.rbMysticalFurniture, 2)
        val mystical = a.list(MaterialShopFragment::class.java)
        val count = RoomFragment.mysticalPairs.size
        TestEnv.waitFor { mystical.adapter!!.itemCount == count && count > 0 }
        val first = RoomFragment.mysticalPairs[0]
        // Moving a mystical material updates the mystical tab: one row fewer, and the material
        // leads the shop list.
        RoomFragment.moveMysticalToFocused(first.material)
        TestEnv.idle(50)
        assertEquals(count - 1, mystical.adapter!!.itemCount)
        assertEquals(first, RoomFragment.focusedPairs[0])
        // After switching to the mystical tab, its button is taller than the store tab's.
        assertTrue(a.findViewById<View>(R.id.rbMysticalFurniture).layoutParams.height > a.findViewById<View>(R.id.rbStoreRoom).layoutParams.height)
    }

    @Test fun placeAnOwnedItemAndRefuseAPlacedOne() {
        val a = openPanel(SAVED)
        val r = a.room
        a.tab(R.id.rbStoreRoom, 1)
        val store = a.list(StoreRoomFragment::class.java)
        val ids = RoomFragment.storePairs.map { it.material }
        // LADDER is already in SAVED's room, so placing it is refused.
        tap(store.row(ids.indexOf(LADDER)))
        assertEquals(appCtx.getString(R.string.toast_prop_already_placed), toast())
        tap(store.row(ids.indexOf(FLOOR)))
        // An unplaced item becomes a third piece at the room's centre, and its row then shows it
        // in use.
        TestEnv.waitFor { r.spirits.size == 3 }
        val floor = r.spirits.last()
        assertEquals(FLOOR, floor.materialId)
        assertEquals(r.width / 2f to r.height / 2f, floor.translateX to floor.translateY)
        TestEnv.waitFor { store.row(ids.indexOf(FLOOR)).findViewById<View>(R.id.tvIsUsing).visibility == View.VISIBLE }
        tap(store.row(ids.indexOf(FLOOR)))
        assertEquals(appCtx.getString(R.string.toast_prop_already_placed), toast())
        assertEquals(3, r.spirits.size)
        tap(store.row(ids.indexOf("m_walls"))) // a wall replaces the background
        TestEnv.waitFor { r.currentMaterial == "m_walls" }
        a.tap(R.id.ivPackUp)
        a.tap(R.id.ivDressUp)
        a.tab(R.id.rbStoreRoom, 1)
        tap(a.list(StoreRoomFragment::class.java).row(ids.indexOf("m_walls"))) // still the wall in use
        assertEquals(appCtx.getString(R.string.toast_prop_already_placed), toast())
    }

    @Test fun dragScaleRestackAndDeleteChangeTheSavedRoom() {
        val a = openPanel(SAVED)
        val r = a.room
        // Later pieces paint over earlier ones, so the ladder starts below the rail.
        val (ladder, rail) = r.spirits
        fun saved() = SPUtils.getInstance("fr_config").getString("room_json")
        // A piece's points hold handle positions as x, y pairs, used below as raise (0, 1), lower
        // (2, 3), scale (4, 5), delete (6, 7) and move (8, 9).
        r.drag(rail.points[8], rail.points[9], 10f, 0f, 10f, 20f)
        assertEquals(r.getRoomData(), saved())
        // Two 10-pixel moves in x add 20 view pixels, stored in a 1242-wide space: 800 + 20 /
        // width × 1242, so 820 when the room is 1242 pixels wide.
        assertEquals(800f + 20f / r.width * 1242, things(saved())[2].px, 0.01f)
        // Value 0 of a Matrix's values is its x scale.
        val scaleBefore = rail.matrix.let { m -> FloatArray(9).also { m.getValues(it) }[0] }
        r.drag(rail.points[4], rail.points[5], 10f, 10f)
        val scale = rail.matrix.let { m -> FloatArray(9).also { m.getValues(it) }[0] }
        assertTrue(scale > scaleBefore)
        assertEquals(scale, things(saved())[2].scale)
        r.drag(ladder.points[0], ladder.points[1]) // up: the ladder now paints over the rail
        assertEquals(listOf(RAIL, LADDER), r.spirits.map { it.materialId })
        r.drag(ladder.points[2], ladder.points[3]) // down again
        assertEquals(listOf(LADDER, RAIL), r.spirits.map { it.materialId })
        r.drag(ladder.points[6], ladder.points[7]) // delete
        assertEquals(listOf(RAIL), r.spirits.map { it.materialId })
        // Deleting takes the item out of the placed set and out of the saved room.
        assertFalse(LADDER in RoomFragment.placedFurnitureIds)
        assertFalse(saved().contains(LADDER))
        assertEquals(r.getRoomData(), saved())
    }

    @Test fun saveThenTheNextTokenCheckRestoresTheRoom() {
        val a = openPanel()
        val r = a.room
        val top = r.spirits.last()
        r.drag(top.points[8], top.points[9], 30f, 40f)
        r.drag(top.points[4], top.points[5], 20f, 20f) // scaled about its centre by the corner handle
        val json = r.getRoomData()
        // Saving shows its toast and sends the JSON to the server, as the token check later shows.
        a.tap(R.id.ivSave)
        waitToast(R.string.toast_room_saved)
        a.tap(R.id.ivPackUp)
        assertEquals(View.GONE, a.findViewById<View>(R.id.dialogView).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivDressUp).visibility)
        r.drag(top.points[8], top.points[9], 30f, 40f) // editing has ended
        assertEquals(json, r.getRoomData())
        assertFalse(top.selected)
        // Pages from before and after reopening are gathered so all of them can be checked once
        // the screen closes.
        val pages = a.supportFragmentManager.fragments.toMutableList()
        a.tap(R.id.ivDressUp) // the panel opens again
        assertTrue(a.list(FocusedShopFragment::class.java).adapter!!.itemCount > 0)
        val u = UserStore.getUser()!!
        assertEquals(json, runBlocking { NetHelper.api.checkToken(u.accesToken, u.id) }.data!!.userInfo!!.useMaterialData)

        pages += a.supportFragmentManager.fragments
        closeAll()
        assertTrue(pages.none { EventBus.getDefault().isRegistered(it) }) // a destroyed page hears no more events
        val b = launch()
        TestEnv.waitFor { b.room.spirits.size == 3 }
        // A new screen gets the room back, matching in data and in handle positions.
        assertRoom(json, b.room.getRoomData())
        assertArrayEquals(top.points, b.room.spirits.last().points, 0.5f) // same place and size
    }

    @Test fun furnitureHandleScalesByTheFingersDistanceFromTheCentre() {
        val f = FurnitureView(appCtx)
        val size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        f.measure(size, size)
        f.layout(0, 0, 400, 400)
        val h = f.findViewById<View>(R.id.pic_drop)
        // The handle centre's offset from the view's centre at (200, 200).
        val (dx, dy) = h.left + h.width / 2f - 200f to h.top + h.height / 2f - 200f
        // k times the handle centre's offset from the view's centre, in the handle's own coordinates
        fun touch(action: Int, k: Float) = h.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 200f + k * dx - h.left, 200f + k * dy - h.top, 0))
        f.scaleX = 2f
        touch(MotionEvent.ACTION_DOWN, 1f)
        touch(MotionEvent.ACTION_MOVE, 1.5f)
        TestEnv.idle(1000)
        // The finger moves from 1 to 1.5 times that offset, so the scale grows by 1.5: 2 × 1.5 =
        // 3.
        assertEquals(3f, f.scaleX, 0.01f)
    }
}
