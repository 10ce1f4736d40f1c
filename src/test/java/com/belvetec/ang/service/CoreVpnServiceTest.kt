package com.belvetec.ang.service

import android.app.Application
import android.os.Looper
import com.belvetec.ang.AppConfig
import com.belvetec.ang.ShadowVpnBuilder
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.storeServer
import com.belvetec.ang.widget.WidgetProfiles
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class CoreVpnServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        storeServer("s1", ProfileItem(EConfigType.HYSTERIA2, "sub", "Tokyo", "127.0.0.1", "8443", "secret"))
        MmkvManager.setSelectServer("s1")
        MmkvManager.encodeSettings("pref_core_engine", "xray")
        // The user granted the VPN consent.
        ShadowVpnService.setPrepareResult(null)
    }

    /** Starts the VPN as a toggle does; the host runs the service the app asked for. */
    private fun start(): CoreVpnService {
        assertTrue(CoreServiceManager.startVServiceFromToggle(app))
        val intent = shadowOf(app).nextStartedService
        return Robolectric.buildService(CoreVpnService::class.java, intent).create().startCommand(0, 1).get()
    }

    @Test
    fun startsAndStopsFromTheToggle() {
        val service = start()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(CoreServiceManager.isRunning)
        assertEquals("Tokyo", CoreServiceManager.widgetSession?.remarks)
        val config = CoreServiceManager.xray.config.orEmpty()
        assertTrue(config, "\"protocol\":\"hysteria2\"" in config && "\"port\":1080" in config)
        // The hev tunnel reads the interface, so Xray runs without it.
        assertEquals(-1, CoreServiceManager.xray.tunFd)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Tokyo", shadowOf(notification).contentTitle)
        assertTrue(MmkvManager.decodeSettingsBool("pref_core_active"))
        assertTrue(MmkvManager.decodeSettingsString("pref_core_engine_running")!!.startsWith("xray:"))

        // A server picked in a widget while the session runs another: the session moves to it.
        storeServer("s2", ProfileItem(EConfigType.HYSTERIA2, "sub", "Paris", "127.0.0.2", "8443", "secret"))
        WidgetProfiles.select(app, "s2")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Paris", CoreServiceManager.widgetSession?.remarks)
        assertTrue("127.0.0.2" in CoreServiceManager.xray.config.orEmpty())

        CoreServiceManager.stopVService(app)
        assertFalse(CoreServiceManager.isRunning)
        assertNull(CoreServiceManager.widgetSession)
        assertFalse(MmkvManager.decodeSettingsBool("pref_core_active"))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun bypassingTheLanRoutesAllButPrivateRanges() {
        MmkvManager.encodeSettings("pref_ipv6_enabled", true)
        MmkvManager.encodeSettings("routing_rulesets", """[{"outboundTag":"direct","ip":["geoip:private"]}]""")
        start()

        val routes = ShadowVpnBuilder.last!!.routes().map { it.destination.address to it.destination.prefixLength }
        val expected = AppConfig.ROUTED_IP_LIST + listOf("2000::/3", "fc00::/18")
        assertEquals(expected.map { InetAddress.getByName(it.substringBefore('/')) to it.substringAfter('/').toInt() }, routes)
        CoreServiceManager.stopVService(app)
    }
}
