package com.belvetec.ang.core

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.SystemClock
import androidx.core.content.ContextCompat
import com.belvetec.ang.contracts.ServiceControl
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.NotificationManager
import com.belvetec.ang.handler.SettingsChangeManager
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.receiver.WidgetProvider
import com.belvetec.ang.service.CoreRootService
import com.belvetec.ang.service.CoreVpnService
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.MessageUtil
import java.lang.ref.SoftReference
import libxray.CoreController

/**
 * Runs the proxy: starts and stops the service, runs the engine [CoreEngine.plan] picks on the selected
 * server's config, and restarts it when the settings, the network or the selection change. A session
 * lasts from the core's start to its stop; `pref_core_active` records whether one runs, and
 * `pref_core_engine_running` its engine and process ("xray:1234").
 */
object CoreServiceManager {
    /** The service that runs the session, registered when it is created. */
    @Volatile
    var serviceControl: SoftReference<ServiceControl>? = null

    /** The Xray engine. */
    internal val xray = CoreController()

    /** The engine and the tunnel's shape, planned at each start. */
    @Volatile
    private var tunnel: XrayTunnel? = null

    private val engineLock = Any()

    /** The server a session runs, and the start of its connected time on the elapsedRealtime clock. */
    data class WidgetSession(val guid: String, val remarks: String, val elapsedBase: Long)

    /** The running session; null while none runs. */
    @Volatile
    var widgetSession: WidgetSession? = null
        private set

    /** Whether the session's core runs. */
    val isRunning: Boolean get() = xray.isRunning || RynetCore.isRunning

