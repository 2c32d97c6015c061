/*
 * Runs the home room screen: a RoomView of placed furniture, a header with the user's avatar,
 * level and coins, and a dress-up panel whose ViewPager2 pages through three furniture lists.
 * Loading starts in loadData, which launches closure objects on lifecycleScope for the token
 * check, shop data and blind-box count; each of these does nothing when logged out. Shop lists and
 * furniture id sets live in the companion object, so every instance shares them and they outlive
 * the view. Views are found through a per-instance id cache that is cleared in onDestroyView, and
 * EventBus events are handled on the main thread.
 */
package com.solnevik.lorvivo.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import coil.load

import com.airbnb.lottie.LottieAnimationView
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.activities.LoginActivity
import com.solnevik.lorvivo.activities.MainActivity
import com.solnevik.lorvivo.activities.ProfileSettingActivity
import com.solnevik.lorvivo.beans.RoomBean
import com.solnevik.lorvivo.beans.event.AddFurnitureEvent
import com.solnevik.lorvivo.beans.event.MaterialMoveEvent
import com.solnevik.lorvivo.beans.event.OpenBoxEvent
import com.solnevik.lorvivo.beans.event.UpdateUserEvent
import com.solnevik.lorvivo.beans.req.RoomDataBody
import com.solnevik.lorvivo.beans.resp.FocusShopBean
import com.solnevik.lorvivo.beans.resp.User
import com.solnevik.lorvivo.dialogs.OpenBoxDialog
import com.solnevik.lorvivo.dialogs.SettingDialog
import com.solnevik.lorvivo.widget.LevelTextView
import com.solnevik.lorvivo.widget.room.RoomView

import de.hdodenhof.circleimageview.CircleImageView

import com.yanzhenjie.permission.AndPermission

import app.ui.base.BaseFragment
import app.config.BitmapCache
import app.lorvivo.network.UserStore
import app.fragment.ErrorToastCallback
import app.fragment.MaterialShopFragment
import app.fragment.RoomPageChangeCallback
import app.fragment.RoomRefreshCallback
import app.util.AppLog
import focus.room.app.ui.tasks.PlaceFurnitureTask
import focus.room.app.ui.tasks.PlaceMaterialTask

import androidx.core.view.drawToBitmap
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ImageUtils
import com.solnevik.lorvivo.utils.onClick
import com.solnevik.lorvivo.utils.safeRegister

import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.utils.AutoSizeUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.concurrent.atomic.AtomicReference

class RoomFragment : BaseFragment() {

    /**
     * A single callback instance, so showDressUpDialog can unregister it before registering again
     * and repeated openings never stack duplicate page listeners.
     */
    private val pageChangeCallback = RoomPageChangeCallback(this)

    override fun getLayoutId(): Int = 2131427393

    override fun initView() {

    }

    /**
     * Only the token check tests login here; loadShopData and loadBoxCount return early on their
     * own when logged out, so a logged-out user triggers no requests at all.
     */
    override fun loadData() {
        // 校验登录token
        if (UserStore.isLoggedIn()) {
            // The !! relies on isLoggedIn() implying a stored user.
            val user = UserStore.getUser()!!
            showLoading()
            lifecycleScope.launchWhenCreated(RoomFragmentCheckTokenClosure(this, user))
        }
        // 获取商店数据
        loadShopData(false)
        // 获取盲盒数量
        loadBoxCount()
    }

