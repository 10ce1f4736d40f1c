package com.belvetec.ang.core

import android.content.Context
import com.belvetec.ang.dto.ConfigResult
import com.belvetec.ang.dto.V2rayConfig.RoutingBean.RulesBean
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.ChainManager
import com.belvetec.ang.handler.GeoRuleGuard
import com.belvetec.ang.handler.LogLevel
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.root.RootFirewall
import com.belvetec.ang.util.JsonUtil

/**
 * The config a core runs for a stored server. A CUSTOM server's stored config is taken as it is; any
 * other gets its outbound from [CoreOutboundBuilder] with the local SOCKS and HTTP inbounds (and Xray's
 * own tun where the tunnel asks for it) and the routing the settings hold: the expert mode's rulesets,
 * or the simple mode's destinations (`pref_routing_mode`, `pref_routing_entries`). Geo
 * references the geo files lack are then dropped, root mode's firewall plan adds its redirect inbound,
 * and the config is chained behind the chain entry when one is set.
 */
object CoreConfigBuilder {
    fun build(context: Context, guid: String, tunnel: XrayTunnel): ConfigResult {
        val profile = MmkvManager.decodeServerConfig(guid) ?: return ConfigResult(false)
        val content = if (profile.configType == EConfigType.CUSTOM) {
            MmkvManager.decodeServerRaw(guid) ?: return ConfigResult(false)
        } else {
            val outbound = CoreOutboundBuilder.convert(profile) ?: return ConfigResult(false)
            JsonUtil.toJson(
                mapOf(
                    "log" to mapOf("loglevel" to LogLevel.current()),
                    "inbounds" to inbounds(tunnel),
                    "outbounds" to listOf(
                        outbound,
                        mapOf("tag" to "direct", "protocol" to "freedom"),
                        mapOf("tag" to "block", "protocol" to "blackhole"),
                    ),
                    "routing" to mapOf("domainStrategy" to "AsIs", "rules" to rules(context, tunnel)),
                ),
            )
        }
        val result = GeoRuleGuard.apply(context, ConfigResult(true, content))
        val plan = RootFirewall.currentPlan()
        val chained = ChainManager.takes(profile)
        if (!chained && plan == null) return result
        val root = JsonUtil.parseString(result.content) ?: return result
        // Root mode's firewall sends the apps it tells apart to the ports of its redirect inbound.
        plan?.let { RootFirewall.attachTo(root, it) }
        // A skipped chain leaves the config as it is; ChainManager logs why.
        if (chained) ChainManager.attach(context, guid, profile.remarks, root)
        return result.copy(content = JsonUtil.toJson(root))
    }

    private fun inbounds(tunnel: XrayTunnel): List<Map<String, Any>> {
        val listen = if (MmkvManager.decodeSettingsBool("pref_proxy_sharing_enabled")) "0.0.0.0" else "127.0.0.1"
        val user = SettingsManager.socksUsername
        val pass = SettingsManager.socksPassword
        val accounts = if (user != null && pass != null) listOf(mapOf("user" to user, "pass" to pass)) else null
        val socks = mapOf(
            "tag" to "socks", "listen" to listen, "port" to SettingsManager.getSocksPort(), "protocol" to "socks",
            "settings" to mapOf(
                "auth" to if (accounts == null) "noauth" else "password",
                "accounts" to accounts.orEmpty(),
                "udp" to MmkvManager.decodeSettingsBool("pref_socks_enable_udp", true),
            ),
        )
        val http = mapOf(
            "tag" to "http", "listen" to listen, "port" to SettingsManager.httpPort, "protocol" to "http",
            "settings" to mapOf("accounts" to accounts.orEmpty()),
        )
        val tun = mapOf("tag" to "tun", "protocol" to "tun", "settings" to mapOf("MTU" to SettingsManager.vpnMtu))
        return listOfNotNull(socks, http, tun.takeIf { tunnel.nativeInbound })
    }

    private fun rules(context: Context, tunnel: XrayTunnel): List<RulesBean> {
        if (MmkvManager.decodeSettingsString("pref_routing_ui_mode") != "expert") {
            return SimpleRouting.selected(
                MmkvManager.decodeSettingsString("pref_routing_mode") ?: "proxyAll",
                MmkvManager.decodeSettingsString("pref_routing_entries").orEmpty(),
            )
        }
        return MmkvManager.decodeRoutingRulesets().orEmpty().filter { it.enabled }.mapNotNull { item ->
            val outcome = RuleProcess.forItem(context, item, tunnel.processForm)
            if (!outcome.emitRule) return@mapNotNull null
            RulesBean(
                outboundTag = item.outboundTag,
                domain = item.domain?.ifEmpty { null },
                ip = item.ip?.ifEmpty { null },
                network = item.network?.ifBlank { null },
                protocol = item.protocol?.ifEmpty { null },
                port = item.port?.ifBlank { null },
                process = outcome.processValues,
            )
        }
    }
}
