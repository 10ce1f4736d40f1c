package com.belvetec.ang.core

import android.os.Build
import com.belvetec.ang.dto.entities.RulesetItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsManager

/**
 * What this device's configuration means in terms of which parts of the VPN must run.
 */
data class XrayTunnel(
    /** Which of the configuration's core engines is active. */
    val engine: CoreEngine.Kind,
    /**
     * Whether the Hev tun is used: only when preferred, and not when [useHev] refuses it
     * because of enabled process rules in expert mode.
     */
    val configUsesHev: Boolean,
    /** Whether VpnService needs an internal Xray tun to become a VPN construct. */
    val nativeInbound: Boolean,
    /** How exclusions can be represented for the active engine. */
    val processForm: RuleProcess.Form,
    /** Whether enabled process rules in expert mode make [useHev] refuse Hev, regardless of preference. */
    val preserveDestination: Boolean
) {
    /** Whether Hev runs for the Xray engine. */
    val runsHev: Boolean
        get() = engine == CoreEngine.Kind.XRAY && configUsesHev

    companion object {
        /**
         * Hev is used when preferred, unless an owner-UID capable VPN in expert mode has an
         * enabled rule with at least one non-blank process entry. Passed in as parameters, so
         * the decision is testable without Android state.
         */
        internal fun useHev(
            preferred: Boolean,
            ownerCapableVpn: Boolean,
            expert: Boolean,
            rules: List<RulesetItem>,
        ): Boolean {
            // A null process list counts as empty, and blank entries alone never trigger this.
            // When Hev is not preferred, this is always false.
            val expertProcessRules = preferred && expert &&
                rules.any { it.enabled && it.process.orEmpty().any { p -> p.isNotBlank() } }
            return preferred && !(ownerCapableVpn && expertProcessRules)
        }

        /**
         * The facts about the configuration and what shape the exception list takes,
         * derived from the active config, the settings and the current Android version.
         */
        fun selected(preferred: Boolean = SettingsManager.isUsingHevTun()): XrayTunnel {
            // With no selected server, guid is null, no config is decoded, and CoreEngine.plan
            // receives null for both.
            val guid = MmkvManager.getSelectServer()
            return plan(CoreEngine.plan(guid, guid?.let { MmkvManager.decodeServerConfig(it) }), preferred)
        }

        /**
         * The shape of the exception list and the tunnel outcomes of an already-decided
         * [engine], with [preferred] telling whether the Hev tun is wanted.
         */
        fun plan(engine: CoreEngine.Kind, preferred: Boolean = SettingsManager.isUsingHevTun()): XrayTunnel {
            val rootMode = SettingsManager.isRootMode()
            // Root mode overrides VPN mode, so the two are never treated as active together.
            val vpnMode = SettingsManager.isVpnMode && !rootMode
            // Owner-UID handling needs Android 10 (Q) or later, a non-root VPN and the Xray
            // engine.
            val ownerCapableVpn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && vpnMode &&
                engine == CoreEngine.Kind.XRAY
            val expert = ownerCapableVpn &&
                MmkvManager.decodeSettingsString("pref_routing_ui_mode") == "expert"
            // Rulesets are only read when they can change the Hev decision.
            val rules = if (expert) MmkvManager.decodeRoutingRulesets().orEmpty() else emptyList()
            // Passing true keeps the rule check separate from the user's preference, so
            // preserveDestination reflects the rules even when Hev is not preferred.
            val hevAllowed = useHev(true, ownerCapableVpn, expert, rules)
            val configUsesHev = preferred && hevAllowed
            val processForm = when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> RuleProcess.Form.UNAVAILABLE
                // Order matters: RYNET gets NAMES before the UID branch is tried, whatever
                // configUsesHev is.
                engine == CoreEngine.Kind.RYNET && (vpnMode || rootMode) -> RuleProcess.Form.NAMES
                // UIDS only when Xray's own tun carries the VPN traffic.
                vpnMode && !configUsesHev -> RuleProcess.Form.UIDS
                else -> RuleProcess.Form.UNAVAILABLE
            }
            return XrayTunnel(
                engine = engine,
                configUsesHev = configUsesHev,
                nativeInbound = vpnMode && !configUsesHev,
                processForm = processForm,
                preserveDestination = !hevAllowed,
            )
        }
    }
}
