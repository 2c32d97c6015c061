package com.solnevik.lorvivo.dialogs

import app.config.isStrictMode
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.widget.SwitchButton
import m.a.a.d_2

val StrictModeBinder: (d_2) -> Unit = {
    val isStrictMode = isStrictMode()
    it.a<SwitchButton>(R.id.buildingSettingsSwitch).run {
        // Set before the listener is attached, so showing the stored state does not fire
        // StrictModeChanged.
        isSelected = isStrictMode
        setOnSelectedListener(StrictModeChanged)
    }
}