    /** The messages the app's pages send the service while a session runs. */
    private val messages = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 5: the selection changed while the session runs another server, so the session moves to it.
            if (intent.getIntExtra(MessageUtil.EXTRA_WHAT, 0) == 5) requestRestart("server selected", true)
        }
    }
    private var messagesContext: Context? = null

    /**
     * Starts the service for the selected server, as the connect toggles do: the root one in root mode, else the
     * VPN; false when nothing is selected.
     */
    fun startVServiceFromToggle(context: Context): Boolean {
        if (MmkvManager.getSelectServer().isNullOrEmpty()) {
            LogUtil.w("fish.shrimp.ng", "Core: no server selected")
            return false
        }
        val service = when {
            SettingsManager.isRootMode() -> CoreRootService::class.java
            SettingsManager.isVpnMode -> CoreVpnService::class.java
            else -> {
                LogUtil.w("fish.shrimp.ng", "Core: proxy-only mode has no service to start")
                return false
            }
        }
        ContextCompat.startForegroundService(context, Intent(context, service))
        return true
    }

    fun stopVService(context: Context) {
        serviceControl?.get()?.stopService() ?: context.stopService(Intent(context, CoreVpnService::class.java))
    }

    /**
     * Plans the engine and the tunnel's shape for the selected server; the next core start runs them. A server whose
     * config ryNet turns down ([RynetCore.unsupportedReason]) is rejected, so the plan gives it to Xray.
     */
    fun planEngine(): XrayTunnel {
        var planned = XrayTunnel.selected()
        val service = serviceControl?.get()?.getService()
        val guid = MmkvManager.getSelectServer()
        if (planned.engine == CoreEngine.Kind.RYNET && service != null && guid != null) {
            val config = CoreConfigBuilder.build(service, guid, planned).takeIf { it.status }
            config?.let { RynetCore.unsupportedReason(it.content) }?.let {
                CoreEngine.reject(guid, it)
                planned = XrayTunnel.selected()
            }
        }
        return planned.also { tunnel = it }
    }

    fun activeEngine(): CoreEngine.Kind? = tunnel?.engine

    /** Whether the hev tunnel carries the VPN's traffic to the core. */
    fun runsHev(): Boolean = tunnel?.runsHev == true

    /** The session's server, or the selected one while no session runs. */
    fun currentProfile(): ProfileItem? =
        (widgetSession?.guid ?: MmkvManager.getSelectServer())?.let(MmkvManager::decodeServerConfig)

    /** Starts the planned engine, over [pfd] unless the hev tunnel reads it; false when it can't start. */
    fun startCoreLoop(pfd: ParcelFileDescriptor?): Boolean {
        val service = serviceControl?.get()?.getService() ?: return false
        val tunnel = tunnel ?: planEngine()
        val tunFd = if (tunnel.runsHev) RynetCore.NO_TUN else pfd?.fd ?: RynetCore.NO_TUN
        if (!startEngine(service, tunnel, tunFd)) return false
        if (messagesContext == null) {
            ContextCompat.registerReceiver(
                service, messages, IntentFilter(MessageUtil.ACTION_SERVICE), ContextCompat.RECEIVER_NOT_EXPORTED,
            )
            messagesContext = service
        }
        NotificationManager.showNotification(currentProfile())
        return true
    }

    /** Stops the core and ends the session. */
    fun stopCoreLoop() {
        stopEngine()
        messagesContext?.let { runCatching { it.unregisterReceiver(messages) } }
        messagesContext = null
        widgetSession = null
        tunnel = null
        MmkvManager.encodeSettings("pref_core_active", false)
        MmkvManager.encodeSettings("pref_core_engine_running", null as String?)
        serviceControl?.get()?.getService()?.let(WidgetProvider::refresh)
    }

    /**
     * Restarts the session's core on the current settings and the selected server. With [refresh] the service
     * builds a new interface first; when it can't, the core restarts on the current one, and an interface
     * left broken stops the service.
     */
    @Synchronized
    fun requestRestart(reason: String, refresh: Boolean) {
        val control = serviceControl?.get() ?: return
        if (widgetSession == null) return
        LogUtil.i("fish.shrimp.ng", "Core: restarting for $reason")
        val tunnel = planEngine()
        var code = control.prepareCoreReload(refresh)
        if (code == ServiceControl.RELOAD_INTERFACE_FAILED) code = control.prepareCoreReload(false)
        if (code < 0) {
            if (code == ServiceControl.RELOAD_INTERFACE_BROKEN) control.stopService()
            return
        }
        stopEngine()
        // A positive code is the interface the engine reads; 0 means the hev tunnel (or root mode) carries it. In root
        // mode ryNet reads the service's own TUN, which a refresh hands over anew (RootProxyManager).
        val rootTun = (control as? CoreRootService)?.takeIf { !refresh && tunnel.engine == CoreEngine.Kind.RYNET }?.rynetTunFd()
        val started = startEngine(control.getService(), tunnel, if (code > 0) code else rootTun ?: RynetCore.NO_TUN)
        control.onCoreReloaded(refresh)
        if (started) NotificationManager.showNotification(currentProfile()) else control.stopService()
    }

    /** Starts the running session's engine again, planned anew, over [tunFd]; false when it doesn't run then. */
    fun restartEngine(tunFd: Int): Boolean = synchronized(engineLock) {
        val service = serviceControl?.get()?.getService() ?: return false
        if (widgetSession == null) return false
        val tunnel = planEngine()
        stopEngine()
        startEngine(service, tunnel, tunFd)
    }

    /** Restarts the core when the session's engine no longer runs. */
    fun checkTunnelHealth(reason: String) {
        if (widgetSession != null && !isRunning) requestRestart(reason, false)
    }

    /** ryNet ended by itself (a stop reports "stopped" after clearing its handle): the session ends with it. */
    fun onRynetExited(why: String) {
        if (!RynetCore.isRunning) return
        LogUtil.e("fish.shrimp.ng", "ryNet: the engine ended: $why")
        RynetCore.stop()
        Handler(Looper.getMainLooper()).post { serviceControl?.get()?.stopService() }
    }

    /** Builds the selected server's config and starts [tunnel]'s engine on it over [tunFd]. */
    private fun startEngine(service: Service, tunnel: XrayTunnel, tunFd: Int): Boolean = synchronized(engineLock) {
        val guid = MmkvManager.getSelectServer()
        val config = guid?.let { CoreConfigBuilder.build(service, it, tunnel) }
        if (guid == null || config == null || !config.status) {
            LogUtil.e("fish.shrimp.ng", "Core: no config for the selected server")
            return false
        }
        try {
            if (tunnel.engine == CoreEngine.Kind.RYNET) {
                RynetCore.start(service, config.content, tunFd)
            } else {
                xray.startLoop(config.content, tunFd)
            }
        } catch (e: Exception) {
            LogUtil.e("fish.shrimp.ng", "Core: ${tunnel.engine} did not start", e)
            if (tunnel.engine == CoreEngine.Kind.RYNET) CoreEngine.reject(guid, e.message ?: e.javaClass.simpleName)
            return false
        }
        val remarks = MmkvManager.decodeServerConfig(guid)?.remarks.orEmpty()
        widgetSession = widgetSession?.takeIf { it.guid == guid }
            ?: WidgetSession(guid, remarks, SystemClock.elapsedRealtime())
        MmkvManager.encodeSettings("pref_core_active", true)
        MmkvManager.encodeSettings("pref_core_engine_running", "${tunnel.engine.name.lowercase()}:${Process.myPid()}")
        SettingsChangeManager.clearRestartService()
        WidgetProvider.refresh(service)
        LogUtil.i("fish.shrimp.ng", "Core: ${tunnel.engine} runs '$remarks'")
        return true
    }

    private fun stopEngine() = synchronized(engineLock) {
        xray.stopLoop()
        RynetCore.stop()
    }
}
