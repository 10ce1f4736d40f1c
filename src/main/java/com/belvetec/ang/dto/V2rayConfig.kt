package com.belvetec.ang.dto

/** The Xray config's parts the app builds. */
class V2rayConfig {
    class RoutingBean {
        /** One routing rule, matching all its non-null lists; a rule names an outbound or a balancer. */
        data class RulesBean(
            var outboundTag: String? = null,
            var balancerTag: String? = null,
            val domain: List<String>? = null,
            val ip: List<String>? = null,
            val network: String? = null,
            val user: List<String>? = null,
            val protocol: List<String>? = null,
            val port: String? = null,
            val process: List<String>? = null,
        )
    }
}
