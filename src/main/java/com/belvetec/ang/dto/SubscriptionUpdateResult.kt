package com.belvetec.ang.dto

/**
 * What updating one subscription's servers came to: the servers stored, the entries that were no server the
 * app reads, and the reason when the update failed (nothing was changed then).
 */
data class SubscriptionUpdateResult(
    val stored: Int = 0,
    val skipped: Int = 0,
    val error: String? = null,
)
