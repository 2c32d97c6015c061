package com.solnevik.lorvivo.dialogs

import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import f.e.a.a.g_2

object NotifySoundClick : (View) -> Unit {
    override fun invoke(it: View) {
        it.isSelected = !it.isSelected
        g_2.b("fr_config").d("is_notify_sound", it.isSelected)
        // "ls" marks the sound toggle within the shared reminder event.
        Log.d("MaiDian", "Set.reminder_n.CK ---- ls")
        MobclickAgent.onEvent(App.getInstance(), "Set.reminder_n.CK", "ls")
    }
}
