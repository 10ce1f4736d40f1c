package com.belvetec.ang.service

import android.content.Context
import android.os.ParcelFileDescriptor
import com.belvetec.ang.contracts.Tun2SocksControl
import com.belvetec.ang.handler.LogLevel
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.util.LogUtil
import java.io.File

/**
 * The hev-socks5-tunnel (native library `hev-socks5-tunnel`) on the VPN interface: it carries the
 * interface's traffic to the core's SOCKS port. A watcher restarts it through [restart] when it ends
 * by itself while the VPN still runs.
 */
class TProxyService(
    private val context: Context,
    private val vpnInterface: ParcelFileDescriptor,
    private val isRunning: () -> Boolean,
    private val restart: () -> Unit,
) : Tun2SocksControl {
    @Volatile
    private var stopped = false

    override fun startTun2Socks() {
        val config = File(context.filesDir, "hev-socks5-tunnel.yaml")
        config.writeText(config())
        TProxyStartService(config.absolutePath, vpnInterface.fd)
        LogUtil.i("fish.shrimp.ng", "Hev: tunnel started")
        Thread({
            while (!stopped) {
                Thread.sleep(WATCH_MS)
                if (!stopped && TProxyGetStats() == null && isRunning()) {
                    LogUtil.w("fish.shrimp.ng", "Hev: tunnel ended, restarting it")
                    stopped = true
                    restart()
                }
            }
        }, "hev-watch").apply { isDaemon = true }.start()
    }

    override fun stopTun2Socks() {
        stopped = true
        TProxyStopService()
        LogUtil.i("fish.shrimp.ng", "Hev: tunnel stopped")
    }

    /** The tunnel's config: the interface, the core's SOCKS inbound and the log level. */
    private fun config(): String = buildString {
        appendLine("tunnel:")
        appendLine("  mtu: ${SettingsManager.vpnMtu}")
        appendLine("socks5:")
        appendLine("  port: ${SettingsManager.getSocksPort()}")
        appendLine("  address: 127.0.0.1")
        appendLine("  udp: 'udp'")
        SettingsManager.socksUsername?.let { appendLine("  username: '$it'") }
        SettingsManager.socksPassword?.let { appendLine("  password: '$it'") }
        appendLine("misc:")
        appendLine(LogLevel.hevTunnelLevel()?.let { "  log-level: $it" } ?: "  log-file: /dev/null")
    }

    companion object {
        private const val WATCH_MS = 1000L

        init {
            System.loadLibrary("hev-socks5-tunnel")
        }

        @JvmStatic
        private external fun TProxyStartService(configPath: String, fd: Int)

        @JvmStatic
        private external fun TProxyStopService()

        /** Packets and bytes sent and received, or null while no tunnel runs. */
        @JvmStatic
        private external fun TProxyGetStats(): LongArray?
    }
}
