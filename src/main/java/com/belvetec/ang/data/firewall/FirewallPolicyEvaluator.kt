package com.belvetec.ang.data.firewall

import com.belvetec.ang.util.NetworkMeteredUtil

object FirewallPolicyEvaluator {
    /** Whether an app with [status] is blocked on [network]; on an unknown network only BLOCK blocks. */
    fun shouldBlock(status: AppFirewallStatus, network: NetworkMeteredUtil.Kind): Boolean = when (status) {
        AppFirewallStatus.BLOCK -> true
        AppFirewallStatus.BLOCK_WIFI -> network == NetworkMeteredUtil.Kind.WIFI
        AppFirewallStatus.BLOCK_MOBILE -> network == NetworkMeteredUtil.Kind.MOBILE
        else -> false
    }
}
