/*
 * Binds the ambient sound row: sets its label, shows the saved is_env_sound flag on the switch
 * (true when unset), and routes switch changes to SoundEffectChanged.
 */
package com.solnevik.lorvivo.dialogs

import com.solnevik.lorvivo.R
import com.solnevik.lorvivo.widget.SwitchButton
import com.blankj.utilcode.util.SPUtils
import me.simple.building.BuildingViewHolder

val SoundEffectBinder: (BuildingViewHolder) -> Unit = {
    it.setText(R.id.buildingItemTv, R.string.tip_ambient_sound)
    it.getView<SwitchButton>(R.id.buildingSettingsSwitch).run {
        isSelected = SPUtils.getInstance("fr_config").getBoolean("is_env_sound", true)
        setOnSelectedListener(SoundEffectChanged)
    }
}
