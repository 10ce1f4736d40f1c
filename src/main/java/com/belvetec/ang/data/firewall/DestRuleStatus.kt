package com.belvetec.ang.data.firewall

/** A domain or IP rule of the firewall: the destination is trusted or blocked. */
enum class DestRuleStatus {
    TRUST,
    BLOCK,
}
