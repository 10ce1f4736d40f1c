package com.belvetec.ang.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.ui.SimpleRulesPresentation

/**
 * The Wi-Fi the device is on, and whether it is one the user trusts (the rules screen's trusted Wi-Fi:
 * `pref_routing_trusted_wifi_enabled` and the SSIDs in `pref_routing_trusted_wifi_ssids`, separated by commas
 * or new lines).
 */
object WifiSsidUtil {
    /** The SSID without its quotes; null when not on Wi-Fi or when the system hides it. */
    @Suppress("DEPRECATION")
    fun currentSsid(context: Context): String? {
        val wifi = context.applicationContext.getSystemService(WifiManager::class.java) ?: return null
        return wifi.connectionInfo?.ssid?.removeSurrounding("\"")
            ?.takeUnless { it.isBlank() || it == WifiManager.UNKNOWN_SSID }
    }

    fun isOnTrustedWifi(context: Context): Boolean {
        if (!MmkvManager.decodeSettingsBool("pref_routing_trusted_wifi_enabled", false)) return false
        val ssid = currentSsid(context) ?: return false
        return ssid in SimpleRulesPresentation.entries(MmkvManager.decodeSettingsString("pref_routing_trusted_wifi_ssids"))
    }

    /** The DNS servers of the Wi-Fi network; empty when there is none. */
    @Suppress("DEPRECATION")
    fun wifiDnsServers(context: Context): List<String> {
        val connectivity = context.getSystemService(ConnectivityManager::class.java) ?: return emptyList()
        val network = connectivity.allNetworks.firstOrNull {
            connectivity.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        } ?: return emptyList()
        return connectivity.getLinkProperties(network)?.dnsServers?.mapNotNull { it.hostAddress }.orEmpty()
    }
}
