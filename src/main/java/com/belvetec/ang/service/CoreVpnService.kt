package com.belvetec.ang.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.ProxyInfo
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.system.OsConstants

import androidx.core.content.ContextCompat

import com.belvetec.ang.AppConfig
import com.belvetec.ang.R
import com.belvetec.ang.contracts.ServiceControl
import com.belvetec.ang.contracts.Tun2SocksControl
import com.belvetec.ang.core.CoreEngine
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.core.RynetCore
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.ConnectionLogRecorder
import com.belvetec.ang.handler.FirewallManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.NotificationManager
import com.belvetec.ang.handler.RoutingDefaults
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.root.RootLanSharing
import com.belvetec.ang.util.FirewallTunnelSelection
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.MessageUtil
import com.belvetec.ang.util.MyContextWrapper
import com.belvetec.ang.util.NetworkMeteredUtil
import com.belvetec.ang.util.PackageUidResolver
import com.belvetec.ang.util.Utils
import com.belvetec.ang.util.WifiSsidUtil
import com.belvetec.ang.util.WireguardRoutes

import java.lang.ref.SoftReference
import java.net.InetSocketAddress

class CoreVpnService : VpnService(), ServiceControl {
    private val lock = Object()
    @Volatile
    private var mInterface: ParcelFileDescriptor? = null

    /** The interface a tunnel rebuild retires, closed once the core reload it precedes is done. */
    private var retiredInterface: ParcelFileDescriptor? = null

    /** Running Hev tun2socks session, null when the active engine does not use it. */
    private var tun2SocksService: Tun2SocksControl? = null
    @Volatile
    private var isRunning = false
    private var networkCallbackRegistered = false
    private var lastNetworkKind: NetworkMeteredUtil.Kind? = null
    private var lastKnownSsid: String? = null
    private var lastUnderlyingNetwork: Network? = null

    // ===== Lifecycle =====

    override fun onCreate() {
        super.onCreate()
        LogUtil.i("fish.shrimp.ng", "StartCore-VPN: Service created")

        // Permit network and disk access on any thread
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        // Register this instance with the manager
        CoreServiceManager.serviceControl = SoftReference(this)
        ContextCompat.registerReceiver(
            this,
            appChanges,
            IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addDataScheme("package")
            },
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onRevoke() {
        LogUtil.w("fish.shrimp.ng", "StartCore-VPN: Permission revoked")
        stopAllService()
    }

    override fun onDestroy() {
        unregisterReceiver(appChanges)
        super.onDestroy()
        LogUtil.i("fish.shrimp.ng", "StartCore-VPN: Service destroyed")

        // Safety net: if stopService() wasn't called properly, ensure VPN interface is closed
        if (isRunning) {
            closeInterfaces()
            LogUtil.i("fish.shrimp.ng", "StartCore-VPN: VPN interface closed in onDestroy")
        }

        // Only cancel the notification if this instance is still the registered one.
        if (CoreServiceManager.serviceControl?.get() === this) {
            NotificationManager.cancelNotification()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let { MyContextWrapper.wrap(it, SettingsManager.getLocale()) })
    }

    // ===== Service Control =====

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.i("fish.shrimp.ng", "StartCore-VPN: Service command received")

        synchronized(lock) {
            if (!isRunning || !CoreServiceManager.isRunning) {
                NotificationManager.showNotification(null)
                CoreServiceManager.planEngine()
                if (!setupVpnService()) return START_NOT_STICKY
                startService()
                return START_STICKY
            }
            LogUtil.i("fish.shrimp.ng", "StartCore-VPN: already running, start command ignored")
            NotificationManager.showNotification(CoreServiceManager.currentProfile())
        }
        return START_STICKY
    }

    override fun getService(): Service = this

    override fun startService() {
        val pfd = mInterface
        if (pfd == null) {
            LogUtil.e("fish.shrimp.ng", "StartCore-VPN: Interface not initialized")
            return
        }

        if (!CoreServiceManager.startCoreLoop(pfd)) {
            LogUtil.e("fish.shrimp.ng", "StartCore-VPN: Failed to start core loop")
            stopAllService()
            return
        }
        // LAN client sharing starts only once the core loop is running.
        RootLanSharing.startClientSharing(this, usesRynet())
    }

