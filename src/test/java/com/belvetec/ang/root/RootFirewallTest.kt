/*
 * Checks the plan RootFirewall.prepare builds from the per-app policies and domain rules stored in
 * MMKV. The plan says which installed apps are blocked, which go direct, and which are isolated
 * behind a redirect port. No plan is built outside root mode.
 */
package com.belvetec.ang.root

import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.installApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RootFirewallTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun plansBlockedDirectAndIsolatedApps() {
        MmkvManager.encodeSettings("pref_root_mode", true)
        MmkvManager.encodeSettings("pref_firewall_enabled", true)
        // The five apps get uids 10200 to 10204 in list order, so a.blocked is 10200 and e.mobile
        // is 10204.
        listOf("a.blocked", "b.direct", "c.isolated", "d.wifi", "e.mobile").forEachIndexed { i, name -> installApp(name, 10200 + i) }
        // not.installed has no uid, so its BLOCK policy adds nothing to the plan.
        val policies = listOf("a.blocked" to "BLOCK", "b.direct" to "BYPASS_DIRECT", "c.isolated" to "ISOLATE",
            "d.wifi" to "BLOCK_WIFI", "e.mobile" to "BLOCK_MOBILE", "not.installed" to "BLOCK")
        MmkvManager.encodeSettings("firewall_policies", policies.joinToString(",", "[", "]") { (p, s) ->
            """{"packageName":"$p","status":"$s"}"""
        })
        // A destination trusted for every app: isolated apps reach it through the redirect.
        MmkvManager.encodeSettings("firewall_domains", """[{"uidScope":"*","domain":"example.com","status":"TRUST"}]""")

        // Robolectric's network is a mobile one.
        val plan = RootFirewall.prepare(app)!!
        // On the mobile network, BLOCK_MOBILE blocks 10204 while BLOCK_WIFI leaves 10203 alone.
        assertEquals(setOf(10200, 10204), plan.blockedUids)
        assertEquals(setOf(10201), plan.directUids)
        // Only the isolated app gets a redirect port, and its traffic is planned as TCP only.
        assertEquals(setOf(10202), plan.portByUid.keys)
        assertEquals(setOf(10202), plan.tcpOnlyUids)

        // Outside root mode there is no plan.
        MmkvManager.encodeSettings("pref_root_mode", false)
        assertNull(RootFirewall.prepare(app))
    }
}
