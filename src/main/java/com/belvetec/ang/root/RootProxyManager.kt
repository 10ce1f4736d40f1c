package com.belvetec.ang.root

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.core.RynetCore
import com.belvetec.ang.service.CoreRootService
import com.belvetec.ang.util.LogUtil
import kotlin.concurrent.thread

/**
 * Root mode's part of a session: the firewall plan ([RootFirewall.prepare]), the core started again on a
 * config that holds the plan's redirect inbound, ryNet's TUN, and the rules installed and removed as root
 * through [RootShell].
 */
object RootProxyManager {
    /** Whether this session's rules went to su, so that [stop] removes them. */
    @Volatile
    private var installed = false

    /**
     * Prepares the plan, starts the core again where the plan or ryNet's TUN asks for it, and installs the
     * rules; false when the core or the rules could not be set up. Without a plan, rules left from before go.
     */
    fun start(context: CoreRootService, usesRynet: Boolean): Boolean {
        val plan = RootFirewall.prepare(context)
        if (plan?.portByUid.orEmpty().isNotEmpty()) {
            // The config takes the redirect inbound when the core starts, and apps told apart by port need
            // Xray (CoreEngine.configReason), so the core starts again before the rules send apps to it.
            if (!CoreServiceManager.restartEngine(RynetCore.NO_TUN)) return false
        } else if (usesRynet) {
            handTun(context)
        }
        if (plan == null) {
            stop(context)
            return true
        }
        installed = true
        return RootFirewall.reinstall(context)
    }

    fun stop(context: Context) {
        if (!installed) return
        installed = false
        RootShell.runScript(context, "firewall_stop.sh", RootFirewall.buildTeardown())
    }

    /**
     * Starts ryNet again over the service's TUN, on a thread of its own: the service opens the TUN under the
     * lock it holds while a stop or a reload waits for [start] to end, so [start] never waits for the TUN.
     */
    private fun handTun(service: CoreRootService) = thread(name = "root-tun") {
        // A session that already stopped (-1) opens no TUN.
        if (service.prepareCoreReload(false) < 0) return@thread
        val fd = service.rynetTunFd()
        if (fd < 0 || !CoreServiceManager.restartEngine(fd)) {
            LogUtil.e("fish.shrimp.ng", "RootProxyManager: ryNet got no TUN, stopping")
            Handler(Looper.getMainLooper()).post { service.stopService() }
        }
    }
}
