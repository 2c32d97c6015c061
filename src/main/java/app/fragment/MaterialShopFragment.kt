/*
 * Shows RoomFragment.mysticalPairs as a horizontal list and rebuilds the list whenever a
 * MaterialMoveEvent arrives. The adapter wraps the same items list that the fragment mutates, so
 * each reload clears and refills items and then notifies the adapter. The EventBus subscription
 * lasts from onCreate to BaseFragment.onDestroy, so events can also arrive while no view exists.
 * In that case the list is still refreshed, and the next view shows it.
 */
package app.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.lorvivo.adapters.MaterialBinder
import app.ui.base.BaseFragment
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.beans.event.MaterialMoveEvent
import com.solnevik.lorvivo.beans.resp.FocusShopBean
import com.solnevik.lorvivo.fragments.RoomFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.solnevik.lorvivo.utils.safeRegister
import kotlinx.android.synthetic.main.fragment_material_shop.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MaterialShopFragment : BaseFragment(){

    private val items = mutableListOf<Any>()
    /**
     * Only FocusShopBean.Pairs is registered in initView, so an item of any other type in this
     * list cannot be bound.
     */
    private val adapter = MultiTypeAdapter(items)

    override fun getLayoutId(): Int = R.layout.fragment_material_shop

    override fun initView() {

        adapter.register(
            FocusShopBean.Pairs::class.java,
            MaterialBinder()
        )

        recyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))

        recyclerView.setAdapter(adapter)
    }

    override fun loadData() {
        // Copying into items, rather than assigning a new list, keeps the adapter pointed at the
        // list it was built with.
        val pairs = RoomFragment.mysticalPairs
        items.clear()
        items.addAll(pairs)
        adapter.notifyDataSetChanged()
    }

    override fun initListener() {

    }

    /**
     * Registered in onCreate and unregistered in BaseFragment.onDestroy, so the subscription
     * outlives each view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        EventBus.getDefault().safeRegister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMaterialMoveEvent(materialMoveEvent: MaterialMoveEvent) {
        val pairs = RoomFragment.mysticalPairs
        items.clear()
        items.addAll(pairs)
        adapter.notifyDataSetChanged()
    }

    override fun clearViewCache() {
    }

    override fun onDestroyView() {

        super.onDestroyView()
        // BaseFragment.onDestroyView already calls clearViewCache, and this override is empty, so
        // the extra call has no effect.
        clearViewCache()

    }
}
