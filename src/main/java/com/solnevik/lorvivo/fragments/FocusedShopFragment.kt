/*
 * Shows RoomFragment's focused items as a horizontal shop row and buys the one tapped. The row is
 * rebuilt from RoomFragment.focusedPairs in loadData and again on every MaterialMoveEvent. A tap
 * checks login and the cached coin balance, then calls the buy endpoint on the IO dispatcher. On
 * success it stores the returned balance, posts UpdateUserEvent, marks the material as owned and
 * asks RoomFragment to move it to the store.
 */
package com.solnevik.lorvivo.fragments

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import app.lorvivo.adapters.ShopPropProvider
import app.lorvivo.network.UserStore
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.event.MaterialMoveEvent
import com.solnevik.lorvivo.beans.event.UpdateUserEvent
import com.solnevik.lorvivo.beans.resp.FocusShopBean
import com.solnevik.lorvivo.net.NetHelper
import com.solnevik.lorvivo.utils.safeRegister
import com.drakeet.multitype.MultiTypeAdapter
import kotlinx.android.synthetic.main.fragment_focused_shop.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.crypto.digest.Md5Util
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FocusedShopFragment : BaseFragment() {
    private val shopItems = mutableListOf<FocusShopBean.Pairs>()
    /**
     * The adapter holds shopItems itself, so refreshes must change this same list in place (clear
     * then addAll) and not replace it.
     */
    private val shopAdapter = MultiTypeAdapter(shopItems)

    override fun initListener() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the view exists, so onMaterialMoveEvent can arrive as soon as the
        // fragment is created.
        EventBus.getDefault().safeRegister(this)
    }

    override fun initView() {
        shopAdapter.register(FocusShopBean.Pairs::class, ShopPropProvider { _, item ->
            buyMaterial(item)
            // analytics event for a click on a shop item
            val material = item.material
            Log.d("MaiDian", "Shop.n_x.CK ---- $material")
            MobclickAgent.onEvent(App.getInstance(), "Shop.n_x.CK", material)
        })
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = shopAdapter
    }

    private fun buyMaterial(pairs: FocusShopBean.Pairs) {
        if (UserStore.isLoggedOut()) return
        val user = UserStore.getUser()!!
        // Checked against the locally cached balance: with 30 coins and a price of 50 the toast
        // shows and no request is sent.
        if (user.coin < pairs.coin) {
            // toasts are shown with the density adapted to the design width
            AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
            Toast.makeText(App.getInstance(), R.string.coin_not_enough, Toast.LENGTH_SHORT).show()
            return
        }
        val userId = user.id
        // The same timestamp value is both signed and sent, so the request carries exactly the
        // time that was hashed.
        val timestamp = System.currentTimeMillis()
        // request signature: md5 over time, user id and the signing salt
        val sign = Md5Util.md5(String.format("%s%sYOUR_SIGN_SALT", timestamp, userId))

        showLoading(getString(R.string.loading_buy))
        // Tied to the fragment's lifecycle, so the request is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launchWhenCreated {
            try {
                val resp = withContext(Dispatchers.IO) {
                    NetHelper.api.buy(sign, userId, timestamp, pairs.material)
                }
                // The dialog is hidden before branching, so failure, success and the catch block
                // all clear it.
                hideLoading()
                if (resp.isNotSuccessful()) {
                    AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
                    Toast.makeText(App.getInstance(), resp.msg, Toast.LENGTH_SHORT).show()
                    return@launchWhenCreated
                }
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500f)
                Toast.makeText(App.getInstance(), R.string.buy_success, Toast.LENGTH_SHORT).show()
                // The response data holds the new balance, which replaces the local coin count
                // before it is saved and broadcast.
                user.coin = resp.data!!
                UserStore.saveUser(user)

                EventBus.getDefault().post(UpdateUserEvent())

                // The material is recorded as owned before the move.
                RoomFragment.originalFurnitureIds.add(pairs.material)

                RoomFragment.moveFocusedToStore(pairs.material)
            } catch (e: Throwable) {
                hideLoading()
                NetHelper.handleError(e, true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMaterialMoveEvent(event: MaterialMoveEvent) {
        // Clearing first keeps repeated events from adding duplicate entries.
        shopItems.clear()
        shopItems.addAll(RoomFragment.focusedPairs)
        shopAdapter.notifyDataSetChanged()
    }

    override fun loadData() {
        shopItems.clear()
        shopItems.addAll(RoomFragment.focusedPairs)
        shopAdapter.notifyDataSetChanged()
    }

    override fun getLayoutId() = R.layout.fragment_focused_shop
}
