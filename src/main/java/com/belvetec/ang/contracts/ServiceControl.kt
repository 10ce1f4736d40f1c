package com.belvetec.ang.contracts

import android.app.Service

interface ServiceControl {
    fun getService(): Service
    fun startService()
    fun stopService()
    fun vpnProtect(socket: Int): Boolean

    /**
     * Called before reloading the core.
     * Returns 0 by default; RELOAD_INTERFACE_FAILED and RELOAD_INTERFACE_BROKEN are the other result codes.
     */
    fun prepareCoreReload(refresh: Boolean): Int = 0

    /**
     * Called after the core reload.
     * Default implementation is no-op.
     */
    @Throws(InterruptedException::class)
    fun onCoreReloaded(refresh: Boolean) {}

    /**
     * Both codes are negative and distinct, so neither matches the default 0 returned by
     * prepareCoreReload.
     */
    companion object {
        const val RELOAD_INTERFACE_FAILED = -2
        const val RELOAD_INTERFACE_BROKEN = -3
    }
}
