/*
 * Shows isStrictMode() on the strict-mode row's switch and sends its changes to StrictModeChanged;
 * unlike the music and sound rows, no label text is set.
 */
package com.solnevik.lorvivo.dialogs

import app.config.Config.isStrictMode
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.widget.SwitchButton
import me.simple.building.BuildingViewHolder

val StrictModeBinder: (BuildingViewHolder) -> Unit = {
    val isStrictMode = isStrictMode()
    it.getView<SwitchButton>(R.id.buildingSettingsSwitch).run {
        isSelected = isStrictMode
        setOnSelectedListener(StrictModeChanged)
    }
}
