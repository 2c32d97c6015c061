/*
 * Click handler for the vibrate reminder toggle: flips the view's selected state, saves the new
 * value under is_notify_vibrate, and logs and reports the click with one fixed label whatever the
 * new state.
 */
package com.solnevik.lorvivo.dialogs

import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.blankj.utilcode.util.SPUtils

object NotifyVibrateClick : (View) -> Unit {
    override fun invoke(it: View) {
        it.isSelected = !it.isSelected
        SPUtils.getInstance("fr_config").put("is_notify_vibrate", it.isSelected)
        Log.d("MaiDian", "Set.reminder_n.CK ---- zd")
        MobclickAgent.onEvent(App.getInstance(), "Set.reminder_n.CK", "zd")
    }
}
