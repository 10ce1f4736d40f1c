package com.belvetec.ang.core

import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.EConfigType

/**
 * The Xray outbound, tagged `proxy`, that carries a stored server's traffic; its protocol is the
 * server's type in lower case.
 */
object CoreOutboundBuilder {
    /** Null for a CUSTOM server, whose whole config is stored as the user gave it. */
    fun convert(profile: ProfileItem): Any? {
        val host = profile.server.orEmpty()
        val port = profile.serverPort?.trim()?.toIntOrNull() ?: 0
        val settings = when (profile.configType) {
            EConfigType.CUSTOM -> return null
            EConfigType.WIREGUARD -> mapOf(
                "secretKey" to profile.secretKey.orEmpty(),
                "address" to list(profile.localAddress),
                "peers" to listOf(
                    mapOf(
                        "publicKey" to profile.publicKey.orEmpty(),
                        "endpoint" to "${if (':' in host) "[$host]" else host}:$port",
                        "allowedIPs" to list(profile.allowedIps).ifEmpty { listOf("0.0.0.0/0", "::/0") },
                    ),
                ),
            )
            EConfigType.HYSTERIA, EConfigType.HYSTERIA2 -> mapOf(
                "servers" to listOf(mapOf("address" to host, "port" to port, "password" to profile.password.orEmpty())),
            )
        }
        return mapOf("tag" to "proxy", "protocol" to profile.configType.name.lowercase(), "settings" to settings)
    }

    private fun list(value: String?): List<String> =
        value.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
