/*
 * Shows RoomFragment.storePairs as a horizontal list of FocusShopBean.Pairs. A tap on an item
 * posts an AddFurnitureEvent on the default EventBus, unless RoomFragment.placedFurnitureIds
 * already holds that material. The local pairs list is the adapter's backing data, so it is
 * refilled from storePairs in loadData and whenever a MaterialMoveEvent arrives, each time
 * followed by a full notifyDataSetChanged. Registration with the bus happens in onCreate, before
 * any view is built.
 */
package com.solnevik.lorvivo.fragments

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import app.lorvivo.adapters.UsingPropProvider
import com.drakeet.multitype.MultiTypeAdapter
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.event.AddFurnitureEvent
import com.solnevik.lorvivo.beans.event.MaterialMoveEvent
import com.solnevik.lorvivo.beans.event.RemoveFurnitureEvent
import com.solnevik.lorvivo.beans.resp.FocusShopBean
import com.solnevik.lorvivo.utils.safeRegister
import me.jessyan.autosize.AutoSizeCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 这是存储工坊
 */
class StoreRoomFragment : BaseFragment() {

    val pairs = mutableListOf<FocusShopBean.Pairs>()

    val adapter = MultiTypeAdapter(pairs)

    override fun getLayoutId(): Int = R.layout.fragment_roomstore

    override fun initView() {
        // 注册一个适配器类型
        adapter.register(FocusShopBean.Pairs::class, UsingPropProvider { _, item ->
            if (RoomFragment.placedFurnitureIds
                    .contains(item.material)
            ) {
                // An already placed material is refused with this toast, and nothing is posted or
                // logged for it.
                AutoSizeCompat.autoConvertDensityBaseOnWidth(App.getInstance().resources, 500.0f)
                Toast.makeText(App.getInstance(), 2131624004, Toast.LENGTH_SHORT).show()
                return@UsingPropProvider
            }
            // Redraws all rows without changing pairs, so the tapped item stays in the list after
            // it is sent for placement.
            adapter.notifyDataSetChanged()
            EventBus.getDefault().post(AddFurnitureEvent(item.material))
            Log.d("MaiDian", "Props.select_n.CK ---- ${item.material}")
            MobclickAgent.onEvent(
                App.getInstance(),
                "Props.select_n.CK",
                item.material
            )
        })

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    override fun initListener() {

    }

    /**
     * Copies storePairs rather than sharing it, so later changes there show only after the next
     * refill.
     */
    override fun loadData() {
        pairs.clear()
        pairs.addAll(RoomFragment.storePairs)
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().safeRegister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMaterialMoveEvent(event: MaterialMoveEvent) {
        pairs.clear()
        pairs.addAll(RoomFragment.storePairs)
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveFurnitureEvent(event: RemoveFurnitureEvent) {
        // Only redraws the rows; pairs is not refilled from storePairs for this event.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
