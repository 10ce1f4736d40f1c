/*
 * Checks how ChainConfig.apply merges an entry server's config into an exit server's config: each
 * test parses both from JSON text, calls apply with a probe URL, then asserts the returned Outcome
 * and the exit object, which apply changes in place. The helpers read outbounds by tag and a
 * dialer from sockopt. The cases cover one entry proxy with its own hop, a balancer that picks
 * several entry outbounds, and shapes that must report Skipped and leave the exit as it was.
 */
package com.belvetec.ang.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test

class ChainConfigTest {
    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /**
     * single fails the test when no outbound or more than one carries the tag, so it also catches
     * tags duplicated by chaining.
     */
    private fun JsonObject.outbound(tag: String) =
        getAsJsonArray("outbounds").map { it.asJsonObject }.single { it["tag"].asString == tag }

    /**
     * Throws if streamSettings, sockopt or dialerProxy is absent, so calling it also asserts that
     * the dialer was set.
     */
    private fun JsonObject.dialer() = getAsJsonObject("streamSettings").getAsJsonObject("sockopt")["dialerProxy"].asString

    @Test
    fun oneEntryServerCarriesTheExitProxiesAndItsHopsComeAlong() {
        val exit = json("""{"outbounds":[{"tag":"proxy","protocol":"vless"},{"tag":"direct","protocol":"freedom"}]}""")
        // The entry's proxy reaches the net through its own "hop"; its blackhole "block" is
        // expected not to be copied.
        val entry = json(
            """{"outbounds":[{"tag":"proxy","protocol":"trojan","proxySettings":{"tag":"hop"}},
               {"tag":"hop","protocol":"socks"},{"tag":"block","protocol":"blackhole"}]}""",
        )
        assertEquals(ChainConfig.Outcome.Chained, ChainConfig.apply(exit, entry, "http://probe"))

        // Copied entry outbounds get the "chain-in-" prefix and go after the exit's own outbounds,
        // in the entry's order.
        assertEquals(listOf("proxy", "direct", "chain-in-proxy", "chain-in-hop"), exit.tags())
        assertEquals("chain-in-proxy", exit.outbound("proxy").dialer())
        // The entry's own hop is rewritten to the copied hop, as sockopt instead of proxySettings.
        val copied = exit.outbound("chain-in-proxy")
        assertEquals("chain-in-hop", copied.dialer())
        assertEquals(null, copied["proxySettings"])
        // Only the proxy outbound is rewired; freedom gets no streamSettings.
        assertEquals(null, exit.outbound("direct")["streamSettings"])
    }

    @Test
    fun severalBalancedEntryServersGetOneExitCopyEachBehindABalancer() {
        val exit = json(
            """{"outbounds":[{"tag":"proxy","protocol":"vmess"}],
               "routing":{"rules":[{"outboundTag":"proxy","domain":["x.test"]}]}}""",
        )
        // The selector prefix "a" picks a1 and a2 but not b, so b is expected to be left out.
        val entry = json(
            """{"outbounds":[{"tag":"a1","protocol":"vless"},{"tag":"a2","protocol":"vless"},{"tag":"b","protocol":"vless"}],
               "routing":{"balancers":[{"tag":"bal","selector":["a"]}]}}""",
        )
        assertEquals(ChainConfig.Outcome.Chained, ChainConfig.apply(exit, entry, "http://probe"))

        // The exit's "proxy" is replaced by one copy per selected entry, numbered from 1, and each
        // copy is paired by position, e.g. proxy-via2 dials chain-in-a2.
        assertEquals(listOf("proxy-via1", "proxy-via2", "chain-in-a1", "chain-in-a2"), exit.tags())
        assertEquals("chain-in-a2", exit.outbound("proxy-via2").dialer())
        val routing = exit.getAsJsonObject("routing")
        val rules = routing.getAsJsonArray("rules").map { it.asJsonObject }
        // A rule that named the exit proxy now names the balancer, and its outboundTag is removed.
        assertEquals("chain-proxy", rules[0]["balancerTag"].asString)
        assertEquals(null, rules[0]["outboundTag"])
        // The exit's first outbound was a proxy, so a catch-all rule sends the rest to its balancer.
        assertEquals("chain-proxy", rules[1]["balancerTag"].asString)
        val balancer = routing.getAsJsonArray("balancers")[0].asJsonObject
        // The balancer selects every proxy-via copy by prefix and falls back to the first one.
        assertEquals("proxy-via", balancer.getAsJsonArray("selector")[0].asString)
        assertEquals("proxy-via1", balancer["fallbackTag"].asString)
        assertEquals("http://probe", exit.getAsJsonObject("observatory")["probeUrl"].asString)
    }

    @Test
    fun unsupportedShapesLeaveTheExitUntouched() {
        val entry = json("""{"outbounds":[{"tag":"proxy","protocol":"vless"}]}""")
        // A WireGuard outbound anywhere in the exit blocks chaining, and its protocol name is
        // reported as written; an exit with only freedom has no proxy to chain.
        val cases = mapOf(
            """{"outbounds":[{"tag":"p","protocol":"vless"},{"tag":"wg","protocol":"WireGuard"}]}""" to
                ChainConfig.Outcome.Skipped(ChainConfig.Reason.EXIT_PROTOCOL, "WireGuard"),
            """{"outbounds":[{"tag":"direct","protocol":"freedom"}]}""" to
                ChainConfig.Outcome.Skipped(ChainConfig.Reason.EXIT_NO_PROXY),
        )
        for ((text, outcome) in cases) {
            val exit = json(text)
            assertEquals(outcome, ChainConfig.apply(exit, entry, "http://probe"))
            // Compared with a fresh parse of the same text, so any change to a skipped exit fails
            // the test.
            assertEquals(json(text), exit)
        }
        val exit = json("""{"outbounds":[{"tag":"proxy","protocol":"vless"}]}""")
        val noProxyEntry = json("""{"outbounds":[{"tag":"direct","protocol":"freedom"}]}""")
        // An entry without a proxy outbound is skipped even with an empty probe URL.
        assertEquals(ChainConfig.Outcome.Skipped(ChainConfig.Reason.ENTRY_NO_PROXY), ChainConfig.apply(exit, noProxyEntry, ""))
        assertEquals(json("""{"outbounds":[{"tag":"proxy","protocol":"vless"}]}"""), exit)
    }

    private fun JsonObject.tags() = getAsJsonArray("outbounds").map { it.asJsonObject["tag"].asString }
}
