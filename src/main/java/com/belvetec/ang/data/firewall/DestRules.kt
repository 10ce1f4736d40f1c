package com.belvetec.ang.data.firewall

/** A firewall rule for a domain; [uidScope] is the app's package name, or "*" for every app. */
data class DomainRule(val uidScope: String, val domain: String, val status: DestRuleStatus)

/** A firewall rule for an IP address or CIDR; [uidScope] is the app's package name, or "*" for every app. */
data class IpRule(val uidScope: String, val ip: String, val status: DestRuleStatus)
