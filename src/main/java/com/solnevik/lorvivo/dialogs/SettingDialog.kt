/*
 * Settings dialog that fills buildingRv with rows in this order: a reminder box, a strict-mode
 * row, music and ambient-sound switch rows, and a button row. Each layout is registered with its
 * bind callback before the list is built. Tapping the dialog's root view or the back icon
 * dismisses it.
 */
package com.solnevik.lorvivo.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.solnevik.lorvivo.R
import com.blankj.utilcode.util.SPUtils
import kotlinx.android.synthetic.main.dialog_setting.*
import me.simple.building.BuildingViewHolder
import com.solnevik.lorvivo.utils.onClick
import lib.base.ui.BaseDialog

/**
 * Settings dialog; each row type is registered on buildingRv before buildingRv.build() is called, so
 * add new rows above that call.
 */
class SettingDialog(context: Context) : BaseDialog(context) {
    override fun layoutId() = R.layout.dialog_setting

    override fun onCreateAfter(savedInstanceState: Bundle?) {
        buildingRv.register(R.layout.layout_notify_box).onBind { notifyOnBind(it) }

        buildingRv.register(R.layout.layout_setting_item).onBind(StrictModeBinder)

        // Both small rows share one layout, and each binder sets its own label text, so the two
        // rows can be told apart.
        buildingRv.register(R.layout.layout_setting_item_small).onBind(MusicBinder)

        buildingRv.register(R.layout.layout_setting_item_small).onBind(SoundEffectBinder)

        // The button row is registered without a bind callback.
        buildingRv.register(R.layout.layout_setting_btn_item)

        buildingRv.build()

        dialogView.onClick {
            dismiss()
        }

        ivBack.onClick {
            dismiss()
        }

    }

    /**
     * Reads each reminder flag from fr_config, treating an unset flag as true, and attaches the
     * matching click object, which flips and saves that flag on every tap.
     */
    private fun notifyOnBind(holder: BuildingViewHolder) {
        holder.getView<TextView>(R.id.buildingFlash).run {
            isSelected = SPUtils.getInstance("fr_config").getBoolean("is_notify_flash", true)
            onClick(block = NotifyFlashClick)
        }
        holder.getView<TextView>(R.id.buildingSound).run {
            isSelected = SPUtils.getInstance("fr_config").getBoolean("is_notify_sound", true)
            onClick(block = NotifySoundClick)
        }
        holder.getView<TextView>(R.id.buildingVibrate).run {
            isSelected = SPUtils.getInstance("fr_config").getBoolean("is_notify_vibrate", true)
            onClick(block = NotifyVibrateClick)
        }
    }
}
