package com.belvetec.ang.ui

import com.belvetec.ang.R
import com.belvetec.ang.extension.toastError
import com.belvetec.ang.extension.toastSuccess

/**
 * Shows a success toast for result 0 and a failure toast otherwise.
 */
internal fun HomeFragment.showShareResult(result: Int) {
    // Any nonzero value, positive or negative, shows the failure toast.
    if (result == 0) {
        ownerActivity.toastSuccess(R.string.toast_success)
    } else {
        ownerActivity.toastError(R.string.toast_failure)
    }
}
