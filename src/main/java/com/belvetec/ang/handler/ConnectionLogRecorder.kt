package com.belvetec.ang.handler

/**
 * The firewall's connection log: the latest flows the tunnel saw, with the app that owns each, kept in
 * memory while `FirewallManager.isLogEnabled()`.
 */
object ConnectionLogRecorder {
    data class Entry(
        val proto: String,
        val srcPort: Int,
        val dst: String,
        val dstPort: Int,
        val uid: Int,
        val host: String?,
        val time: Long,
    )

    private const val MAX_ENTRIES = 500
    private val entries = ArrayDeque<Entry>()

    /** Records one flow; the oldest goes once [MAX_ENTRIES] are kept. */
    fun offer(proto: String, srcPort: Int, dst: String, dstPort: Int, uid: Int, host: String?) {
        if (!FirewallManager.isLogEnabled()) return
        synchronized(entries) {
            if (entries.size == MAX_ENTRIES) entries.removeFirst()
            entries.addLast(Entry(proto, srcPort, dst, dstPort, uid, host, System.currentTimeMillis()))
        }
    }
}
