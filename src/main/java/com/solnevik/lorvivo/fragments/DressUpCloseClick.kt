/*
 * Click handler that closes RoomFragment's dress-up dialog, then sends the same analytics event
 * name to logcat and MobclickAgent.
 */
package com.solnevik.lorvivo.fragments

import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App

class DressUpCloseClick(private val roomFragment: RoomFragment) :
    (View) -> Unit {
    override fun invoke(it: View) {
        roomFragment.closeDressUpDialog()
        Log.d("MaiDian", "Attired.buttonoff.CK")
        MobclickAgent.onEvent(App.getInstance(), "Attired.buttonoff.CK")
    }
}
