/*
 * Plays short sounds from a shared two-stream SoundPool, looked up by string key in soundMap. The
 * map must be filled with loaded sound IDs before playSound can find anything.
 */
package com.solnevik.lorvivo.utils

import android.media.SoundPool
import com.blankj.utilcode.util.SPUtils

object SoundHelper {


    val soundMap = hashMapOf<String, Int>()

    val soundPool: SoundPool by lazy {
        SoundPool.Builder().run {
            setMaxStreams(2)
            return@run build()
        }
    }


    fun playSound(
        type: String,
        target: Int = 1,
    ) {
        // Sound is on unless is_env_sound in the fr_config preferences is false; an unknown type
        // plays nothing.
        val soundOn = SPUtils.getInstance("fr_config").getBoolean("is_env_sound", true)
        if (soundOn) {
            soundMap[type]?.let {
                // target is the SoundPool loop count: 0 plays once, and the default of 1 repeats
                // the sound once.
                soundPool.play(it, 1f, 1f, -1, target, 1f)
            }
        }
    }


}
