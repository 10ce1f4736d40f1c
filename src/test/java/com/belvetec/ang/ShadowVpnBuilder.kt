package com.belvetec.ang

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.InetAddress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowVpnService

/**
 * The host's part of VpnService.Builder where Robolectric doesn't back it: establish() gives a named pipe (a
 * fresh one each time) as the interface, which blocks readers as a tun does, and the address forms parse a
 * numeric address as Android does, which this JVM's InetAddress can't, and apps are looked up in the
 * package manager Robolectric keeps. The last builder and its pipe are kept, so a test
 * can read its routes and send packets into it.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    @RealObject
    private lateinit var builder: VpnService.Builder

    @Implementation
    fun establish(): ParcelFileDescriptor {
        last = builder
        val tun = File.createTempFile("tun", "").apply { delete(); deleteOnExit() }.also { tun = it }
        check(ProcessBuilder("mkfifo", tun.path).start().waitFor() == 0) { "mkfifo failed" }
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE)
    }

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder.addAddress(numeric(address), prefixLength)

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder.addRoute(numeric(address), prefixLength)

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder.addDnsServer(numeric(address))

    @Implementation
    fun verifyApp(packageName: String) {
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
    }

    private fun numeric(address: String): InetAddress {
        require(':' in address || address.isNotEmpty() && address.all { it.isDigit() || it == '.' }) { "Not a numeric address: $address" }
        return InetAddress.getByName(address)
    }

    companion object {
        var last: VpnService.Builder? = null
        var tun: File? = null
    }
}

/** The host's part of VpnService.protect(int): this machine routes nothing into the VPN, so every socket is protected. */
@Implements(VpnService::class)
class ShadowVpnProtect : ShadowVpnService() {
    @Implementation
    fun protect(socket: Int) = true
}
