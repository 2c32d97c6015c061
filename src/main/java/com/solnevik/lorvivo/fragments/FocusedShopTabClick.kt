/*
 * Click handler for tab 0: it selects the tab in RoomFragment and scrolls viewPager to page 0 with
 * animation, keeping tab and page index equal, then reports one analytics event.
 */
package com.solnevik.lorvivo.fragments

import android.util.Log
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R

class FocusedShopTabClick(private val roomFragment: RoomFragment) :
    (View) -> Unit {
    override fun invoke(it: View) {
        roomFragment.selectTab(0)
        roomFragment.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, true)
        Log.d("MaiDian", "Attired.shop.CK")
        MobclickAgent.onEvent(App.getInstance(), "Attired.shop.CK")
    }
}
