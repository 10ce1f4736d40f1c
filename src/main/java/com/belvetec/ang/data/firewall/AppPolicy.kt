/*
 * Pairs a package with its UID and firewall status, defaulting to UID -1 and ALLOW.
 */
package com.belvetec.ang.data.firewall

data class AppPolicy(
    val packageName: String,
    val uid: Int = -1,
    val status: AppFirewallStatus = AppFirewallStatus.ALLOW
)
