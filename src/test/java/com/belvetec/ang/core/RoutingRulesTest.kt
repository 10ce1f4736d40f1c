/*
 * Checks two routing helpers: SimpleRouting.selected, which turns a mode and a free-text
 * destination list into rules, and RuleProcess.outcome, which reports which apps a per-app rule
 * can keep under each process-matching form.
 */
package com.belvetec.ang.core

import com.belvetec.ang.dto.V2rayConfig.RoutingBean.RulesBean
import org.junit.Assert.assertEquals
import org.junit.Test

class RoutingRulesTest {
    @Test
    fun simpleModeSendsTheSelectedDestinationsOneWayAndTheRestTheOther() {
        assertEquals(emptyList<RulesBean>(), SimpleRouting.selected("proxyAll", "example.com"))
        // Items split on commas and newlines with empty items skipped; domains and geosite go into
        // one rule, IPs, CIDRs and geoip into another, each in input order, then a catch-all to
        // balancer "b".
        assertEquals(
            listOf(
                RulesBean(outboundTag = "direct", domain = listOf("example.com", "geosite:private")),
                RulesBean(outboundTag = "direct", ip = listOf("10.0.0.0/8", "geoip:ru", "2001:db8::1")),
                RulesBean(balancerTag = "b", network = "tcp,udp"),
            ),
            SimpleRouting.selected("proxyOthers", "example.com, 10.0.0.0/8\ngeoip:ru,,geosite:private, 2001:db8::1", "b"),
        )
        assertEquals("proxy", SimpleRouting.selected("proxySelected", "example.com")[0].outboundTag)
    }

    @Test
    fun perAppRulesKeepTheAppsTheFormCanMatch() {
        val apps = listOf("a.app", "b.gone")
        // "b.gone" resolves in neither form, so it is reported as unmatched.
        val names = RuleProcess.outcome(apps, false, RuleProcess.Form.NAMES, listOf("a.app"), listOf("10001"))
        assertEquals(RuleProcess.Outcome(true, listOf("a.app"), false, false, listOf("b.gone")), names)
        assertEquals(listOf("10001"), RuleProcess.outcome(apps, false, RuleProcess.Form.UIDS, listOf("a.app"), listOf("10001")).processValues)
        // Without process matching a rule lives on its other matchers only.
        assertEquals(RuleProcess.Outcome(true, null, false, true, listOf("b.gone")),
            RuleProcess.outcome(apps, true, RuleProcess.Form.UNAVAILABLE, listOf("a.app"), emptyList()))
        // No app resolved: the rule is dropped even with other matchers.
        assertEquals(RuleProcess.Outcome(false, null, true, false, apps),
            RuleProcess.outcome(apps, true, RuleProcess.Form.UIDS, emptyList(), emptyList()))
    }
}
