/*
 * Runs the ryNet engine through the app's normal start path and checks three things. First, that a
 * selected server starts ryNet, carries delay tests and counts traffic. Second, that servers ryNet
 * can't run end up on Xray. Third, that RynetGeo writes one list file for each geo tag a config
 * names. Each test stores and selects its own servers through MMKV before connecting. The first
 * test stops through CoreServiceManager.stopVService, which must clear the engine's running state.
 */
package com.belvetec.ang.core

import android.app.Application
import android.os.Looper
import com.belvetec.ang.ShadowVpnBuilder
import com.belvetec.ang.connect
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.storeServer
import com.belvetec.ang.util.Utils
import java.io.File
import java.io.RandomAccessFile
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RynetTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The socket is bound to an ephemeral loopback port but nothing calls accept. It only gives
     * the socks outbound a port that exists, and its listen backlog of 8 lets the kernel complete
     * connections to it.
     */
    @Test
    fun aServerRynetCarriesRunsOnItWithDelayTestAndTraffic() = ServerSocket(0, 8, InetAddress.getLoopbackAddress()).use { proxy ->
        val config = """{"outbounds":[{"tag":"proxy","protocol":"socks","settings":{"servers":[{"address":"127.0.0.1",
            "port":${proxy.localPort}}]}}],"routing":{"rules":[{"outboundTag":"direct","domain":["geosite:private"]}]}}"""
        // A CUSTOM profile carries the whole JSON config, so ryNet receives exactly this socks
        // outbound and the geosite:private routing rule.
        storeServer("home", ProfileItem(EConfigType.CUSTOM, remarks = "Home"), config)
        MmkvManager.setSelectServer("home")
        val service = connect()

        assertEquals(CoreEngine.Kind.RYNET, CoreServiceManager.activeEngine())
        assertTrue(RynetCore.isRunning)
        // The running marker names the engine as a prefix: "rynet:" here, and "xray:" when Xray
        // runs.
        assertTrue(MmkvManager.decodeSettingsString("pref_core_engine_running")!!.startsWith("rynet:"))
        // The config's geosite:private rule is why this list file must exist once the start
        // returns.
        assertTrue(File(RynetGeo.dir(app), "geosite-private.list").isFile)
        assertTrue(RynetCore.measureDelay(SettingsManager.getDelayTestUrl()) >= 0)

        // An app sends 1500 bytes into the VPN; the notification shows the rate 3 s later.
        ShadowVpnBuilder.tun!!.appendBytes(ByteArray(1500))
        val stats = File(app.filesDir, "rynet.stats")
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 20 ms, for at most 5 s, until the byte at offset 24 of the stats file is
        // non-zero. The file is reopened on each pass.
        while (RandomAccessFile(stats, "r").use { it.seek(24); it.read() } == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val text = shadowOf(shadowOf(service).lastForegroundNotification).contentText.toString()
        // 1500 bytes over the 3 s just idled give 500 B/s. The whole notification text is the
        // assertion message, so a failure shows what was displayed.
        assertTrue(text, "↑ 500 B/s" in text)

        // Stopping must clear both the core's running flag and pref_core_active, and the service
        // must end by stopping itself.
        CoreServiceManager.stopVService(app)
        assertFalse(RynetCore.isRunning)
        assertFalse(MmkvManager.decodeSettingsBool("pref_core_active"))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aServerRynetCannotRunGoesToXray() {
        storeServer("wg", ProfileItem(EConfigType.WIREGUARD, remarks = "Office"))
        // WireGuard is planned onto Xray before any start is attempted.
        assertEquals(CoreEngine.Kind.XRAY, CoreEngine.plan("wg", MmkvManager.decodeServerConfig("wg")))

        // ryNet's core turns Hysteria 2 down when the session is planned, and the same start runs it on Xray.
        val tokyo = ProfileItem(EConfigType.HYSTERIA2, "", "Tokyo", "127.0.0.1", "8443", "secret")
        storeServer("h2", tokyo)
        MmkvManager.setSelectServer("h2")
        // Before a start, the planner still picks ryNet for Hysteria 2; only the refusal during
        // the start changes that.
        assertEquals(CoreEngine.Kind.RYNET, CoreEngine.plan("h2", tokyo))
        connect()
        assertEquals(CoreEngine.Kind.XRAY, CoreServiceManager.activeEngine())
        assertTrue(CoreServiceManager.xray.isRunning)
        // After the refusal, the same plan call returns Xray, so the planner keeps what ryNet
        // turned down for this server.
        assertEquals(CoreEngine.Kind.XRAY, CoreEngine.plan("h2", tokyo))
        CoreServiceManager.stopVService(app)
    }

    @Test
    fun geoListsAreWrittenForTheTagsAConfigReferences() {
        // Writes one length-delimited protobuf field: the key byte (field shl 3 or 2, so field 1
        // gives 0x0A), then a one-byte length. Every value must stay under 128 bytes to fit a
        // single-byte varint.
        fun bytes(field: Int, value: ByteArray) = byteArrayOf((field shl 3 or 2).toByte(), value.size.toByte()) + value
        fun text(field: Int, value: String) = bytes(field, value.toByteArray())
        // Writes a varint field with wire type 0 from a single byte, so only values 0 to 127
        // encode correctly.
        fun number(field: Int, value: Int) = byteArrayOf((field shl 3).toByte(), value.toByte())
        // geosite.dat and geoip.dat are placed in the user asset directory, which is created
        // first.
        val assets = File(Utils.userAssetPath(app)).apply { mkdirs() }
        // One domain: type 2, value ads.cn, and an attribute keyed ads. The lists below render
        // type 2 as domain: and type 3 as full:.
        val ads = number(1, 2) + text(2, "ads.cn") + bytes(3, text(1, "ads"))
        // One geosite entry coded CN, holding ads.cn with its ads attribute and shop.cn of type 3
        // with none.
        File(assets, "geosite.dat").writeBytes(bytes(1, text(1, "CN") + bytes(2, ads) + bytes(2, number(1, 3) + text(2, "shop.cn"))))
        File(assets, "geoip.dat").writeBytes(bytes(1, text(1, "RU") + bytes(2, bytes(1, byteArrayOf(5, 8, 0, 0)) + number(2, 16))))
        val dir = RynetGeo.dir(app)

        // Each geosite: or geoip: tag in the rules gets its own file, named with the colon turned
        // into a hyphen: geosite:cn becomes geosite-cn.list.
        RynetGeo.prepare(app, """{"rules":[{"domain":["geosite:cn","geosite:cn@!ads"],"ip":["geoip:ru","geoip:private"]}]}""")
        assertEquals("domain:ads.cn\nfull:shop.cn\n", File(dir, "geosite-cn.list").readText())
        // The @!ads suffix drops every domain that carries the ads attribute, leaving only
        // shop.cn.
        assertEquals("full:shop.cn\n", File(dir, "geosite-cn@!ads.list").readText())
        assertEquals("5.8.0.0/16\n", File(dir, "geoip-ru.list").readText())
        // geoip:private is named in the rules but gets no list file here.
        assertFalse(File(dir, "geoip-private.list").exists())

        // A tag the config no longer names loses its list.
        RynetGeo.prepare(app, """{"rules":[{"domain":["geosite:cn"]}]}""")
        // Only the file for the tag still named remains; the filter ignores non-list files in the
        // directory.
        assertEquals(listOf("geosite-cn.list"), dir.list()!!.filter { it.endsWith(".list") })
    }
}
