/*
 * Reads settings from the SharedPreferences file "fr_config"; environment music counts as on and
 * strict mode as off while unset.
 */
package app.config

import com.blankj.utilcode.util.SPUtils

object Config {
    fun getPrefs(): SPUtils {
        return SPUtils.getInstance("fr_config")
    }

    fun isEnvMusicEnabled(): Boolean {
        return getPrefs().getBoolean("is_env_music", true)
    }

    fun isStrictMode(): Boolean {
        return getPrefs().getBoolean("is_strict_mode", false)
    }
}
