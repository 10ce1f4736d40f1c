/*
 * Resets routing rulesets from the preset at index and always flags a service restart, without
 * checking whether the reset succeeded.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.R
import com.belvetec.ang.extension.toastSuccess
import com.belvetec.ang.handler.SettingsChangeManager
import com.belvetec.ang.handler.SettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PredefinedImportTask(
    private val fragment: RulesFragment,
    private val index: Int
) {

    suspend fun CoroutineScope.importPredefined() {
        SettingsManager.resetRoutingRulesetsFromPresets(fragment.ownerActivity, index)
        SettingsChangeManager.makeRestartService()
        // This is launched in the receiver scope rather than awaited, so importPredefined returns
        // before the refresh and the toast run on the main thread.
        launch(Dispatchers.Main) {
            fragment.refreshData()
            fragment.ownerActivity.toastSuccess(R.string.toast_success)
        }
    }
}
