package com.solnevik.lorvivo.dialogs

import app.config.isEnvMusicEnabled
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.widget.SwitchButton
import m.a.a.d_2

val MusicBinder: (d_2) -> Unit = {
    it.c(R.id.buildingItemTv, R.string.tip_music)
    it.a<SwitchButton>(R.id.buildingSettingsSwitch).run {
        // The listener is attached after the initial state, so binding does not write the
        // preference back.
        isSelected = isEnvMusicEnabled()
        setOnSelectedListener(MusicChanged)
    }
}
