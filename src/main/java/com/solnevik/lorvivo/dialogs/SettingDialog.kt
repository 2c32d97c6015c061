package com.solnevik.lorvivo.dialogs

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.solnevik.lorvivo.R
import f.e.a.a.g_2
import kotlinx.android.synthetic.main.dialog_setting.*
import m.a.a.d_2
import m.a.c.a

/**
 * Settings dialog; each row type is registered on buildingRv before buildingRv.a() is called, so
 * add new rows above that call.
 */
class SettingDialog(context: Context) : a(context) {
    override fun b() = R.layout.dialog_setting

    override fun a(savedInstanceState: Bundle?) {
        buildingRv.b(R.layout.layout_notify_box).a { notifyOnBind(it) }

        buildingRv.b(R.layout.layout_setting_item).a(StrictModeBinder)

        buildingRv.b(R.layout.layout_setting_item_small).a(MusicBinder)

        buildingRv.b(R.layout.layout_setting_item_small).a(SoundEffectBinder)

        buildingRv.b(R.layout.layout_setting_btn_item)

        // Called only after every row registration above, so rows added after it would not take
        // part.
        buildingRv.a()

        // Tapping the outer dialogView dismisses, the same as the back button.
        dialogView.onClick {
            dismiss()
        }

        ivBack.onClick {
            dismiss()
        }

    }

    /**
     * A flag missing from "fr_config" shows as selected, because each read defaults to true.
     */
    private fun notifyOnBind(holder: d_2) {
        holder.a<TextView>(R.id.buildingFlash).run {
            isSelected = g_2.b("fr_config").a("is_notify_flash", true)
            onClick(listener = NotifyFlashClick)
        }
        holder.a<TextView>(R.id.buildingSound).run {
            isSelected = g_2.b("fr_config").a("is_notify_sound", true)
            onClick(listener = NotifySoundClick)
        }
        holder.a<TextView>(R.id.buildingVibrate).run {
            isSelected = g_2.b("fr_config").a("is_notify_vibrate", true)
            onClick(listener = NotifyVibrateClick)
        }
    }
}
