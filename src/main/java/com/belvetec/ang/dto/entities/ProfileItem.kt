package com.belvetec.ang.dto.entities

import com.belvetec.ang.enums.EConfigType

/**
 * A stored server. [subscriptionId] is empty for one that belongs to no subscription; [customProtocol] names
 * the protocol of a CUSTOM one; [allowedIps] and [localAddress] are a WireGuard profile's comma-separated lists.
 * [password] is a Hysteria server's password; [secretKey] and [publicKey] are a WireGuard profile's own key and
 * its peer's.
 */
data class ProfileItem(
    val configType: EConfigType,
    val subscriptionId: String = "",
    val remarks: String = "",
    val server: String? = null,
    val serverPort: String? = null,
    val password: String? = null,
    val customProtocol: String? = null,
    val browserDialerMode: String? = null,
    val allowedIps: String? = null,
    val localAddress: String? = null,
    val secretKey: String? = null,
    val publicKey: String? = null,
)
