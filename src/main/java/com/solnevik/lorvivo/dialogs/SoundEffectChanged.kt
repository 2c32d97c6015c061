package com.solnevik.lorvivo.dialogs

import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import f.e.a.a.g_2

object SoundEffectChanged : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // Stored immediately; the event label is "on" or "off" to match the new state.
        g_2.b("fr_config").d("is_env_sound", it)
        Log.d("MaiDian", "Set.soundeffect_n.CK ---- " + if (it) "on" else "off")
        MobclickAgent.onEvent(
            App.getInstance(),
            "Set.soundeffect_n.CK",
            if (it) "on" else "off"
        )
    }
}
