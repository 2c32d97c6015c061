package app.config

import f.e.a.a.g_2

/**
 * Settings read from the "fr_config" store; env music defaults on, strict mode off.
 */
object Config {
    fun getPrefs(): g_2 {
        return g_2.b("fr_config")
    }

    fun isEnvMusicEnabled(): Boolean {
        return getPrefs().a("is_env_music", true)
    }

    fun isStrictMode(): Boolean {
        return getPrefs().a("is_strict_mode", false)
    }
}