    override fun stopService() {
        stopAllService(true)
    }

    override fun vpnProtect(socket: Int): Boolean {
        return protect(socket)
    }

    /** Records a flow and returns the package owning its socket; null while ownership is unknown. */
    fun ownerPackage(tcp: Boolean, src: String, srcPort: Int, dst: String, dstPort: Int, host: String?): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        return try {
            val uid = connectivity.getConnectionOwnerUid(
                if (tcp) OsConstants.IPPROTO_TCP else OsConstants.IPPROTO_UDP,
                InetSocketAddress(src, srcPort),
                InetSocketAddress(dst, dstPort),
            )
            ConnectionLogRecorder.offer(
                if (tcp) "tcp" else "udp",
                srcPort,
                dst,
                dstPort,
                uid,
                host,
            )
            if (uid < 0) return null
            packageManager.getPackagesForUid(uid)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    /** Whether the active engine is ryNet. */
    private fun usesRynet(): Boolean = CoreServiceManager.activeEngine() == CoreEngine.Kind.RYNET

    internal fun usesHevTun(): Boolean = CoreServiceManager.runsHev()

    override fun prepareCoreReload(refresh: Boolean): Int = synchronized(lock) {
        prepareVpnCoreReload(
            isRunning,
            refresh,
            ::refreshInterface,
            { mInterface?.fd },
            ::usesHevTun,
            { LogUtil.e("fish.shrimp.ng", "StartCore-VPN: new interface could not be prepared", it) },
        )
    }

    /**
     * Builds a new interface while the old one keeps carrying traffic, then
     * swaps it in. The old interface is closed in [onCoreReloaded] once the
     * reload is done. Returns false when no interface could be built, keeping
     * the current one.
     */
    internal fun refreshInterface(): Boolean {
        val fresh = try {
            buildInterface()
        } catch (e: Exception) {
            LogUtil.e("fish.shrimp.ng", "StartCore-VPN: Failed to rebuild the interface", e)
            null
        } ?: run {
            LogUtil.w("fish.shrimp.ng", "StartCore-VPN: keeping the current interface")
            return false
        }

        retiredInterface?.let { closeQuietly(it) }
        retiredInterface = mInterface
        mInterface = fresh

        // Re-assert the last known underlying network on the new interface,
        lastUnderlyingNetwork?.let { setUnderlyingNetworks(arrayOf(it)) }
        // and remember the SSID it was built for.
        lastKnownSsid = WifiSsidUtil.currentSsid(applicationContext)

        // Hev holds the old interface's fd, so it is restarted on the new one.
        tun2SocksService?.stopTun2Socks()
        tun2SocksService = null
        runTun2socks()

        // LAN client sharing is restarted on the new interface.
        RootLanSharing.stopClientSharing(this)
        RootLanSharing.startClientSharing(this, usesRynet())

        LogUtil.i("fish.shrimp.ng", "StartCore-VPN: interface rebuilt")
        return true
    }

    /** Closes the retired interface once the core reload it precedes is done. */
    override fun onCoreReloaded(refresh: Boolean) = synchronized(lock) {
        retiredInterface?.let { closeQuietly(it) }
        retiredInterface = null
    }

    fun onServerFailing() {
        LogUtil.w("fish.shrimp.ng", "ryNet: the server is failing")
        CoreServiceManager.checkTunnelHealth("server failing")
    }

    fun onKeepAlive(on: Boolean) {}

    fun onCoreExit(tid: Int, why: String) {
        CoreServiceManager.onRynetExited(why)
    }

    private fun setupVpnService(): Boolean {
        if (prepare(this) != null) {
            LogUtil.e("fish.shrimp.ng", "StartCore-VPN: Permission not granted")
            stopSelf()
            return false
        }

        if (!configureVpnService()) {
            LogUtil.e("fish.shrimp.ng", "StartCore-VPN: Configuration failed")
            stopSelf()
            return false
        }

        return try {
            runTun2socks()
            true
        } catch (e: Exception) {
            LogUtil.e("fish.shrimp.ng", "StartCore-VPN: Failed to start the tunnel", e)
            MessageUtil.sendMsg2UI(this, 32, getString(R.string.toast_services_failure))
            stopAllService()
            false
        }
    }

    private fun configureVpnService(): Boolean {
        // Close old interfaces before re-establishing
        closeInterfaces()
        lastKnownSsid = WifiSsidUtil.currentSsid(applicationContext)
        lastUnderlyingNetwork = null

        // Register the network callback before establishing the VPN interface.
        registerNetworkCallback()

        mInterface = try {
            buildInterface()!!
        } catch (e: Exception) {
            LogUtil.e("fish.shrimp.ng", "Failed to establish VPN interface", e)
            stopAllService()
            return false
        }
        isRunning = true
        return true
    }

    /**
     * Builds and establishes one interface from the current settings. Shared by the
     * cold start ([configureVpnService]) and the rebuild ([refreshInterface]).
     */
    private fun buildInterface(): ParcelFileDescriptor? {
        val builder = Builder()
        configureNetworkSettings(builder)
        configurePerAppProxy(builder)
        configurePlatformFeatures(builder)
        return builder.establish()
    }

    /**
     * Routes the private prefixes of the selected WireGuard profile into the
     * tunnel. Does nothing when the selected profile is not WireGuard.
     */
    private fun addWireguardPrivateRoutes(builder: Builder) {
        val guid = MmkvManager.getSelectServer() ?: return
        val config = MmkvManager.decodeServerConfig(guid) ?: return
        if (config.configType != EConfigType.WIREGUARD) return

        val prefixes = WireguardRoutes.privateRoutesFor(
            config.allowedIps,
            config.localAddress,
        )
        for (prefix in prefixes) {
            val parts = prefix.split('/')
            val address = parts.getOrNull(0) ?: continue
            val prefixLength = parts.getOrNull(1)?.toIntOrNull() ?: continue
            try {
                builder.addRoute(address, prefixLength)
                LogUtil.i("fish.shrimp.ng", "WireGuard: routing $prefix into the tunnel")
            } catch (e: Exception) {
                LogUtil.w("fish.shrimp.ng", "WireGuard: skipping unusable route $prefix", e)
            }
        }
    }

    private fun configureNetworkSettings(builder: Builder) {
        val vpnConfig = SettingsManager.currentVpnInterfaceAddressConfig
        val bypassLan = SettingsManager.routingRulesetsBypassLan()
        val usesRynet = usesRynet()

        builder.setMtu(SettingsManager.vpnMtu)
        builder.addAddress(if (usesRynet) RynetCore.TUN_V4 else vpnConfig.ipv4Client, 30)

        if (bypassLan) {
            AppConfig.ROUTED_IP_LIST.forEach {
                val addr = it.split('/')
                builder.addRoute(addr[0], addr[1].toInt())
            }
            addWireguardPrivateRoutes(builder)
        } else {
            builder.addRoute("0.0.0.0", 0)
        }

        if (MmkvManager.decodeSettingsBool("pref_ipv6_enabled")) {
            builder.addAddress(if (usesRynet) RynetCore.TUN_V6 else vpnConfig.ipv6Client, 126)
            if (bypassLan) {
                builder.addRoute("2000::", 3) // Currently only 1/8 of total IPV6 is in use
                builder.addRoute("fc00::", 18)
            } else {
                builder.addRoute("::", 0)
            }
        }

        // On a trusted Wi-Fi use its DNS servers, falling back to the configured
        // ones; on any other network use the configured ones.
        val dnsServers = if (WifiSsidUtil.isOnTrustedWifi(applicationContext)) {
            WifiSsidUtil.wifiDnsServers(applicationContext).ifEmpty { SettingsManager.vpnDnsServers }
        } else {
            SettingsManager.vpnDnsServers
        }
        dnsServers.forEach {
            if (Utils.isPureIpAddress(it)) {
                builder.addDnsServer(it)
            }
        }
    }

    private fun configurePlatformFeatures(builder: Builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            builder.setMetered(false)
            if (MmkvManager.decodeSettingsBool("pref_append_http_proxy") && !usesRynet()) {
                builder.setHttpProxy(ProxyInfo.buildDirectProxy("127.0.0.1", SettingsManager.httpPort))
            }
        }
    }

