/*
 * Saves the ambient sound switch state under is_env_sound in fr_config, then logs it and reports
 * it to analytics as on or off; playback is not touched here.
 */
package com.solnevik.lorvivo.dialogs

import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.blankj.utilcode.util.SPUtils

object SoundEffectChanged : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        SPUtils.getInstance("fr_config").put("is_env_sound", it)
        Log.d("MaiDian", "Set.soundeffect_n.CK ---- " + if (it) "on" else "off")
        MobclickAgent.onEvent(
            App.getInstance(),
            "Set.soundeffect_n.CK",
            if (it) "on" else "off"
        )
    }
}
