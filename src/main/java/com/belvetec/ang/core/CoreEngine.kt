package com.belvetec.ang.core

import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.root.RootFirewall
import com.belvetec.ang.util.LogUtil

/**
 * Which engine runs a given server.
 */
object CoreEngine {

    const val RYNET_NAME = "ryNet"

    const val XRAY_NAME = "Xray"

    /**
     * The engine named by the `pref_core_engine` setting. ryNet unless the setting is "xray".
     */
    fun preferred(): Kind =
        if (MmkvManager.decodeSettingsString("pref_core_engine", "rynet") == "xray") {
            Kind.XRAY
        } else {
            Kind.RYNET
        }

    /** The engine that will actually carry `profile` right now, logging the choice and, for Xray, why. */
    fun plan(guid: String?, profile: ProfileItem?): Kind {
        // With Xray preferred, or with no guid or profile to check, Xray is chosen without logging
        // a reason.
        if (preferred() == Kind.XRAY || guid == null || profile == null) return Kind.XRAY
        val reason = configReason() ?: xrayReason(guid, profile)
        if (reason == null) {
            LogUtil.w("fish.shrimp.ng", "Core: ryNet for '${profile.remarks}'")
            return Kind.RYNET
        }
        LogUtil.w("fish.shrimp.ng", "Core: Xray for '${profile.remarks}': $reason")
        return Kind.XRAY
    }

    /**
     * Why the current setup needs Xray regardless of the server: in root mode, a firewall plan
     * that maps app UIDs to ports. Null when nothing in the config stands in ryNet's way.
     */
    fun configReason(): String? {
        // No plan, or an empty UID-to-port map, does not force Xray.
        if (SettingsManager.isRootMode() && RootFirewall.currentPlan()?.portByUid?.isNotEmpty() == true) {
            return "root-mode firewall tells apps apart (per-app domain rules or the connection log)"
        }
        return null
    }

    /**
     * The last server ryNet refused, with the reason, so later plans for it go to Xray.
     */
    @Volatile
    private var rejected: Pair<String, String>? = null

    fun reject(guid: String?, reason: String) {
        LogUtil.w("fish.shrimp.ng", "Core: ryNet cannot run this server, using Xray: $reason")
        // Only one rejection is remembered, so a later reject for another server sends the earlier
        // one back to ryNet. A null guid is only logged.
        if (guid != null) rejected = guid to reason
    }

    /** Why this server cannot run on ryNet right now -- or nothing, when it can. */
    private fun xrayReason(guid: String, profile: ProfileItem): String? {
        if (profile.configType == EConfigType.WIREGUARD) return "WireGuard"
        if (profile.configType == EConfigType.HYSTERIA) return "Hysteria 1"
        if (!profile.browserDialerMode.isNullOrEmpty()) return "browser dialer"

        // Matches only the same guid, and a matching server stays on Xray until another server is
        // rejected.
        rejected?.takeIf { it.first == guid }?.let { return "turned down earlier: ${it.second}" }
        if (!RynetCore.isAvailable) return "no ryNet library for this device"
        return null
    }

    enum class Kind { XRAY, RYNET }
}
