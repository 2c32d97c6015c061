package com.solnevik.lorvivo.dialogs

import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.widget.SwitchButton
import f.e.a.a.g_2
import m.a.a.d_2

val SoundEffectBinder: (d_2) -> Unit = {
    it.c(R.id.buildingItemTv, R.string.tip_ambient_sound)
    it.a<SwitchButton>(R.id.buildingSettingsSwitch).run {
        // Ambient sound counts as on until the user stores a value.
        isSelected = g_2.b("fr_config").a("is_env_sound", true)
        setOnSelectedListener(SoundEffectChanged)
    }
}
