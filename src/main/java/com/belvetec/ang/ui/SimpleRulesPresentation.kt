/*
 * Pure functions that turn saved routing settings and connection state into small enums and flags
 * for a screen to render, with no shared state between calls. sites and apps each reduce a mode
 * plus the current entries or selection to one outcome value and some display flags, and appMode
 * maps two stored booleans to the AppMode that apps takes. entries splits a raw text field into
 * items, and entryKind classifies each item.
 */
package com.belvetec.ang.ui

object SimpleRulesPresentation {
    enum class SiteMode { ALL, ONLY, EXCLUDE }
    enum class AppMode { ALL, ONLY, EXCLUDE }
    enum class EntryKind { DOMAIN, DOMAIN_LIST, IP_LIST, IP, PATTERN }
    enum class ApplyStatus { PENDING, SAVED, SAVED_DISCONNECTED }

    enum class SiteOutcome { ALL, ALL_EXCEPT_RU, ONLY_EMPTY, ONLY_FOREIGN, ONLY_ENTRIES, EXCLUDE_EMPTY, EXCLUDE_EMPTY_RU, EXCLUDE_ENTRIES }
    enum class AppOutcome { ALL, EMPTY_ONLY, EMPTY_EXCLUDE, ONLY, EXCLUDE }

    data class Sites(
        val outcome: SiteOutcome,
        val showEntries: Boolean,
        val ruDirect: Boolean,
        val foreignAvailable: Boolean,
        val foreignProxy: Boolean
    )

    data class Apps(val outcome: AppOutcome, val firewallChangesSelection: Boolean)

    fun sites(
        mode: SiteMode,
        hasEntries: Boolean,
        ruDirect: Boolean,
        foreignProxy: Boolean
    ): Sites {
        /**
         * Entries take priority over the toggles: ONLY with entries and foreignProxy true gives
         * ONLY_ENTRIES, and EXCLUDE with entries and ruDirect true gives EXCLUDE_ENTRIES.
         */
        val outcome = when (mode) {
            SiteMode.ALL -> if (ruDirect) SiteOutcome.ALL_EXCEPT_RU else SiteOutcome.ALL
            SiteMode.ONLY -> when {
                hasEntries -> SiteOutcome.ONLY_ENTRIES
                foreignProxy -> SiteOutcome.ONLY_FOREIGN
                else -> SiteOutcome.ONLY_EMPTY
            }
            SiteMode.EXCLUDE -> when {
                hasEntries -> SiteOutcome.EXCLUDE_ENTRIES
                ruDirect -> SiteOutcome.EXCLUDE_EMPTY_RU
                else -> SiteOutcome.EXCLUDE_EMPTY
            }
        }
        /**
         * foreignProxy is reported only in ONLY mode, so ALL or EXCLUDE with foreignProxy true
         * still yield false, while ruDirect passes through unchanged.
         */
        return Sites(
            outcome = outcome,
            showEntries = mode != SiteMode.ALL,
            ruDirect = ruDirect,
            foreignAvailable = mode == SiteMode.ONLY,
            foreignProxy = mode == SiteMode.ONLY && foreignProxy
        )
    }

    /**
     * When enabled is false the result is ALL whatever bypass holds.
     */
    fun appMode(enabled: Boolean, bypass: Boolean): AppMode = when {
        !enabled -> AppMode.ALL
        bypass -> AppMode.EXCLUDE
        else -> AppMode.ONLY
    }

    fun apps(
        mode: AppMode,
        selected: Set<String>,
        firewallPackages: Set<String> = emptySet()
    ): Apps = when (mode) {
        AppMode.ALL -> Apps(AppOutcome.ALL, firewallChangesSelection = false)
        // The flag is set when a firewall package is missing from the selection: selected {a} with
        // firewall {a, b} gives true.
        AppMode.ONLY -> {
            if (selected.isEmpty()) Apps(AppOutcome.EMPTY_ONLY, firewallChangesSelection = false)
            else Apps(AppOutcome.ONLY, firewallChangesSelection = firewallPackages.any { it !in selected })
        }
        // Here the flag is set when any selected package also appears in firewallPackages.
        AppMode.EXCLUDE -> {
            if (selected.isEmpty()) Apps(AppOutcome.EMPTY_EXCLUDE, firewallChangesSelection = false)
            else Apps(AppOutcome.EXCLUDE, firewallChangesSelection = selected.any { it in firewallPackages })
        }
    }

    fun installedAppSelectionCount(
        packages: Set<String>,
        installedPackages: Set<String>?
    ): Int? {
        // An empty set gives 0 even when installedPackages is null. Otherwise a null installed set
        // yields null, and packages {a, b} with installed {b, c} yields 1.
        if (packages.isEmpty()) return 0
        return installedPackages?.let { packages.count(it::contains) }
    }

    /**
     * Being disconnected outranks a pending restart.
     */
    fun applyStatus(connected: Boolean, restartPending: Boolean): ApplyStatus = when {
        !connected -> ApplyStatus.SAVED_DISCONNECTED
        restartPending -> ApplyStatus.PENDING
        else -> ApplyStatus.SAVED
    }

    /**
     * Null becomes an empty list, and "a, b\n\nc" becomes [a, b, c].
     */
    fun entries(value: String?): List<String> =
        value.orEmpty().split(',', '\n').map { it.trim() }.filter { it.isNotEmpty() }

    fun entryKind(value: String): EntryKind {
        val payload = value.substringBefore('/')
        return when {
            value.startsWith("geosite:", true) ||
                value.startsWith("ext:", true) -> EntryKind.DOMAIN_LIST
            value.startsWith("geoip:", true) -> EntryKind.IP_LIST
            payload.contains(':') &&
                payload.all { it in "0123456789abcdefABCDEF:." } -> EntryKind.IP
            payload.split('.').let { labels ->
                labels.size == 4 &&
                    labels.all { it.toIntOrNull()?.let { n -> n in 0..255 } == true }
            } -> EntryKind.IP
            value.startsWith("regexp:", true) ||
                value.startsWith("keyword:", true) -> EntryKind.PATTERN
            else -> EntryKind.DOMAIN
        }
    }

    /**
     * The result is true only when connected, no restart is pending and trustedMatch holds.
     */
    fun showTrustedWifi(connected: Boolean, restartPending: Boolean, trustedMatch: Boolean) =
        connected && !restartPending && trustedMatch
}