    /**
     * Each button runs its action first and then reports a click event, both to logcat and to
     * MobclickAgent.
     */
    override fun initListener() {
        // 开始聚焦按钮
        (findViewCached(R.id.btnStartFocused) as ImageView).onClick {

            // The cast throws ClassCastException unless this fragment is hosted by MainActivity.
            val mainActivity = activity as MainActivity
            mainActivity.findViewById<View>(R.id.lottieViewOpen).visibility = View.VISIBLE
            mainActivity.findViewById<LottieAnimationView>(R.id.lottieViewOpen).playAnimation()

            Log.d("MaiDian", "Index.absorbed.CK")
            MobclickAgent.onEvent(App.getInstance(), "Index.absorbed.CK")
        }

        // 装扮
        (findViewCached(R.id.ivDressUp) as ImageView).onClick {
            // 加载装扮
            onDressUpClick()

            Log.d("MaiDian", "Index.onattired.CK")
            MobclickAgent.onEvent(App.getInstance(), "Index.onattired.CK")
        }

        // 设置
        (findViewCached(R.id.ivSetting) as ImageView).onClick {
            showSettingDialog()

            Log.d("MaiDian", "Index.set.CK")
            MobclickAgent.onEvent(App.getInstance(), "Index.set.CK")
        }

        // 分享
        (findViewCached(R.id.ivCapture) as ImageView).onClick {
            requestCapturePermission()

            Log.d("MaiDian", "Index.share.CK")
            MobclickAgent.onEvent(App.getInstance(), "Index.share.CK")
        }

        // 头像
        (findViewCached(R.id.ivAvatar) as CircleImageView).onClick {
            // Logged-in users open their profile settings; everyone else is sent to login.
            if (UserStore.isLoggedIn()) {
                val context: Context = activity!!
                context.startActivity(Intent(context, ProfileSettingActivity::class.java))
            } else {
                LoginActivity.start(activity!!)
            }
        }

        // 盲盒
        (findViewCached(R.id.ivBox) as ImageView).onClick {
            showOpenBoxDialog()

            Log.d("MaiDian", "Index.gift.CK")
            MobclickAgent.onEvent(App.getInstance(), "Index.gift.CK")
        }

        // viewPager拦截点击事件
        (findViewCached(R.id.viewPager) as ViewPager2).onClick(block = InterceptClick)
    }

    // 已有商店数据时直接打开装扮面板，否则先加载商店数据
    internal fun onDressUpClick() {
        // With no shop data yet, loadShopData is passed true, unlike the false used by loadData;
        // if logged out, loadShopData returns and the panel does not open.
        if (shopBeans.isNotEmpty()) {
            showDressUpDialog()
        } else {
            loadShopData(true)
        }
    }

    /**
     * Opens the dress-up panel. It rebuilds placedFurnitureIds from the room, sets a new adapter
     * and click handlers, and turns off swiping so pages change only through the tab buttons. It
     * also sizes the pager, enables furniture touching and hides three header buttons that
     * closeDressUpDialog shows again.
     */
    fun showDressUpDialog() {
        // The set is companion-wide, so it is cleared and refilled from the room's current
        // sprites; otherwise ids removed from the room since the last opening would remain.
        placedFurnitureIds.clear()
        (findViewCached(R.id.roomView) as RoomView).mSpirits.forEach {
            placedFurnitureIds.add(it.materialId)
        }
        placedFurnitureIds.add((findViewCached(R.id.roomView) as RoomView).currentMaterial) // the wall in use, as onAddFurnitureEvent keeps it

        (findViewCached(R.id.viewPager) as ViewPager2).adapter = RoomPagerAdapter(mContext as FragmentActivity)
        (findViewCached(R.id.viewPager) as ViewPager2).isUserInputEnabled = false

        (findViewCached(R.id.ivPackUp) as ImageView).onClick(block = DressUpCloseClick(this))

        (findViewCached(R.id.ivSave) as ImageView).onClick(block = DressUpSaveClick(this))

        (findViewCached(R.id.viewPager) as ViewPager2).unregisterOnPageChangeCallback(pageChangeCallback)
        (findViewCached(R.id.viewPager) as ViewPager2).registerOnPageChangeCallback(pageChangeCallback)

        (findViewCached(R.id.rbFocusedShop) as ImageView).onClick(block = FocusedShopTabClick(this))

        (findViewCached(R.id.rbStoreRoom) as ImageView).onClick(block = StoreRoomTabClick(this))

        (findViewCached(R.id.rbMysticalFurniture) as ImageView).onClick(block = MysticalFurnitureTabClick(this))

        // 设置viewPager的显示高度
        val view = LayoutInflater.from(context).inflate(2131427405, findViewCached(R.id.rootView) as ViewGroup, false)
        // Both specs are 0, meaning MeasureSpec.UNSPECIFIED, so the inflated template reports its
        // natural height, which then becomes the pager height.
        view.measure(0, 0)
        (findViewCached(R.id.viewPager) as ViewPager2).layoutParams.height = view.measuredHeight

        (findViewCached(R.id.dialogView) as ConstraintLayout).visibility = View.VISIBLE
        (findViewCached(R.id.roomView) as RoomView).canTouchFurniture = true

        (findViewCached(R.id.ivDressUp) as ImageView).visibility = View.INVISIBLE
        (findViewCached(R.id.ivSetting) as ImageView).visibility = View.INVISIBLE
        (findViewCached(R.id.ivCapture) as ImageView).visibility = View.INVISIBLE

    }

