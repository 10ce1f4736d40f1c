package com.belvetec.ang.handler

import android.content.Context
import com.belvetec.ang.dto.entities.RulesetItem
import com.belvetec.ang.util.JsonUtil
import java.util.Locale

/**
 * The settings the app reads, with their defaults. Numbers are stored as text, as a preference screen
 * writes them; text that is not a number counts as the default.
 */
object SettingsManager {
    /** The addresses the VPN interface takes: IPv4 in a /30, IPv6 in a /126. */
    data class VpnInterfaceAddressConfig(val ipv4Client: String, val ipv6Client: String)

    /** VPN mode (the default) or proxy only (`pref_mode` = "proxy"); root mode, when on, comes first. */
    val isVpnMode: Boolean
        get() = MmkvManager.decodeSettingsString("pref_mode") != "proxy"

    /** Root mode: no VpnService; iptables rules through su send the traffic to the core. */
    fun isRootMode(): Boolean = MmkvManager.decodeSettingsBool("pref_root_mode", false)

    /** Whether the hev tunnel carries the VPN's traffic to the core's proxy port, rather than the core's own tun. */
    fun isUsingHevTun(): Boolean = MmkvManager.decodeSettingsBool("pref_use_hev_tunnel", true)

    /** The firewall is on, and a tunnel (VPN or root) is there to enforce it. */
    fun isFirewallEffective(): Boolean =
        FirewallManager.isEnabled() && (isVpnMode || isRootMode())

    val vpnMtu: Int
        get() = intSetting("pref_vpn_mtu", 1500)

    /** The DNS servers the VPN interface hands out, comma-separated in `pref_vpn_dns`. */
    val vpnDnsServers: List<String>
        get() = MmkvManager.decodeSettingsString("pref_vpn_dns", "1.1.1.1").orEmpty()
            .split(',').map { it.trim() }.filter { it.isNotEmpty() }

    val currentVpnInterfaceAddressConfig = VpnInterfaceAddressConfig("10.10.14.1", "fd00:10:10:14::1")

    /** Whether an enabled expert rule sends the private addresses (`geoip:private`) direct. */
    fun routingRulesetsBypassLan(): Boolean =
        MmkvManager.decodeRoutingRulesets().orEmpty().any {
            it.enabled && it.outboundTag == "direct" && "geoip:private" in it.ip.orEmpty()
        }

    /**
     * Replaces the expert routing rules with those in [content], a JSON list of rules; the locked rules stay,
     * first. False, with nothing changed, when [content] holds no rule.
     */
    fun resetRoutingRulesets(content: String): Boolean {
        val rulesets = JsonUtil.fromJsonSafe(content, Array<RulesetItem?>::class.java)?.filterNotNull()
        if (rulesets.isNullOrEmpty()) return false
        MmkvManager.encodeRoutingRulesets(MmkvManager.decodeRoutingRulesets().orEmpty().filter { it.locked } + rulesets)
        return true
    }

    /** Replaces the expert routing rules with the preset at [index] of `R.array.routing_presets`. */
    fun resetRoutingRulesetsFromPresets(context: Context, index: Int): Boolean =
        resetRoutingRulesets(context.assets.open("routing_preset_$index.json").bufferedReader().use { it.readText() })

    /** The local SOCKS proxy port. */
    fun getSocksPort(): Int = intSetting("pref_socks_port", 1080)

    /** The local HTTP proxy port, the one after the SOCKS port. */
    val httpPort: Int
        get() = getSocksPort() + 1

    /** The local proxies' credentials; null (no authentication) while blank. */
    val socksUsername: String?
        get() = MmkvManager.decodeSettingsString("pref_socks_username")?.takeIf { it.isNotBlank() }

    val socksPassword: String?
        get() = MmkvManager.decodeSettingsString("pref_socks_password")?.takeIf { it.isNotBlank() }

    /** The URL delay tests fetch. */
    fun getDelayTestUrl(): String =
        MmkvManager.decodeSettingsString("pref_delay_test_url")?.takeIf { it.isNotBlank() }
            ?: "https://www.gstatic.com/generate_204"

    /** The app's language: a language tag in `pref_language`, or the system's for "auto" (the default). */
    fun getLocale(): Locale =
        MmkvManager.decodeSettingsString("pref_language", "auto")
            .takeUnless { it.isNullOrBlank() || it == "auto" }
            ?.let { Locale.forLanguageTag(it) }
            ?: Locale.getDefault()

    private fun intSetting(key: String, defaultValue: Int): Int =
        MmkvManager.decodeSettingsString(key)?.trim()?.toIntOrNull() ?: defaultValue
}
