/*
 * Classifies the active network as WIFI, MOBILE or UNKNOWN from its capabilities. Returns UNKNOWN
 * whenever the connectivity service, the active network or its capabilities are unavailable.
 */
package com.belvetec.ang.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkMeteredUtil {
    enum class Kind { WIFI, MOBILE, UNKNOWN }

    fun currentKind(context: Context): Kind {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return Kind.UNKNOWN
        val network = cm.activeNetwork ?: return Kind.UNKNOWN
        val caps = cm.getNetworkCapabilities(network) ?: return Kind.UNKNOWN

        // WIFI covers any unmetered network. A cellular link flagged not metered, or any Wi-Fi or
        // Ethernet transport, is reported as WIFI before the cellular check runs.
        val unmetered = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

        return when {
            unmetered -> Kind.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> Kind.MOBILE
            else -> Kind.UNKNOWN
        }
    }
}
