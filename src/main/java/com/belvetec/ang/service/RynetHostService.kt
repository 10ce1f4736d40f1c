/*
 * Abstract service base supplying the ryNet core's host callbacks: core exits and server failures
 * are forwarded to CoreServiceManager, while the remaining callbacks return fixed values.
 */
package com.belvetec.ang.service

import android.app.Service
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.util.LogUtil

abstract class RynetHostService : Service() {
    fun onCoreExit(tid: Int, why: String) = CoreServiceManager.onRynetExited(why)
    fun onServerFailing() {
        LogUtil.w("fish.shrimp.ng", "ryNet: the server is failing")
        CoreServiceManager.checkTunnelHealth("server failing")
    }
    fun onKeepAlive(on: Boolean) {}
    /**
     * Returns null for every flow, so the owning package is always reported as unknown.
     */
    fun ownerPackage(tcp: Boolean, src: String, srcPort: Int, dst: String, dstPort: Int, host: String?): String? = null
    fun protect(fd: Int): Boolean = true
}
