/*
 * Click handler for tab 1: it selects the tab in RoomFragment and scrolls viewPager to page 1 with
 * animation, keeping tab and page index equal, then reports one analytics event.
 */
package com.solnevik.lorvivo.fragments

import android.util.Log
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R

class StoreRoomTabClick(private val roomFragment: RoomFragment) :
    (View) -> Unit {
    override fun invoke(it: View) {
        roomFragment.selectTab(1)
        roomFragment.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, true)
        Log.d("MaiDian", "Attired.props.CK")
        MobclickAgent.onEvent(App.getInstance(), "Attired.props.CK")
    }
}
