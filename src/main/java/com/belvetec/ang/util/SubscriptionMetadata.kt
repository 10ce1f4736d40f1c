/*
 * Holds optional subscription details; every field is nullable and defaults to null, so callers
 * set only the values they have.
 */
package com.belvetec.ang.util

data class SubscriptionMetadata(
    val description: String? = null,
    val supportUrl: String? = null,
    val webPageUrl: String? = null,
    val trafficUsedBytes: Long? = null,
    val trafficTotalBytes: Long? = null,
    val expireAtSeconds: Long? = null,
    val updateIntervalMinutes: Long? = null
)
