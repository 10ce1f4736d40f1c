package com.belvetec.ang.handler

import com.belvetec.ang.data.firewall.AppFirewallStatus
import com.belvetec.ang.data.firewall.AppPolicy
import com.belvetec.ang.data.firewall.DomainRule
import com.belvetec.ang.data.firewall.IpRule
import com.belvetec.ang.util.JsonUtil

/**
 * The firewall's stored state: on or off (`pref_firewall_enabled`), the connection log
 * (`pref_firewall_log_enabled`), and, each a JSON list in the settings, the app policies
 * (`firewall_policies`) and the domain and IP rules (`firewall_domains`, `firewall_ips`).
 */
object FirewallManager {
    fun isEnabled(): Boolean = MmkvManager.decodeSettingsBool("pref_firewall_enabled", false)

    fun isLogEnabled(): Boolean = MmkvManager.decodeSettingsBool("pref_firewall_log_enabled", false)

    /** The apps with a policy other than ALLOW. */
    fun allNonDefaultPolicies(): List<AppPolicy> =
        list("firewall_policies", Array<AppPolicy>::class.java).filter { it.status != AppFirewallStatus.ALLOW }

    fun allDomains(): List<DomainRule> = list("firewall_domains", Array<DomainRule>::class.java)

    fun allIps(): List<IpRule> = list("firewall_ips", Array<IpRule>::class.java)

    /** Whether a policy blocks an app on one kind of network only, so a change of network changes the rules. */
    fun hasNetworkRestrictedPolicies(): Boolean =
        allNonDefaultPolicies().any {
            it.status == AppFirewallStatus.BLOCK_WIFI || it.status == AppFirewallStatus.BLOCK_MOBILE
        }

    /** The apps the firewall acts on, which per-app proxy must keep in the tunnel; none while it is off. */
    fun packagesRequiringTunnel(): Set<String> {
        if (!isEnabled()) return emptySet()
        val policies = allNonDefaultPolicies()
            .filter { it.status != AppFirewallStatus.BYPASS_DIRECT }.map { it.packageName }
        val scoped = (allDomains().map { it.uidScope } + allIps().map { it.uidScope }).filter { it != "*" }
        return (policies + scoped).toSet()
    }

    private fun <T> list(key: String, type: Class<Array<T>>): List<T> =
        MmkvManager.decodeSettingsString(key)?.let { JsonUtil.fromJsonSafe(it, type) }?.toList().orEmpty()
}
