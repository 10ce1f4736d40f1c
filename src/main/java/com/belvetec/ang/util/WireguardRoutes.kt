package com.belvetec.ang.util

import java.net.InetAddress

/**
 * The private prefixes a WireGuard profile reaches through its tunnel. With LAN bypass the VPN routes leave
 * the private ranges out, so these are routed in again.
 */
object WireguardRoutes {
    // RFC 1918 and IPv6 unique local addresses.
    private val PRIVATE = listOf("10.0.0.0/8", "172.16.0.0/12", "192.168.0.0/16", "fc00::/7").mapNotNull(::parse)

    /**
     * The entries of the comma-separated [allowedIps] and [localAddress] lists that lie in a private range, as
     * "address/prefix" with the host bits cleared; a bare address is one host. 0.0.0.0/0 is not private.
     */
    fun privateRoutesFor(allowedIps: String?, localAddress: String?): List<String> =
        listOfNotNull(allowedIps, localAddress).flatMap { it.split(',') }
            .mapNotNull { parse(it.trim()) }
            .filter { route -> PRIVATE.any { it.contains(route) } }
            .map { it.toString() }
            .distinct()

    private class Prefix(val address: ByteArray, val length: Int) {
        fun contains(other: Prefix) =
            other.address.size == address.size && other.length >= length &&
                masked(other.address, length).contentEquals(address)

        override fun toString() = "${InetAddress.getByAddress(address).hostAddress}/$length"
    }

    private fun parse(value: String): Prefix? {
        val host = value.substringBefore('/')
        if (!Utils.isPureIpAddress(host)) return null
        val bytes = InetAddress.getByName(host).address
        val length = value.substringAfter('/', "${bytes.size * 8}").toIntOrNull()
            ?.takeIf { it in 0..bytes.size * 8 } ?: return null
        return Prefix(masked(bytes, length), length)
    }

    private fun masked(bytes: ByteArray, length: Int) = ByteArray(bytes.size) { i ->
        val keep = (length - i * 8).coerceIn(0, 8)
        (bytes[i].toInt() and (0xFF00 shr keep)).toByte()
    }
}
