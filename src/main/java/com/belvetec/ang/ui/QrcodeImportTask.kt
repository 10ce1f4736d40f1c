/*
 * Replaces the routing rulesets with rules decoded from a scanned QR code, then reports the result
 * on the main thread; only a successful reset flags a service restart and refreshes the fragment's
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

internal class QrcodeImportTask(
    private val fragment: RulesFragment,
    private val qrcode: String
) {

    suspend fun importQrcode() {
        // The reset runs on whichever dispatcher calls importQrcode, and only its Boolean result
        // crosses to the main thread.
        val success = SettingsManager.resetRoutingRulesets(qrcode)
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
