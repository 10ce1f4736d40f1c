package com.belvetec.ang.handler

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Settings that only take effect when the service restarts: a change marks the restart as pending.
 */
object SettingsChangeManager {
    private val pending = MutableStateFlow(false)

    /** True from a change that needs a restart until the service restarts. */
    val restartServicePending: StateFlow<Boolean> = pending.asStateFlow()

    fun makeRestartService() {
        pending.value = true
    }

    /** The service (re)started its core on the current settings. */
    fun clearRestartService() {
        pending.value = false
    }
}
