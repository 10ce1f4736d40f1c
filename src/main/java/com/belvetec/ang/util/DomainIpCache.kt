/*
 * Remembers the domain last seen for each IP address, in a size-bounded LRU map keyed by a
 * normalized IP. put and get normalize the IP the same way, so lookups match stored keys.
 */
package com.belvetec.ang.util

import android.util.LruCache
import java.util.Locale

object DomainIpCache {
    /**
     * Holds at most 2048 entries and evicts the least recently used one.
     */
    private val cache = LruCache<String, String>(2048)

    fun put(ip: String, domain: String) {
        val normalizedIp = normalizeIp(ip) ?: return
        val normalizedDomain = normalizeDomain(domain) ?: return
        if (normalizedDomain == normalizedIp) return
        cache.put(normalizedIp, normalizedDomain)
    }

    fun get(ip: String): String? {
        val normalizedIp = normalizeIp(ip) ?: return null
        return cache.get(normalizedIp)
    }

    /**
     * Returns null for names unusable as a domain: blank, localhost, anything with a colon, or no
     * letter. For example, "1.2.3.4." gives null and "Example.COM." gives "example.com".
     */
    fun normalizeDomain(domain: String?): String? {
        val normalized = domain?.trim()?.trimEnd('.')?.lowercase(Locale.ROOT).orEmpty()
        if (normalized.isEmpty()) return null
        if (normalized == "localhost") return null
        if (normalized.indexOf(':') >= 0) return null
        // Reject plain IPv4-like values and names without any letter
        if (normalized.all { it.isDigit() || it == '.' } || normalized.any { it.isLetter() }.not()) return null
        return normalized
    }

    private fun normalizeIp(ip: String): String? {
        // Strips a leading slash and any "%zone" suffix, so "/fe80::1%wlan0" becomes "fe80::1". An
        // empty result gives null.
        return ip.trim().removePrefix("/").substringBefore('%').takeIf { it.isNotEmpty() }
    }
}
