package com.belvetec.ang.dto.entities

/**
 * One routing rule of the expert mode; the lists are matched as Xray matches them. A [locked] rule stays when
 * the rules are replaced by an import or a preset.
 */
data class RulesetItem(
    val enabled: Boolean = true,
    val outboundTag: String? = null,
    val process: List<String>? = null,
    val domain: List<String>? = null,
    val ip: List<String>? = null,
    val protocol: List<String>? = null,
    val port: String? = null,
    val network: String? = null,
    val remarks: String? = null,
    val locked: Boolean = false,
)
