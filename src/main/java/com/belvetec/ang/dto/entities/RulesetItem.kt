package com.belvetec.ang.dto.entities

/** One routing rule of the expert mode; the lists are matched as Xray matches them. */
data class RulesetItem(
    val enabled: Boolean = true,
    val outboundTag: String? = null,
    val process: List<String>? = null,
    val domain: List<String>? = null,
    val ip: List<String>? = null,
    val protocol: List<String>? = null,
    val port: String? = null,
    val network: String? = null,
)
