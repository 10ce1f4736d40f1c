/*
 * Re-renders the fragment's connection notices each time the restart-pending flow emits.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.handler.SettingsChangeManager

internal class RestartPendingWatcher(private val fragment: RulesFragment) {

    suspend fun watch() {
        // Suspends for as long as the flow keeps emitting; cancelling the calling coroutine stops
        // watching.
        SettingsChangeManager.restartServicePending.collect {
            fragment.renderConnectionNotices()
        }
    }
}
