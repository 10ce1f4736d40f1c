package com.belvetec.ang.handler

import com.belvetec.ang.util.LogUtil

/*
 * The core log-level preference.
 */
object LogLevel {
    /** Xray-core `log.loglevel` value for the OFF position. */
    const val OFF = "none"
    /**
     * Any stored value outside this list still reaches the hev mapping below as "warn".
     */
    val values = listOf(OFF, "error", "warning", "info", "debug")

    /** Saved core log level, `warning` when none is saved. */
    fun current(): String = MmkvManager.decodeSettingsString("pref_core_loglevel") ?: "warning"

    /**
     * This reads the stored preference on every access.
     */
    val isOff: Boolean get() = current() == OFF

    /**
     * The hev tunnel log level matching the core level; null when logging is off.
     */
    fun hevTunnelLevel(): String? = when (current()) {
        // "warning" and "info" both map to hev's "warn".
        OFF -> null
        "debug" -> "debug"
        "error" -> "error"
        else -> "warn"
    }

    /** Persists `value` and refreshes the app's log level. */
    fun set(value: String) {
        MmkvManager.encodeSettings("pref_core_loglevel", value)
        // The refresh runs after saving, so it reads the new value.
        LogUtil.refreshLogLevel()
    }
}
