/*
 * Holds one UID's connection-log totals and last-seen time; the package name may be null.
 */
package com.belvetec.ang.data.firewall

data class ConnLogAppAggregate(
    val uid: Int,
    val packageName: String?,
    val conns: Int,
    val attempts: Int,
    val lastSeen: Long,
    val destinations: Int,
    val blockedCount: Int
)
