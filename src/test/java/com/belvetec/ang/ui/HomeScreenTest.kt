/*
 * Drives MainActivity against a MockWebServer that serves subscription bodies. It covers
 * refreshing a subscription, reading share links, connecting from the hub after the VPN consent,
 * reordering favourites and showing a proxy chain. Servers and settings go into MMKV before the
 * activity opens. The helpers read the list and the hub from live views, so the main looper must
 * run, through frames, waitFor or idleFor, before an assertion can see a change.
 */
package com.belvetec.ang.ui

import android.app.Activity
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.R
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.databinding.LayoutConnectionHubBinding
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.SubscriptionCache
import com.belvetec.ang.dto.entities.SubscriptionItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.handler.FavoritesManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.service.CoreVpnService
import com.belvetec.ang.storeServer
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started in setUp and shut down in tearDown; queued responses are served in the order they
     * were enqueued.
     */
    private val server = MockWebServer()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Lets the main looper run a few frames, so that the lists lay out what changed. */
    private fun frames() = looper.idleFor(Duration.ofMillis(50))

    @Before
    fun setUp() {
        // Tall enough for the card and a few servers, in the legacy graphics' measures.
        RuntimeEnvironment.setQualifiers("+h2000dp")
        MmkvManager.encodeSettings("pref_core_engine", "xray")
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun subscription(): SubscriptionCache {
        // The subscription URL points at the mock server's /sub path, so each refresh takes the
        // next queued response.
        val sub = SubscriptionCache("sub", SubscriptionItem("Mine", server.url("/sub").toString()))
        MmkvManager.encodeSubscription(sub.guid, sub.subscription)
        return sub
    }

    /** Paris (CUSTOM vless) and Tokyo (Hysteria 2) in the subscription "sub", Paris selected. */
    private fun twoServers() {
        subscription()
        storeServer("p", ProfileItem(EConfigType.CUSTOM, "sub", "Paris", customProtocol = "vless"), CUSTOM_CONFIG)
        storeServer("t", ProfileItem(EConfigType.HYSTERIA2, "sub", "Tokyo", "127.0.0.1", "8443", "secret"))
        MmkvManager.setSelectServer("p")
    }

    /**
     * setup() runs the activity through create, start and resume, and frames() then lets the lists
     * lay out.
     */
    private fun open(): Activity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { frames() }

    /**
     * Binds the included hub layout so that its views can be read as fields.
     */
    private fun Activity.hub() = LayoutConnectionHubBinding.bind(findViewById(R.id.connection_hub))

    /** The server names in the list's order. */
    private fun Activity.servers() = findViewById<RecyclerView>(R.id.recycler_servers).children
        .mapNotNull { it.findViewById<TextView>(R.id.tv_server_name)?.text?.toString() }.toList()

    /**
     * first() throws when no laid-out row shows that name.
     */
    private fun Activity.row(name: String) = findViewById<RecyclerView>(R.id.recycler_servers).children
        .first { it.findViewById<TextView>(R.id.tv_server_name)?.text == name }

    /** Runs the main looper until [done], while the background work goes on. */
    private fun waitFor(done: () -> Boolean) {
        // At most 200 rounds of 50 ms looper time plus 20 ms of real sleep, giving background work
        // about 4 s of real time before the test fails.
        repeat(200) {
            frames()
            if (done()) return
            Thread.sleep(20)
        }
        error("timed out")
    }

    @Test
    fun refreshingASubscriptionListsItsServersAndAFailedFetchKeepsThem() {
        subscription()
        // The first refresh receives the subscription JSON, the second a 404.
        server.enqueue(MockResponse().setBody(javaClass.getResource("/subscription.json")!!.readText()))
        server.enqueue(MockResponse().setResponseCode(404))
        val activity = open()

        activity.findViewById<View>(R.id.btn_sub_refresh).performClick()
        waitFor { ShadowToast.shownToastCount() == 1 }
        assertEquals("2 servers updated, 0 entries skipped", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Paris", "Tokyo"), activity.servers())
        val paris = MmkvManager.decodeServerList("sub").first()
        assertEquals("vless", MmkvManager.decodeServerConfig(paris)!!.customProtocol)
        assertTrue("\"trojan\"" !in MmkvManager.decodeServerRaw(paris)!!)

        activity.findViewById<View>(R.id.btn_sub_refresh).performClick()
        waitFor { ShadowToast.shownToastCount() == 2 }
        // A failed fetch reports the HTTP code and leaves the listed servers as they were.
        assertEquals("Update failed: HTTP 404", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Paris", "Tokyo"), activity.servers())
    }

    @Test
    fun shareLinksAreReadAndAServerKeepsItsGuidByName() {
        twoServers()
        val links = listOf(
            "hysteria2://pass%20word@[2001:db8::1]:8443/?sni=a.example#Tokyo",
            "wireguard://c2VjcmV0@127.0.0.2:51820?publickey=cGVlcg%3D%3D&address=10.0.0.2%2F32#Oslo",
            "vmess://not-a-type-the-app-holds",
        )
        // The links are joined one per line and Base64 encoded as a single body.
        server.enqueue(MockResponse().setBody(Base64.encodeToString(links.joinToString("\n").toByteArray(), Base64.DEFAULT)))

        // fetchSubscription is called directly, without the UI. It counts stored and skipped
        // entries, and the vmess link is the one skipped.
        val result = fetchSubscription("sub", MmkvManager.decodeSubscriptions().single().subscription)
        assertEquals(2 to 1, result.stored to result.skipped)
        val guids = MmkvManager.decodeServerList("sub")
        // Tokyo's new link replaces its config under the old guid t, since servers are matched by
        // name. It is listed first, as in the body.
        assertEquals("t", guids[0])
        // The brackets around the IPv6 host are dropped, and %20 in the password decodes to a
        // space.
        assertEquals(
            ProfileItem(EConfigType.HYSTERIA2, "sub", "Tokyo", "2001:db8::1", "8443", "pass word"),
            MmkvManager.decodeServerConfig("t"),
        )
        val oslo = MmkvManager.decodeServerConfig(guids[1])!!
        assertEquals(listOf("127.0.0.2", "51820", "c2VjcmV0", "cGVlcg==", "10.0.0.2/32"),
            listOf(oslo.server, oslo.serverPort, oslo.secretKey, oslo.publicKey, oslo.localAddress))
        // Paris is no longer listed: it is gone.
        assertNull(MmkvManager.decodeServerConfig("p"))
        assertNull(MmkvManager.decodeServerRaw("p"))
    }

    @Test
    fun theHubConnectsAfterTheVpnConsentAndDisconnects() {
        twoServers()
        val activity = open() as MainActivity
        assertEquals("ShrimpNG", activity.supportActionBar!!.title.toString())
        val hub = activity.hub()
        assertEquals("Paris", hub.tvHubTitle.text)

        // The first click asks for VPN consent by starting an activity for a result.
        hub.btnConnection.performClick()
        val consent = shadowOf(activity).nextStartedActivityForResult
        // The user grants the VPN consent.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        // The service the activity asked to start is built and given its start command here, then
        // 3 s of looper time pass.
        val service = Robolectric.buildService(CoreVpnService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        looper.idleFor(Duration.ofSeconds(3))
        assertTrue(CoreServiceManager.isRunning)
        assertEquals("Paris", shadowOf(shadowOf(service).lastForegroundNotification).contentTitle)
        assertEquals(listOf("Connected", "Disconnect"), listOf(hub.tvConnectionStatus.text, hub.btnConnection.text).map { it.toString() })
        // After 3 s of looper time the timer reads 00:02 or 00:03, depending on when counting
        // began.
        assertTrue(hub.tvConnectionTimer.text.matches(Regex("00:0[23]")))

        hub.btnConnection.performClick()
        looper.idleFor(Duration.ofSeconds(1))
        assertFalse(CoreServiceManager.isRunning)
        assertEquals("Not connected", hub.tvConnectionStatus.text)
        // Disconnecting also clears the timer text.
        assertTrue(hub.tvConnectionTimer.text.isNullOrEmpty())
    }

    @Test
    fun aFavouriteMovesFirstAfterThePause() {
        twoServers()
        val activity = open()
        assertEquals(listOf("Paris", "Tokyo"), activity.servers())

        // A favourite reorders the list only after a pause. At 150 ms the order is unchanged; by
        // 300 ms Tokyo is first.
        activity.row("Tokyo").findViewById<View>(R.id.btn_favorite).performClick()
        looper.idleFor(Duration.ofMillis(150))
        assertEquals(listOf("Paris", "Tokyo"), activity.servers())
        looper.idleFor(Duration.ofMillis(150))
        assertEquals(listOf("Tokyo", "Paris"), activity.servers())
        // Favourites are keyed by subscription and server name joined with |, not by guid.
        assertEquals(setOf("sub|Tokyo"), FavoritesManager.all())
        assertEquals("★ Favorite", activity.row("Tokyo").findViewById<TextView>(R.id.btn_favorite).text)
    }

    @Test
    fun aChainEntryShowsThePathUntilTheChainIsTurnedOff() {
        twoServers()
        val activity = open()
        val hub = activity.hub()
        assertFalse(hub.chipChain.isShown)

        // Making Tokyo the chain entry shows the chip with the path from the entry to the selected
        // server, Paris.
        activity.row("Tokyo").findViewById<View>(R.id.btn_chain_entry).performClick()
        frames()
        assertTrue(hub.chipChain.isShown)
        assertEquals("Tokyo → Paris", hub.tvChainPath.text.toString())
        // Tokyo, a Hysteria server, can't be chained behind Paris: only the entry shows.
        activity.row("Paris").findViewById<View>(R.id.btn_chain_entry).performClick()
        frames()
        activity.row("Tokyo").findViewById<View>(R.id.card_root).performClick()
        assertEquals("Chain entry: Paris", hub.tvChainPath.text.toString())

        // Turning the chain off hides the chip and clears pref_chain_entry, which may then read as
        // empty or null.
        hub.btnChainOff.performClick()
        assertFalse(hub.chipChain.isShown)
        assertNull(MmkvManager.decodeSettingsString("pref_chain_entry")?.ifEmpty { null })
    }

    private companion object {
        /**
         * A minimal config with one vless outbound tagged proxy, stored as Paris's full config.
         */
        const val CUSTOM_CONFIG = """{"outbounds":[{"tag":"proxy","protocol":"vless","settings":{}}]}"""
    }
}
