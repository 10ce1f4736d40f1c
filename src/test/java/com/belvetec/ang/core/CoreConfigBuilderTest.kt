/*
 * Builds full core configs from servers and settings stored through MmkvManager, runs
 * CoreConfigBuilder.build under Robolectric, and checks the parsed result.content. One test covers
 * a WireGuard server with expert rules, its ports and the geo-file filter; the other covers a
 * CUSTOM exit chained through a stored entry server.
 */
package com.belvetec.ang.core

import android.app.Application
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.storeServer
import com.belvetec.ang.util.JsonUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreConfigBuilderTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aServerGetsItsOutboundTheInboundsAndTheRulesTheGeoFilesHold() {
        // storeServer saves the profile and appends "wg" to subscription "sub"'s server list.
        storeServer("wg", ProfileItem(EConfigType.WIREGUARD, "sub", "Home", "192.0.2.1", "51820", localAddress = "10.7.0.2/32"))
        MmkvManager.encodeSettings("pref_routing_ui_mode", "expert")
        // The expected HTTP inbound is on 2081, one above this socks port.
        MmkvManager.encodeSettings("pref_socks_port", "2080")
        // The third rule is disabled and must not reach the config; the second names a geosite
        // code that no geo file holds.
        MmkvManager.encodeSettings(
            "routing_rulesets",
            """[{"outboundTag":"direct","ip":["geoip:private"]},{"outboundTag":"block","domain":["geosite:nowhere"]},
               {"enabled":false,"outboundTag":"block","domain":["example.com"]}]""",
        )

        val result = CoreConfigBuilder.build(app, "wg", XrayTunnel.plan(CoreEngine.Kind.XRAY, preferred = false))

        val config = JsonUtil.parseString(result.content)!!
        val proxy = config.getAsJsonArray("outbounds")[0].asJsonObject
        assertEquals("wireguard", proxy["protocol"].asString)
        assertEquals("192.0.2.1:51820", proxy.getAsJsonObject("settings").getAsJsonArray("peers")[0].asJsonObject["endpoint"].asString)
        // port is null for an inbound without one, as the tun inbound is expected to be.
        val inbounds = config.getAsJsonArray("inbounds").map { it.asJsonObject["tag"].asString to it.asJsonObject["port"]?.asInt }
        // Without the hev tunnel, Xray's own tun carries the VPN.
        assertEquals(listOf("socks" to 2080, "http" to 2081, "tun" to null), inbounds)
        // The bundled geoip.dat holds "private"; no geo file holds "nowhere", so that rule goes.
        assertEquals("""[{"outboundTag":"direct","ip":["geoip:private"]}]""", config.getAsJsonObject("routing")["rules"].toString())
    }

    @Test
    fun aChainedServerDialsThroughTheEntry() {
        storeServer("entry", ProfileItem(EConfigType.HYSTERIA2, "sub", "Entry", "192.0.2.2", "443", "a"))
        val custom = """{"outbounds":[{"tag":"proxy","protocol":"vless"},{"tag":"direct","protocol":"freedom"}]}"""
        storeServer("exit", ProfileItem(EConfigType.CUSTOM, "sub", "Exit", customProtocol = "vless"), custom)
        // The chain entry is named by its subscription and server name, joined by "|".
        MmkvManager.encodeSettings("pref_chain_entry", "sub|Entry")

        val result = CoreConfigBuilder.build(app, "exit", XrayTunnel.plan(CoreEngine.Kind.XRAY))

        val outbounds = JsonUtil.parseString(result.content)!!.getAsJsonArray("outbounds").map { it.asJsonObject }
        // Index 2 is the first copied entry outbound, after the exit's own proxy and direct.
        assertEquals("hysteria2", outbounds[2]["protocol"].asString)
        assertTrue(result.status)
    }
}
