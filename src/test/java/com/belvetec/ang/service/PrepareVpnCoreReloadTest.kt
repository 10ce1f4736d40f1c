/*
 * Checks each result code of prepareVpnCoreReload, which takes the running and refresh flags plus
 * lambdas that rebuild the interface, read its descriptor and say whether hev reads it.
 */
package com.belvetec.ang.service

import org.junit.Assert.assertEquals
import org.junit.Test

class PrepareVpnCoreReloadTest {
    /**
     * The defaults are a running session whose rebuild succeeds, with descriptor 42 and no hev, so
     * each call changes one input.
     */
    private fun code(running: Boolean = true, refresh: Boolean = true, rebuilt: () -> Boolean = { true }, fd: Int? = 42, hev: Boolean = false) =
        prepareVpnCoreReload(running, refresh, rebuilt, { fd }, { hev })

    @Test
    fun codes() {
        assertEquals(-1, code(running = false))
        assertEquals(-2, code(rebuilt = { false }))
        var failure: Exception? = null
        // A throwing rebuild gives -3 and hands the exception to the failure callback.
        assertEquals(-3, prepareVpnCoreReload(true, true, { error("no tun") }, { 42 }, { false }, { failure = it }))
        assertEquals("no tun", failure?.message)
        // Without a refresh the interface is not rebuilt; the core gets its descriptor unless hev reads it.
        assertEquals(42, code(refresh = false, rebuilt = { error("not called") }))
        assertEquals(0, code(hev = true))
        assertEquals(-1, code(fd = null))
    }
}
