/*
 * Binds the small music row: sets its label, shows the current music setting on the switch, and
 * hands switch changes to MusicChanged.
 */
package com.solnevik.lorvivo.dialogs

import app.config.Config.isEnvMusicEnabled
import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.widget.SwitchButton
import me.simple.building.BuildingViewHolder

val MusicBinder: (BuildingViewHolder) -> Unit = {
    it.setText(R.id.buildingItemTv, R.string.tip_music)
    it.getView<SwitchButton>(R.id.buildingSettingsSwitch).run {
        isSelected = isEnvMusicEnabled()
        setOnSelectedListener(MusicChanged)
    }
}