    /**
     * Reverses showDressUpDialog and empties the shared selected and original id lists.
     * placedFurnitureIds is left as is, because the next opening rebuilds it.
     */
    internal fun closeDressUpDialog() {
        selectedFurnitureIds.clear()
        originalFurnitureIds.clear()

        (findViewCached(R.id.dialogView) as ConstraintLayout).visibility = View.GONE
        (findViewCached(R.id.roomView) as RoomView).canTouchFurniture = false
        (findViewCached(R.id.roomView) as RoomView).clearSelection()

        (findViewCached(R.id.ivDressUp) as ImageView).visibility = View.VISIBLE
        (findViewCached(R.id.ivSetting) as ImageView).visibility = View.VISIBLE
        (findViewCached(R.id.ivCapture) as ImageView).visibility = View.VISIBLE
    }

    /**
     * Does nothing when logged out. roomView.saveRoomData() runs before getRoomData(), and the
     * resulting things are sent with the user's id and token in a RoomDataBody.
     */
    internal fun saveRoomData() {
        if (UserStore.isLoggedIn()) {
            val user = UserStore.getUser()!!
            (findViewCached(R.id.roomView) as RoomView).saveRoomData()
            showLoading(getString(2131624014))
            val things = (findViewCached(R.id.roomView) as RoomView).getRoomData()
            val body = AtomicReference<RoomDataBody?>(RoomDataBody(user.id, user.accesToken, things))
            lifecycleScope.launchWhenCreated(RoomFragmentPostRoomDataClosure(this, body)) // 上传房间布置数据
        }
    }

