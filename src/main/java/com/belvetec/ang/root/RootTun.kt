package com.belvetec.ang.root

import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.ParcelFileDescriptor
import android.system.Os
import com.belvetec.ang.util.LogUtil
import java.io.File
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * Gives the app a TUN file descriptor without VpnService.
 *
 * A root helper creates the device and hands its descriptor back over a local socket.
 */
object RootTun {

    const val NAME = "shrimptun0"

    // How long to wait for the handover thread after the helper has finished.
    private const val HANDOVER_WAIT_MS = 6_000L

    /**
     * Opens the device the helper creates and returns its fd, or null when it did not work.
     * The descriptor comes back as ancillary data over a local socket.
     */
    fun open(context: Context): ParcelFileDescriptor? {
        val helper = File(context.applicationInfo.nativeLibraryDir, "libshrimptun.so")
        if (!helper.exists()) {
            LogUtil.e("fish.shrimp.ng", "RootTun: helper missing at ${helper.absolutePath}")
            return null
        }

        // A random name gives each call its own socket, so a leftover listener cannot clash with
        // this one.
        val handover = "shrimpng-tun-${UUID.randomUUID()}"
        val listener = try {
            LocalServerSocket(handover)
        } catch (e: Exception) {
            LogUtil.e("fish.shrimp.ng", "RootTun: cannot listen for the helper", e)
            return null
        }

        val descriptor = AtomicReference<ParcelFileDescriptor?>()
        // exec() blocks until the helper exits, and the helper hands the fd over while it runs, so
        // accept() must run on another thread.
        val receiver = Thread({ receive(listener, descriptor) }, "root-tun")
        receiver.start()

        val result = RootShell.exec("'${helper.absolutePath}' $NAME $handover")
        // If the helper never connected, connect here to unblock the receiver's accept();
        // this connection is refused by the uid check.
        if (receiver.isAlive) {
            runCatching { LocalSocket().use { it.connect(LocalSocketAddress(handover)) } }
        }
        // The wait is bounded so open() always returns even if the receiver hangs.
        receiver.join(HANDOVER_WAIT_MS)
        runCatching { listener.close() }

        val fd = descriptor.get()
        // Both are required; a descriptor from a helper that then failed is closed and not
        // returned.
        if (fd == null || !result.success) {
            LogUtil.e("fish.shrimp.ng", "RootTun: no tun from the helper (exit ${result.code}): ${result.output.trim()}")
            runCatching { fd?.close() }
            return null
        }
        LogUtil.i("fish.shrimp.ng", "RootTun: $NAME created")
        return fd
    }

    private fun receive(server: LocalServerSocket, into: AtomicReference<ParcelFileDescriptor?>) {
        try {
            server.accept().use { client ->
                // Only accept the descriptor from root.
                val peer = client.peerCredentials.uid
                if (peer != 0) {
                    LogUtil.w("fish.shrimp.ng", "RootTun: refused a connection from uid $peer")
                    return
                }
                // The descriptor travels as ancillary data alongside this byte.
                if (client.inputStream.read() < 0) return
                val fds = client.ancillaryFileDescriptors ?: return
                try {
                    // The received fds are closed in the finally block, so the caller keeps a dup.
                    fds.firstOrNull()?.let { into.set(ParcelFileDescriptor.dup(it)) }
                } finally {
                    fds.forEach { runCatching { Os.close(it) } }
                }
                // The acknowledgement is sent only once our own copy is held.
                if (into.get() != null) client.outputStream.write(0x4B) // acknowledge
            }
        } catch (e: Exception) {
            // On any error the reference stays empty and open() reports failure.
            LogUtil.w("fish.shrimp.ng", "RootTun: handover failed: ${e.message}")
        }
    }
}
