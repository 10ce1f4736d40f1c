package com.belvetec.ang.data.firewall

/**
 * What the firewall does with an app: let it through the proxy, block it (always, or only on Wi-Fi or mobile
 * data), keep it to the destinations trusted for it, or send it direct.
 */
enum class AppFirewallStatus {
    ALLOW,
    BLOCK,
    BLOCK_WIFI,
    BLOCK_MOBILE,
    ISOLATE,
    BYPASS_DIRECT,
}
