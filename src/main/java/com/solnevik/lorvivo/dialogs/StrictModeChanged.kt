/*
 * Saves the strict-mode switch state under is_strict_mode in fr_config, then logs it and reports
 * it to analytics under the flow event as on or off.
 */
package com.solnevik.lorvivo.dialogs

import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.blankj.utilcode.util.SPUtils

object StrictModeChanged : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        SPUtils.getInstance("fr_config").put("is_strict_mode", it)
        Log.d("MaiDian", "Set.flow_n.CK ---- " + if (it) "on" else "off")
        MobclickAgent.onEvent(
            App.getInstance(), "Set.flow_n.CK", if (it) "on" else "off",
        )
    }
}
