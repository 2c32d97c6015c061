/*
 * Saves the music switch state in the fr_config preferences. Turning it on posts an
 * UpdateMusicStateEvent, and turning it off releases and clears the shared AudioManager player.
 * Either way the choice is logged and reported to analytics as on or off.
 */
package com.solnevik.lorvivo.dialogs

import android.util.Log
import app.audio.AudioManager
import com.umeng.analytics.MobclickAgent
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.beans.event.UpdateMusicStateEvent
import com.blankj.utilcode.util.SPUtils
import org.greenrobot.eventbus.EventBus

object MusicChanged : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        SPUtils.getInstance("fr_config").put("is_env_music", it)
        if (it) {
            EventBus.getDefault().post(UpdateMusicStateEvent())
            Log.d("MaiDian", "Set.music_n.CK ---- on")
            MobclickAgent.onEvent(App.getInstance(), "Set.music_n.CK", "on")
        } else {
            // stop the background music and drop the player
            runCatching {
                // runCatching swallows an exception from release or from clearing the field, so
                // the toggle still goes on to log and report.
                AudioManager.mediaPlayer?.release()
                AudioManager.mediaPlayer = null
            }
            Log.d("MaiDian", "Set.music_n.CK ---- off")
            MobclickAgent.onEvent(App.getInstance(), "Set.music_n.CK", "off")
        }
    }
}
