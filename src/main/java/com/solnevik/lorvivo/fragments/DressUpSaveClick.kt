/*
 * Click handler that saves the room through RoomFragment, then sends one analytics event to logcat
 * and MobclickAgent.
 */
package com.solnevik.lorvivo.fragments

import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App

class DressUpSaveClick(private val roomFragment: RoomFragment) :
    (View) -> Unit {
    override fun invoke(it: View) {
        roomFragment.saveRoomData()
        Log.d("MaiDian", "Props.save.CK")
        MobclickAgent.onEvent(App.getInstance(), "Props.save.CK")
    }
}
