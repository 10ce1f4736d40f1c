package com.belvetec.ang.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor

import com.belvetec.ang.contracts.ServiceControl
import com.belvetec.ang.core.CoreEngine
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.handler.FirewallManager
import com.belvetec.ang.handler.NotificationManager
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.root.RootFirewall
import com.belvetec.ang.root.RootProxyManager
import com.belvetec.ang.root.RootTun
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.MyContextWrapper
import com.belvetec.ang.util.NetworkMeteredUtil

import java.lang.ref.SoftReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Root-mode proxying without a VpnService.
 *
 * Rules are installed through [RootProxyManager], and a network watcher
 * restarts the core when the network kind changes while network-restricted
 * firewall policies exist.
 */
class CoreRootService : RynetHostService(), ServiceControl {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Guards lifecycle transitions and the TUN descriptor. */
    private val lock = Any()

    @Volatile
    private var active = false

    @Volatile
    private var lastNetworkKind: NetworkMeteredUtil.Kind? = null

    /** Rule installation for this start. Cancelled and joined before teardown or reload. */
    private var setupJob: Job? = null

    /** The TUN opened for rynet, kept until teardown or a switch away from rynet. */
    private var rynetTun: ParcelFileDescriptor? = null

    private val usesRynet get() = CoreServiceManager.activeEngine() == CoreEngine.Kind.RYNET

    override fun onCreate() {
        super.onCreate()
        LogUtil.i("fish.shrimp.ng", "StartCore-Root: Service created")
        CoreServiceManager.serviceControl = SoftReference(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.i("fish.shrimp.ng", "StartCore-Root: command received")
        synchronized(lock) {
            // A repeated start while running only refreshes the notification.
            if (active && CoreServiceManager.isRunning) {
                LogUtil.i("fish.shrimp.ng", "StartCore-Root: already running, start command ignored")
                NotificationManager.showNotification(CoreServiceManager.currentProfile())
                return START_STICKY
            }

            // On failure, every piece that may already be in place is undone. START_NOT_STICKY
            // keeps the system from restarting a service that could not start.
            if (!CoreServiceManager.startCoreLoop(null)) {
                LogUtil.e("fish.shrimp.ng", "StartCore-Root: core failed to start")
                RootProxyManager.stop(this)
                RootFirewall.clear()
                CoreServiceManager.stopCoreLoop()
                closeRynetTun()
                stopSelf()
                return START_NOT_STICKY
            }

            // Set before the rules are installed, so a stop posted by a failed install finds the
            // service active and tears it down.
            active = true
            installRules()
            watchNetwork(true)
            return START_STICKY
        }
    }

    /**
     * Installs the rules off the main thread and stops the service if that fails.
     */
    private fun installRules() {
        // Read once, so that closing the TUN and starting the rules both act on the same engine
        // even if the active engine changes meanwhile.
        val usesRynet = usesRynet
        if (!usesRynet) closeRynetTun()
        setupJob = CoroutineScope(Dispatchers.IO).launch {
            if (!RootProxyManager.start(this@CoreRootService, usesRynet)) {
                LogUtil.e("fish.shrimp.ng", "StartCore-Root: failed to start root mode, stopping")
                // Posted rather than called here, because teardown joins setupJob and would wait
                // on this very coroutine.
                mainHandler.post { stopService() }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        teardown()
    }

    /** Waits for pending setup, then stops rules, core and TUN. Shared by both stop paths. */
    private fun teardown() {
        synchronized(lock) {
            // Makes teardown run once: stopService and the later onDestroy both call it, and the
            // second call finds active already false.
            if (!active) return
            active = false
            // Setup must finish or be cancelled before the rules are stopped, so that a late
            // RootProxyManager.start cannot reinstall rules after teardown has removed them.
            runBlocking { setupJob?.cancelAndJoin() }
            setupJob = null
            watchNetwork(false)
            RootProxyManager.stop(this)
            RootFirewall.clear()
            CoreServiceManager.stopCoreLoop()
            closeRynetTun()
        }
    }

    /**
     * Opens the rynet TUN on first use and returns its descriptor, or -1 if it
     * could not be opened. The descriptor is kept until it is closed.
     */
    fun rynetTunFd(): Int = synchronized(lock) {
        // Reuses an open TUN. Otherwise it opens one and keeps it; -1 when RootTun.open returns
        // null.
        rynetTun?.fd ?: RootTun.open(this)?.also { rynetTun = it }?.fd ?: -1
    }

    private fun closeRynetTun() {
        synchronized(lock) {
            // A failing close still lets the field be cleared.
            rynetTun?.let { runCatching { it.close() } }
            rynetTun = null
        }
    }

    /**
     * Always true, because no VpnService routes this app's sockets in root mode.
     */
    override fun vpnProtect(socket: Int): Boolean = true

    override fun startService() {
        // Not used in root mode. Kept for the ServiceControl contract.
    }

    override fun stopService() {
        teardown()
        stopSelf()
    }

    override fun getService(): Service {
        return this
    }

    /**
     * 0 while active, -1 otherwise.
     */
    override fun prepareCoreReload(refresh: Boolean): Int =
        if (active) 0 else -1

    /**
     * Without a refresh only the firewall is reinstalled. With one, pending setup
     * is cancelled and the root rules are started again for the current engine.
     */
    override fun onCoreReloaded(refresh: Boolean) {
        if (!refresh) {
            if (active && RootFirewall.active) RootFirewall.reinstall(this)
            return
        }
        synchronized(lock) {
            if (!active) return
            runBlocking { setupJob?.cancelAndJoin() }
            setupJob = null
            val usesRynet = usesRynet
            if (!usesRynet) closeRynetTun()

            if (!RootProxyManager.start(this, usesRynet)) {
                LogUtil.e("fish.shrimp.ng", "StartCore-Root: rules could not be reinstalled, stopping")
                // Deferred until this reload has returned and released the lock.
                mainHandler.post { stopService() }
            }
        }
    }

    /**
     * Registers or unregisters the default network callback.
     */
    private fun watchNetwork(watch: Boolean) {
        val cm = getSystemService(ConnectivityManager::class.java) ?: return
        try {
            if (watch) {
                // Recorded before registering, so the callback that registration delivers straight
                // away sees no change and does not trigger a restart.
                lastNetworkKind = NetworkMeteredUtil.currentKind(applicationContext)
                cm.registerDefaultNetworkCallback(networkCallback)
            } else {
                cm.unregisterNetworkCallback(networkCallback)
            }
        } catch (e: Exception) {
            LogUtil.w("fish.shrimp.ng", "StartCore-Root: network callback: ${e.message}")
        }
    }

    private fun checkNetworkKind() {
        val kind = NetworkMeteredUtil.currentKind(applicationContext)
        if (kind == lastNetworkKind) return
        // Updated even when no restart follows, so the next change is measured against the latest
        // kind.
        lastNetworkKind = kind
        if (!active || !RootFirewall.active || !FirewallManager.hasNetworkRestrictedPolicies()) {
            return
        }

        LogUtil.i("fish.shrimp.ng", "StartCore-Root: network is now $kind, redoing the firewall")
        CoreServiceManager.requestRestart("network kind changed", false)
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            checkNetworkKind()
        }

        override fun onLost(network: Network) {
            checkNetworkKind()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        val context = newBase?.let {
            // A null base is passed on as null.
            MyContextWrapper.wrap(newBase, SettingsManager.getLocale())
        }
        super.attachBaseContext(context)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
