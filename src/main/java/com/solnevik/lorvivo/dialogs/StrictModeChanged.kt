package com.solnevik.lorvivo.dialogs

import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import f.e.a.a.g_2

object StrictModeChanged : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // The new switch state is written at once, and the event label follows it as "on" or
        // "off".
        g_2.b("fr_config").d("is_strict_mode", it)
        Log.d("MaiDian", "Set.flow_n.CK ---- " + if (it) "on" else "off")
        MobclickAgent.onEvent(
            App.getInstance(), "Set.flow_n.CK", if (it) "on" else "off",
        )
    }
}
