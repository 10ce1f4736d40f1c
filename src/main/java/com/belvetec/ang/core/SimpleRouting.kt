package com.belvetec.ang.core

import com.belvetec.ang.core.RuleProcess.Form
import com.belvetec.ang.dto.V2rayConfig.RoutingBean.RulesBean

/**
 * Routing rules built from the simple routing form.
 *
 * Modes (config field `routingMode`):
 * - `proxyAll` -> no rules
 * - `proxySelected` -> ONLY the selected destinations go via proxy, all other
 *   traffic stays direct
 * - any other mode -> the selected destinations go direct, all other traffic via proxy
 */
object SimpleRouting {

    /**
     * Rules for the selected destinations (domains/geosite entries and IPs/geoip entries)
     * plus a catch-all rule for the remaining tcp/udp traffic.
     * [proxyBalancer]: when set, rules targeting `proxy` use this balancer tag instead
     * of the `proxy` outbound.
     */
    fun selected(
        mode: String,
        entries: String,
        proxyBalancer: String? = null,
    ): List<RulesBean> {
        if (mode == "proxyAll") return emptyList()
        // Entries may be split by commas or newlines. They are trimmed, and blank ones are
        // dropped.
        val list = entries.split(",", "\n")
            .map { it.trim() }.filter { it.isNotEmpty() }
        val ips = mutableListOf<String>()
        val domains = mutableListOf<String>()
        for (entry in list) {
            val host = entry.substringBefore('/')
            // geoip: entries, IPv6-like and dotted IPv4 addresses (optionally with /prefix) are IP rules
            when {
                entry.startsWith("geoip:", ignoreCase = true) ||
                    (host.contains(':') && host.all { it in "0123456789abcdefABCDEF:." }) ||
                    host.split('.').let { parts ->
                        parts.size == 4 && parts.all { it.toIntOrNull()?.let { n -> n in 0..255 } == true }
                    } -> ips += entry
                else -> domains += entry
            }
        }
        val proxySelected = mode == "proxySelected"
        val selectedTag = if (proxySelected) "proxy" else "direct"
        val rest = if (proxySelected) "direct" else "proxy"
        val rules = mutableListOf<RulesBean>()
        if (domains.isNotEmpty()) {
            rules += RulesBean(outboundTag = selectedTag, domain = domains)
        }
        if (ips.isNotEmpty()) {
            rules += RulesBean(outboundTag = selectedTag, ip = ips)
        }
        // The catch-all rule comes last, so the rules for the selected destinations above it are
        // matched first.
        rules += RulesBean(outboundTag = rest, network = "tcp,udp")
        // Rules going to "proxy" are sent to the balancer instead.
        if (proxyBalancer != null) {
            for (rule in rules) {
                if (rule.outboundTag == "proxy") {
                    // The outbound tag is cleared, so the rule carries only the balancer tag.
                    rule.outboundTag = null
                    rule.balancerTag = proxyBalancer
                }
            }
        }
        return rules
    }

    /** `direct` rule for the given apps; `null` when the resulting list is empty. */
    fun ruAppRule(
        form: RuleProcess.Form,
        packages: List<String>,
        resolveUids: (List<String>) -> List<String>,
    ): RulesBean? {
        val localUids = when (form) {
            Form.NAMES -> packages
            // In UIDS form the package names are first resolved through resolveUids.
            Form.UIDS -> resolveUids(packages)
            // Nothing to match on, so no rule.
            Form.UNAVAILABLE -> emptyList()
        }.ifEmpty { null }
        return localUids?.let { RulesBean(user = it, outboundTag = "direct") }
    }
}
