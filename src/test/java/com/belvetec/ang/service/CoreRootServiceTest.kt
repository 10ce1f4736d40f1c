/*
 * Runs the root-mode service path. With root mode and the firewall on, connect() yields a
 * CoreRootService whose setup issues iptables commands through su. suLog records those commands,
 * and the test slices that log to separate the start's rules from the teardown's. A second test
 * checks that RootShell.exec returns code -1 once its timeout passes on a command that blocks.
 */
package com.belvetec.ang.service

import android.app.Application
import com.belvetec.ang.awaitRootSetup
import com.belvetec.ang.connect
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.installApp
import com.belvetec.ang.root.RootFirewall
import com.belvetec.ang.root.RootShell
import com.belvetec.ang.storeServer
import com.belvetec.ang.suLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CoreRootServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun startsAndStopsInRootMode() {
        storeServer("s1", ProfileItem(EConfigType.HYSTERIA2, "sub", "Tokyo", "127.0.0.1", "8443", "secret"))
        MmkvManager.setSelectServer("s1")
        MmkvManager.encodeSettings("pref_core_engine", "xray")
        MmkvManager.encodeSettings("pref_root_mode", true)
        MmkvManager.encodeSettings("pref_firewall_enabled", true)
        // A domain rule for the browser: the firewall tells it apart by a port of its own.
        installApp("com.example.browser", 10123)
        MmkvManager.encodeSettings("firewall_domains", """[{"uidScope":"com.example.browser","domain":"ads.example","status":"BLOCK"}]""")

        // The su log only grows, so each later slice is taken by removing everything logged before
        // it.
        val before = suLog()
        val service = connect() as CoreRootService
        awaitRootSetup(service)

        assertTrue(CoreServiceManager.isRunning)
        // The browser's domain rule gives its uid a port of its own. The Xray config must carry
        // that port, as a string, on the inbound tagged shrimp-fw-redirect.
        val port = RootFirewall.currentPlan()!!.portByUid.getValue(10123)
        val config = CoreServiceManager.xray.config.orEmpty()
        assertTrue(config, "\"tag\":\"shrimp-fw-redirect\"" in config && "\"port\":\"$port\"" in config)
        val rules = suLog().removePrefix(before)
        // The NAT rule matches the browser by owner uid and redirects its TCP to that port.
        val redirect = "iptables -t nat -A V2RAY_NG_FW_NAT -p tcp -m owner --uid-owner 10123 -j REDIRECT --to-ports $port"
        assertTrue(rules, redirect in rules)

        CoreServiceManager.stopVService(app)
        // Teardown is whatever was logged after the start's rules. It must unhook the chain from
        // OUTPUT and add no new REDIRECT.
        val teardown = suLog().removePrefix(before + rules)
        assertTrue(teardown, "iptables -t nat -D OUTPUT -j V2RAY_NG_FW_NAT" in teardown && "REDIRECT" !in teardown)
        assertFalse(CoreServiceManager.isRunning)
        assertFalse(RootFirewall.active)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun rootCommandThatNeverEndsGivesUp() {
        // su stuck on a script that never arrives (a FIFO nobody writes), as su waiting for a grant
        // is: the command gives up after its timeout.
        val script = File(app.filesDir, "hang.sh")
        // mkfifo turns the script path into a FIFO, so sh blocks opening it until a writer
        // appears.
        ProcessBuilder("mkfifo", script.path).start().waitFor()
        try {
            val run = CompletableFuture.supplyAsync { RootShell.exec("sh ${script.path}", timeoutSeconds = 1) }
            // The 20 s bound on get keeps the test from hanging if exec ignored its 1 s timeout.
            assertEquals(-1, run.get(20, TimeUnit.SECONDS).code)
        } finally {
            script.writeText("") // lets the stand-in's reader of the FIFO end
        }
    }
}
