/*
 * Click handler that passes the content view and the extra-reward dialog to FocusedFragment's
 * requestSavePermission, then sends one analytics event to logcat and MobclickAgent.
 */
package com.solnevik.lorvivo.fragments

import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import app.dialog.ExtraRewardDialog

class SaveShareImageClick constructor(
    private val fragment: FocusedFragment,
    private val content: View,
    private val dialog: ExtraRewardDialog
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        fragment.requestSavePermission(content, dialog)
        Log.d("MaiDian", "Share.save.CK")
        MobclickAgent.onEvent(App.getInstance(), "Share.save.CK")
    }
}
