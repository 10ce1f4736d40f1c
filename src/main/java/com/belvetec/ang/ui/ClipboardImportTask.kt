/*
 * Replaces the routing rulesets with rules parsed from clipboard text, then reports the result on
 * the main thread; only a successful reset flags a service restart and refreshes the fragment's
 * data.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.R
import com.belvetec.ang.extension.toastError
import com.belvetec.ang.extension.toastSuccess
import com.belvetec.ang.handler.SettingsChangeManager
import com.belvetec.ang.handler.SettingsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ClipboardImportTask(
    private val fragment: RulesFragment,
    private val clipboard: String
) {

    suspend fun importClipboard() {
        // The reset runs on whichever dispatcher calls importClipboard, and only its Boolean
        // result crosses to the main thread.
        val success = SettingsManager.resetRoutingRulesets(clipboard)
        withContext(Dispatchers.Main) {
            if (success) {
                SettingsChangeManager.makeRestartService()
                fragment.refreshData()
                fragment.ownerActivity.toastSuccess(R.string.toast_success)
            } else {
                fragment.ownerActivity.toastError(R.string.toast_failure)
            }
        }
    }
}