    /** Registers [defaultNetworkCallback] once. */
    private fun registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!networkCallbackRegistered) {
                try {
                    connectivity.requestNetwork(defaultNetworkRequest, defaultNetworkCallback)
                    networkCallbackRegistered = true
                } catch (e: Exception) {
                    LogUtil.e("fish.shrimp.ng", "StartCore-VPN: Failed to request network", e)
                }
            }
        }
    }

    private fun configurePerAppProxy(builder: Builder) {
        val perAppEnabled = RoutingDefaults.perAppEnabled()
        val tunneledApps = if (perAppEnabled) RoutingDefaults.selectedPackages(this) else emptySet()
        if (tunneledApps.isEmpty()) {
            builder.addDisallowedApplication("fish.shrimp.ng")
            return
        }

        val bypassMode = RoutingDefaults.bypassApps()
        val forcedApps = FirewallManager.packagesRequiringTunnel()
        var tunneledPackageCount = 0
        val packages = if (bypassMode) {
            FirewallTunnelSelection.disallowedVpnApps(
                tunneledApps,
                forcedApps,
                PackageUidResolver.installedUidByPackage(this).keys,
                "fish.shrimp.ng",
            )
        } else {
            FirewallTunnelSelection.apply(
                tunneledApps,
                false,
                forcedApps,
            ) - "fish.shrimp.ng"
        }
        packages.forEach {
            try {
                if (bypassMode) {
                    builder.addDisallowedApplication(it)
                } else {
                    builder.addAllowedApplication(it)
                }
                tunneledPackageCount++
            } catch (e: PackageManager.NameNotFoundException) {
                if (it == "fish.shrimp.ng") throw e
                if (!bypassMode) {
                    LogUtil.e("fish.shrimp.ng", "StartCore-VPN: Failed to configure app", e)
                }
            }
        }
        if (tunneledPackageCount == 0) {
            builder.addDisallowedApplication("fish.shrimp.ng")
        }
    }

    private fun runTun2socks() {
        if (!usesHevTun()) return

        try {
            val service = TProxyService(
                applicationContext,
                checkNotNull(mInterface),
                { isRunning },
                { runTun2socks() },
            )
            service.startTun2Socks()
            tun2SocksService = service
        } catch (e: LinkageError) {
            throw IllegalStateException("Could not load the HEV tunnel", e)
        }
    }

    /** Closes one interface without letting a failure abort the teardown around it. */
    private fun closeQuietly(pfd: ParcelFileDescriptor) {
        try {
            pfd.close()
        } catch (e: Exception) {
            LogUtil.w("fish.shrimp.ng", "StartCore-VPN: Failed to close an interface", e)
        }
    }

    /** Closes both the retired and the current interface. */
    private fun closeInterfaces() {
        retiredInterface?.let { closeQuietly(it) }
        retiredInterface = null
        mInterface?.let { closeQuietly(it) }
        mInterface = null
    }

    /** Requests an unrestricted network with internet access. */
    private val defaultNetworkRequest: NetworkRequest by lazy {
        NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .build()
    }

    private val connectivity: ConnectivityManager by lazy {
        getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /** Follows the underlying network while the tunnel is up. */
    private val defaultNetworkCallback: ConnectivityManager.NetworkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {

            override fun onAvailable(network: Network) {
                setUnderlyingNetworks(arrayOf(network))
                checkTrustedWifiTransition()
                checkFirewallNetworkTransition()
                checkUnderlyingNetworkReplaced(network)
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                setUnderlyingNetworks(arrayOf(network))
                checkTrustedWifiTransition()
                checkFirewallNetworkTransition()
            }

            override fun onLost(network: Network) {
                setUnderlyingNetworks(null)
                checkTrustedWifiTransition()
                checkFirewallNetworkTransition()
            }

        }
    }

    /** Restarts the tunnel when a bypassed app is installed or removed. */
    private val appChanges = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isRunning) return
            // Ignore the remove/add pair of a package update.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return

            val pkg = intent.data?.schemeSpecificPart ?: return
            if (!RoutingDefaults.perAppEnabled()) return
            if (!RoutingDefaults.bypassApps()) return
            if (pkg !in RoutingDefaults.selectedPackages(context)) return
            if (pkg in FirewallManager.packagesRequiringTunnel()) return

            CoreServiceManager.requestRestart("VPN app installed or removed", true)
        }
    }

    /** Restarts the tunnel when the Wi-Fi SSID changes while trusted Wi-Fi is enabled. */
    internal fun checkTrustedWifiTransition() {
        if (!MmkvManager.decodeSettingsBool("pref_routing_trusted_wifi_enabled", false)) return
        val ssid = WifiSsidUtil.currentSsid(applicationContext)
        if (ssid == lastKnownSsid) return
        LogUtil.w(
            "fish.shrimp.ng",
            "TrustedWifi: SSID changed \"$lastKnownSsid\" -> \"$ssid\", isRunning=$isRunning"
        )
        lastKnownSsid = ssid
        if (isRunning) CoreServiceManager.requestRestart("trusted Wi-Fi", true)
    }

    /** Restarts the tunnel when the network kind changes under network-restricted firewall policies. */
    internal fun checkFirewallNetworkTransition() {
        if (!FirewallManager.isEnabled() || !FirewallManager.hasNetworkRestrictedPolicies()) return
        val nowKind = NetworkMeteredUtil.currentKind(applicationContext)
        if (nowKind == lastNetworkKind) return
        LogUtil.w(
            "fish.shrimp.ng",
            "Firewall: network kind \"$lastNetworkKind\" -> \"$nowKind\", isRunning=$isRunning"
        )
        lastNetworkKind = nowKind
        if (isRunning) CoreServiceManager.requestRestart("network kind changed", false)
    }

    /**
     * Compares each available network to the previous one. The first call only
     * records the baseline; a replaced network is reported to ryNet and triggers
     * a tunnel health check.
     */
    internal fun checkUnderlyingNetworkReplaced(network: Network) {
        val previous = lastUnderlyingNetwork
        lastUnderlyingNetwork = network
        if (previous != null && previous != network && isRunning) {
            RynetCore.networkChanged(applicationContext, network)
            CoreServiceManager.checkTunnelHealth("network changed")
        }
    }

    /**
     * Tears the tunnel down under [lock]. With [isForced] the service is stopped
     * and the interfaces are closed too.
     */
    private fun stopAllService(isForced: Boolean = true) {
        synchronized(lock) {
            isRunning = false

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && networkCallbackRegistered) {
                try {
                    connectivity.unregisterNetworkCallback(defaultNetworkCallback)
                } catch (e: Exception) {
                    LogUtil.w("fish.shrimp.ng", "StartCore-VPN: Failed to unregister callback", e)
                }
                networkCallbackRegistered = false
            }

            // Stop Hev tun2socks
            tun2SocksService?.also { it.stopTun2Socks() }
            tun2SocksService = null

            // Stop the active engine's core loop
            CoreServiceManager.stopCoreLoop()

            if (isForced) {
                stopSelf()

                // Brief sleep for core resource release before interface closure
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    LogUtil.w("fish.shrimp.ng", "StartCore-VPN: Sleep interrupted", e)
                }

                closeInterfaces()

                LogUtil.i("fish.shrimp.ng", "StartCore-VPN: VPN interface closed")
            }

            // LAN client sharing stops with the tunnel.
            RootLanSharing.stopClientSharing(this)
        }
    }

}

/**
 * Codes: -1 stopped or no descriptor, -2 refresh returned false, -3 refresh threw; usesHev gives
 * 0.
 */
internal fun prepareVpnCoreReload(
    running: Boolean,
    refresh: Boolean,
    refreshInterface: () -> Boolean,
    interfaceFd: () -> Int?,
    usesHev: () -> Boolean,
    onFailure: (Exception) -> Unit = {},
): Int {
    if (!running) return -1
    if (refresh) {
        val refreshed = try {
            refreshInterface()
        } catch (e: Exception) {
            onFailure(e)
            return -3
        }
        if (!refreshed) return -2
    }
    return interfaceFd()?.let { fd -> if (usesHev()) 0 else fd } ?: -1
}
