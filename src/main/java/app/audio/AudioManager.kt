/*
 * Keeps at most one looping MediaPlayer for background music and replaces it on each setMusicType
 * call; initAudioManager makes the same call.
 */
package app.audio

import android.media.MediaPlayer
import app.config.Config
import com.solnevik.lorvivo.App
import com.solnevik.lorvivo.R

/** The looping background music: one track per page type, played only while env music is on. */
object AudioManager {
    var mediaPlayer: MediaPlayer? = null

    fun setMusicType(type: String) {
        // The old player is released on every call, so calling again with music off in Config
        // stops it; errors from release are ignored.
        runCatching { mediaPlayer?.release() }
        mediaPlayer = null
        if (!Config.isEnvMusicEnabled()) return
        val track = when (type) {
            "type_focused" -> R.raw.music_bg_focused
            "type_guide" -> R.raw.music_bg_guide
            else -> R.raw.music_bg_home
        }
        // If creating or starting the player fails, mediaPlayer stays null and nothing is thrown.
        mediaPlayer = runCatching {
            MediaPlayer.create(App.getInstance(), track)?.apply {
                isLooping = true
                start()
            }
        }.getOrNull()
    }

    fun initAudioManager(type: String) = setMusicType(type)
}
