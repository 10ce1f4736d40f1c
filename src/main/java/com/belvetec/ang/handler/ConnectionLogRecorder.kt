package com.belvetec.ang.handler

import com.belvetec.ang.util.LogUtil

/** The firewall's connection log: each flow the tunnel saw, with the app that owns it, while `FirewallManager.isLogEnabled()`. */
object ConnectionLogRecorder {
    fun offer(proto: String, srcPort: Int, dst: String, dstPort: Int, uid: Int, host: String?) {
        if (!FirewallManager.isLogEnabled()) return
        LogUtil.i("fish.shrimp.ng", "Firewall log: $proto :$srcPort -> ${host ?: dst}:$dstPort uid $uid")
    }
}
