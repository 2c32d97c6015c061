/*
 * Click handler for the flash reminder toggle: flips the view's selected state, saves the new
 * value under is_notify_flash, and logs and reports the click with one fixed label whatever the
 * new state.
 */
package com.solnevik.lorvivo.dialogs

import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.blankj.utilcode.util.SPUtils

object NotifyFlashClick : (View) -> Unit {
    override fun invoke(it: View) {
        it.isSelected = !it.isSelected
        SPUtils.getInstance("fr_config").put("is_notify_flash", it.isSelected)
        Log.d("MaiDian", "Set.reminder_n.CK ---- sg")
        MobclickAgent.onEvent(App.getInstance(), "Set.reminder_n.CK", "sg")
    }
}