    /**
     * 截屏分享
     */
    internal fun captureRoom() {
        showLoading()
        val roomView = findViewCached(R.id.roomView) as RoomView
        // drawToBitmap throws IllegalStateException if the room view has not been laid out yet.
        val roomBitmap = roomView.drawToBitmap()

        val context: Context = activity!!
        val newBitmap = Bitmap.createBitmap(roomBitmap.width, roomBitmap.height, Bitmap.Config.ARGB_8888)
        val background = BitmapFactory.decodeResource(context.resources, 2131165360)
        val bottom = BitmapFactory.decodeResource(context.resources, 2131165336)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val src = Rect()
        val canvas = Canvas(newBitmap)
        canvas.drawColor(Color.WHITE)
        src.set(0, 0, newBitmap.width, newBitmap.height)
        canvas.drawBitmap(background, null, src, paint)
        src.set(0, newBitmap.height - newBitmap.width, newBitmap.width, newBitmap.height)
        canvas.drawBitmap(bottom, null, src, paint)
        src.set(0, 0, newBitmap.width, newBitmap.height)
        canvas.drawBitmap(roomBitmap, null, src, paint)
        ImageUtils.save2Album(newBitmap, Bitmap.CompressFormat.PNG, 100)

        // Applies AutoSize's width-based density, with a design width of 500, to the application
        // resources before the toast is shown.
        AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500.0f)
        Toast.makeText(App.getInstance(), 2131624009, Toast.LENGTH_SHORT).show()
        hideLoading()
    }

    /**
     * The back button is looked up after show(), by which point the dialog's content view exists
     * even if the dialog sets it in onCreate.
     */
    internal fun showOpenBoxDialog() {
        val dialog = OpenBoxDialog(mContext)
        dialog.show()
        (dialog.findViewById<View>(R.id.ivBackRoom)).onClick(block = RoomFragmentShowOpenBoxDialogClosure(dialog))
        dialog.postOpenBox()
    }

    internal fun showSettingDialog() {
        SettingDialog(activity!!).show()
    }


    /**
     * 选择tab项
     */

    internal fun selectTab(index: Int) {
        // For each index, all three tab backgrounds are reset and the chosen tab is made 75dp tall
        // while the other two are set to 60dp. An index outside 0..2 changes nothing.
        when (index) {
            0 -> {
                (findViewCached(R.id.rbFocusedShop) as ImageView).setBackgroundResource(2131165307)
                (findViewCached(R.id.rbStoreRoom) as ImageView).setBackgroundResource(2131165313)
                (findViewCached(R.id.rbMysticalFurniture) as ImageView).setBackgroundResource(2131165308)

                enlargeTab(findViewCached(R.id.rbFocusedShop) as ImageView)
                shrinkTabs(findViewCached(R.id.rbStoreRoom) as ImageView, findViewCached(R.id.rbMysticalFurniture) as ImageView)
            }
            1 -> {
                (findViewCached(R.id.rbFocusedShop) as ImageView).setBackgroundResource(2131165306)
                (findViewCached(R.id.rbStoreRoom) as ImageView).setBackgroundResource(2131165314)
                (findViewCached(R.id.rbMysticalFurniture) as ImageView).setBackgroundResource(2131165308)

                enlargeTab(findViewCached(R.id.rbStoreRoom) as ImageView)
                shrinkTabs(findViewCached(R.id.rbFocusedShop) as ImageView, findViewCached(R.id.rbMysticalFurniture) as ImageView)

            }
            2 -> {
                (findViewCached(R.id.rbFocusedShop) as ImageView).setBackgroundResource(2131165306)
                (findViewCached(R.id.rbStoreRoom) as ImageView).setBackgroundResource(2131165313)
                (findViewCached(R.id.rbMysticalFurniture) as ImageView).setBackgroundResource(2131165309)

                enlargeTab(findViewCached(R.id.rbMysticalFurniture) as ImageView)
                shrinkTabs(findViewCached(R.id.rbFocusedShop) as ImageView, findViewCached(R.id.rbStoreRoom) as ImageView)
            }
        }
    }

    /**
     * The height is changed on the existing params, and they are then assigned back, because
     * setLayoutParams is what requests a new layout.
     */
    fun enlargeTab(v: View) {
        val layoutParams = v.layoutParams.apply {
            height = AutoSizeUtils.dp2px(context, 75f)
        }
        v.layoutParams = layoutParams
    }

    fun shrinkTabs(vararg views: View) {
        views.forEach() {
            val layoutParams = it.layoutParams.apply {
                height = AutoSizeUtils.dp2px(context, 60f)
            }
            it.layoutParams = layoutParams
        }
    }

    /**
     * showDialog is handed to the closure unchanged; the user is wrapped in an AtomicReference for
     * that closure.
     */
    fun loadShopData(showDialog: Boolean) {
        if (UserStore.isLoggedOut()) return

        val user = AtomicReference<User?>(UserStore.getUser()!!)

        showLoading()
        lifecycleScope.launchWhenCreated(RoomFragmentGetShopDataClosure(this, user, showDialog))
    }

    /**
     * Asks for storage write permission. On grant it runs RoomRefreshCallback for this fragment;
     * on denial it runs the shared ErrorToastCallback instance.
     */
    internal fun requestCapturePermission() {
        val request = AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE")
        request.onGranted(RoomRefreshCallback(this))
        request.onDenied(ErrorToastCallback.instance)
        request.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, so events can arrive while the fragment exists but
        // before its view is created, in which case findViewCached returns null.
        EventBus.getDefault().safeRegister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cached views belong to the destroyed view tree and must not be returned once a new view
        // is created.
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Ids found in BitmapCache.defaultNames are room materials: they become currentMaterial and
     * are applied by PlaceMaterialTask. Any other id is placed as furniture at scale 1.0 in the
     * room's center. Both tasks are posted, so they run after the current main-thread message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddFurnitureEvent(event: AddFurnitureEvent) {
        val roomView = findViewCached(R.id.roomView) as RoomView
        val materialId = event.materialId
        if (BitmapCache.defaultNames.contains(materialId)) {
            roomView.currentMaterial = materialId
            roomView.post(PlaceMaterialTask(roomView, materialId))
        } else {
            // 新家具放在房间中央
            val centerX = roomView.width / 2.0f
            // The center is read now, not when the task runs; if the room has not been laid out,
            // this gives (0,0).
            val centerY = roomView.height / 2.0f
            roomView.post(PlaceFurnitureTask(roomView, materialId, 1.0f, centerX, centerY))
        }
        // 同类背景只保留一个
        if (BitmapCache.defaultNames.contains(event.materialId)) {
            // Only one default material is kept in the set. For example, with {defaultA, chair},
            // adding defaultB leaves {chair, defaultB}.
            for (id in BitmapCache.defaultNames) {
                placedFurnitureIds.remove(id)
            }
        }
        placedFurnitureIds.add(event.materialId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenBoxEvent(event: OpenBoxEvent) {
        // Opening a box changes the count, so it is fetched again from the server.
        loadBoxCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateEvent(userEvent: UpdateUserEvent) {
        refreshUserInfo()
    }

    /**
     * Fills the header from the stored user, showing the next level as level + 1. It returns early
     * when logged out, so the header keeps its previous values.
     */
    internal fun refreshUserInfo() {
        if (!UserStore.isLoggedIn()) return

        val user = UserStore.getUser()!!
        (findViewCached(R.id.ivAvatar) as CircleImageView).load(user.headImage)
        (findViewCached(R.id.tvNickName) as TextView).text = user.nickName // 昵称
        (findViewCached(R.id.tvCurrentLevel) as TextView).text = String.format("LV.%s", user.level) // 当前等级

        (findViewCached(R.id.tvNextLevel) as TextView).text = String.format("LV.%s", user.level + 1) // 下一等级

        (findViewCached(R.id.tvCoin) as TextView).text = user.coin.toString() // 金币数量
        (findViewCached(R.id.tvFocusPoint) as LevelTextView).text = String.format("%smin", user.needFoucusPoint) // 升级所需经验
        val levelView = findViewCached(R.id.tvFocusPoint) as LevelTextView
        // The progress and remaining fields are set first and invalidate() is called after both,
        // so the bar redraws with matching values.
        levelView.progress = user.foucusPoint // 当前经验数
        levelView.remaining = user.needFoucusPoint
        levelView.invalidate()
    }

    /**
     * 获取盲盒数量
     */
    fun loadBoxCount() {
        if (UserStore.isLoggedOut()) return

        val user = AtomicReference<User?>(UserStore.getUser()!!)
        lifecycleScope.launchWhenCreated(RoomFragmentGetBoxCountClosure(this, user))
    }

    /**
     * Adds each thing on top of whatever the room view already holds; nothing is removed here. A
     * null room or one with no things is ignored.
     */
    internal fun relayoutFurniture(room: RoomBean?) {
        // 重新布局
        if (room != null && room.things.isNotEmpty()) {
            AppLog.log("重新布局的 -- $room")
            room.things.forEach {
                (findViewCached(R.id.roomView) as RoomView).addFurniture(it)
            }
        }
    }

    /**
     * Null lookups are stored too, but the null check in findViewCached treats them as misses and
     * searches again.
     */
    private val viewCache = HashMap<Int, View?>() //View的缓存

    /**
     * Returns null while the fragment has no view. The non-null casts at the call sites then
     * throw, so callers must run only while the view exists.
     */
    open fun findViewCached(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            val root = view ?: return null
            v = root.findViewById(id)
            viewCache[id] = v
        }
        return v
    }

    /**
     * 清除findViewById的缓存
     */
    override fun clearViewCache() = viewCache.clear()

    inner class RoomPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        // The count of 3 matches the tab indices 0..2 used by selectTab; the else branch cannot be
        // reached with this count.
        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int) = when (position) {
            0 -> FocusedShopFragment() // 已聚焦
            1 -> StoreRoomFragment() // 仓库
            2 -> MaterialShopFragment() // 神秘家具
            else -> FocusedShopFragment()
        }

    }



    companion object {
        /**
         * Always null.
         */
        val NULL_FRAGMENT: RoomFragment? = null

        /**
         * These collections are static and shared by every RoomFragment for the life of the
         * process.
         */
        val placedFurnitureIds = HashSet<String>() // 所有已放置的家具Id
        val shopBeans = java.util.ArrayList<FocusShopBean>()

        val selectedFurnitureIds = java.util.ArrayList<String>()
        val originalFurnitureIds = java.util.ArrayList<String>()

        /**
         * Returns the live pairs list of the first bean with types 0, so mutating it changes
         * shopBeans. With no such bean, it returns a new empty list on each call, and additions to
         * it are not kept.
         */
        val focusedPairs: MutableList<FocusShopBean.Pairs> get() {
            shopBeans.forEach {
                if (it.types == 0) return it.pairs
            }
            return ArrayList()
        }

        /**
         * Same lookup as focusedPairs, for types 2, which is shown on pager page 2.
         */
        val mysticalPairs: MutableList<FocusShopBean.Pairs> get() {
            shopBeans.forEach {
                if (it.types == 2) return it.pairs
            }
            return ArrayList()
        }

        /**
         * Same lookup, for types 1, which is shown on pager page 1.
         */
        val storePairs: MutableList<FocusShopBean.Pairs> get() {
            shopBeans.forEach {
                if (it.types == 1) return it.pairs
            }
            return ArrayList()
        }

        /**
         * 将material移动到"已聚焦"
         */
        fun moveMysticalToFocused(materialId: String) {
            // Moves the pair with a matching material from the mystical list to the front of the
            // focused list and records the id in selectedFurnitureIds. If no pair matches, only a
            // toast is shown and no MaterialMoveEvent is posted.
            val pairs = mysticalPairs

            val focusPair = pairs.find { it.material == materialId }
            if (focusPair == null) {
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500.0f)
                Toast.makeText(App.getInstance(), 2131624008, Toast.LENGTH_SHORT).show()
                return
            }

            pairs.remove(focusPair)

            focusedPairs.add(0, focusPair)
            selectedFurnitureIds.add(materialId)

            EventBus.getDefault().post(MaterialMoveEvent())
        }

        /**
         * 将material加入到"仓库"
         */
        fun moveFocusedToStore(materialId: String) {
            // Same as moveMysticalToFocused, from the focused list to the front of the store list,
            // but without recording the id in selectedFurnitureIds.
            val pairs = focusedPairs

            val storePair = pairs.find { it.material == materialId }
            if (storePair == null) {
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500.0f)
                Toast.makeText(App.getInstance(), 2131624017, Toast.LENGTH_SHORT).show()
                return
            }

            pairs.remove(storePair)

            storePairs.add(0, storePair)

            EventBus.getDefault().post(MaterialMoveEvent())
        }
    }
}
