package com.belvetec.ang.service

/**
 * Codes: -1 stopped or no descriptor, -2 refresh returned false, -3 refresh threw; usesHev gives
 * 0.
 */
internal fun prepareVpnCoreReload(
    running: Boolean,
    refresh: Boolean,
    refreshInterface: () -> Boolean,
    interfaceFd: () -> Int?,
    usesHev: () -> Boolean,
    onFailure: (Exception) -> Unit = {},
): Int {
    if (!running) return -1
    if (refresh) {
        val refreshed = try {
            refreshInterface()
        } catch (e: Exception) {
            onFailure(e)
            return -3
        }
        if (!refreshed) return -2
    }
    return interfaceFd()?.let { fd -> if (usesHev()) 0 else fd } ?: -1
}
