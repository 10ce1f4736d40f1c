/*
 * Tests the VPN service with the Xray engine. @Before stores a Hysteria 2 server, selects it and
 * picks xray. One test checks the state the start sets and the stop clears. The other checks the
 * routes handed to the VPN builder.
 */
package com.belvetec.ang.service

import android.app.Application
import android.os.Looper
import com.belvetec.ang.AppConfig
import com.belvetec.ang.ShadowVpnBuilder
import com.belvetec.ang.connect
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.storeServer
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreVpnServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        storeServer("s1", ProfileItem(EConfigType.HYSTERIA2, "sub", "Tokyo", "127.0.0.1", "8443", "secret"))
        MmkvManager.setSelectServer("s1")
        MmkvManager.encodeSettings("pref_core_engine", "xray")
    }

    @Test
    fun startsAndStopsFromTheToggle() {
        val service = connect()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(CoreServiceManager.isRunning)
        assertEquals("Tokyo", CoreServiceManager.widgetSession?.remarks)
        val config = CoreServiceManager.xray.config.orEmpty()
        // The generated config must hold the hysteria2 outbound and port 1080.
        assertTrue(config, "\"protocol\":\"hysteria2\"" in config && "\"port\":1080" in config)
        // The hev tunnel reads the interface, so Xray runs without it.
        assertEquals(-1, CoreServiceManager.xray.tunFd)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Tokyo", shadowOf(notification).contentTitle)
        // The start sets pref_core_active and records the engine with an xray: prefix.
        assertTrue(MmkvManager.decodeSettingsBool("pref_core_active"))
        assertTrue(MmkvManager.decodeSettingsString("pref_core_engine_running")!!.startsWith("xray:"))

        CoreServiceManager.stopVService(app)
        assertFalse(CoreServiceManager.isRunning)
        // The stop clears the widget session as well as the active flag.
        assertNull(CoreServiceManager.widgetSession)
        assertFalse(MmkvManager.decodeSettingsBool("pref_core_active"))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun bypassingTheLanRoutesAllButPrivateRanges() {
        // IPv6 is on, and a rule sends geoip:private direct, so the builder leaves private ranges
        // out of the routes.
        MmkvManager.encodeSettings("pref_ipv6_enabled", true)
        MmkvManager.encodeSettings("routing_rulesets", """[{"outboundTag":"direct","ip":["geoip:private"]}]""")
        connect()

        val routes = ShadowVpnBuilder.last!!.routes().map { it.destination.address to it.destination.prefixLength }
        // Expected routes are AppConfig's IPv4 list followed by two IPv6 ranges. Order matters,
        // since the lists are compared whole.
        val expected = AppConfig.ROUTED_IP_LIST + listOf("2000::/3", "fc00::/18")
        // Each "address/prefix" string is split into an InetAddress and an Int to match the
        // builder's route destinations.
        assertEquals(expected.map { InetAddress.getByName(it.substringBefore('/')) to it.substringAfter('/').toInt() }, routes)
        CoreServiceManager.stopVService(app)
    }
}
