/*
 * Checks the plain helpers behind the rules screen without Android. GeoTagInput splits a geo field
 * into entries, finds the token under the caret and completes tags from code lists.
 * SimpleRulesPresentation turns the simple mode's modes, flags and selections into outcomes,
 * statuses and entry kinds. Each test passes literal inputs and compares the returned value, so
 * the asserted values state the contract.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.ui.SimpleRulesPresentation.AppMode
import com.belvetec.ang.ui.SimpleRulesPresentation.AppOutcome
import com.belvetec.ang.ui.SimpleRulesPresentation.ApplyStatus
import com.belvetec.ang.ui.SimpleRulesPresentation.EntryKind
import com.belvetec.ang.ui.SimpleRulesPresentation.SiteMode
import com.belvetec.ang.ui.SimpleRulesPresentation.SiteOutcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RulesInputTest {
    @Test
    fun geoTagFieldsSplitIntoEntriesAndTheTokenUnderTheCaret() {
        // Commas and CR/LF both separate entries. Blanks are trimmed and empty pieces dropped, so
        // "a, geosite:cn\r\n ,b" gives three entries.
        assertEquals(listOf("a", "geosite:cn", "b"), GeoTagInput.entries("a, geosite:cn\r\n ,b"))
        // A field holding only separators and blanks gives null, not an empty list.
        assertNull(GeoTagInput.entries(" ,\n"))
        val text = "geosite:cn, geoip:ru"
        // With the caret at 19, the token starts at 12, just after ", ", and ends at 20, the end
        // of the text. Its text stops at the caret, which gives the typed prefix "geoip:r".
        assertEquals(GeoTagInput.Token(12, 20, "geoip:r"), GeoTagInput.tokenAt(text, 19, 19))
        // A selection, or a caret on the blank after a separator, edits no token.
        assertNull(GeoTagInput.tokenAt(text, 12, 15))
        assertNull(GeoTagInput.tokenAt("a, ", 3, 3))
    }

    @Test
    fun geoTagSuggestionsFollowTheTypedPrefix() {
        val sites = listOf("google", "github", "cn")
        // The prefix matches regardless of case ("GeoSite:G"). The results carry the lower-case
        // prefix and come sorted, so github comes before google, and "cn" is left out.
        assertEquals(listOf("geosite:github", "geosite:google"), GeoTagInput.suggestions("GeoSite:G", sites, listOf("ru")))
        // A bare "geoip:" lists every code from the second list.
        assertEquals(listOf("geoip:ru"), GeoTagInput.suggestions("geoip:", sites, listOf("ru")))
        // Text with no geo prefix gets no suggestions, even when it equals a code.
        assertEquals(emptyList<String>(), GeoTagInput.suggestions("google", sites, listOf("ru")))
    }

    @Test
    fun simpleModeOutcomesFollowModeEntriesAndSwitches() {
        assertEquals(SiteOutcome.ALL_EXCEPT_RU, SimpleRulesPresentation.sites(SiteMode.ALL, true, true, true).outcome)
        // ONLY mode with just the third flag set still gives ONLY_FOREIGN with foreignProxy true.
        val only = SimpleRulesPresentation.sites(SiteMode.ONLY, false, false, true)
        assertEquals(SiteOutcome.ONLY_FOREIGN, only.outcome)
        assertEquals(true, only.foreignProxy)
        // In EXCLUDE mode, with the other flags unchanged, the first flag alone decides between
        // EXCLUDE_ENTRIES and EXCLUDE_EMPTY_RU.
        assertEquals(SiteOutcome.EXCLUDE_ENTRIES, SimpleRulesPresentation.sites(SiteMode.EXCLUDE, true, true, false).outcome)
        assertEquals(SiteOutcome.EXCLUDE_EMPTY_RU, SimpleRulesPresentation.sites(SiteMode.EXCLUDE, false, true, false).outcome)

        // bypass gives EXCLUDE only while enabled. Disabled gives ALL whatever bypass is.
        assertEquals(AppMode.EXCLUDE, SimpleRulesPresentation.appMode(enabled = true, bypass = true))
        assertEquals(AppMode.ALL, SimpleRulesPresentation.appMode(enabled = false, bypass = true))
        val firewall = setOf("fw")
        assertEquals(
            SimpleRulesPresentation.Apps(AppOutcome.ONLY, true),
            SimpleRulesPresentation.apps(AppMode.ONLY, setOf("a"), firewall),
        )
        assertEquals(
            SimpleRulesPresentation.Apps(AppOutcome.EXCLUDE, true),
            SimpleRulesPresentation.apps(AppMode.EXCLUDE, setOf("fw"), firewall),
        )
        assertEquals(AppOutcome.EMPTY_ONLY, SimpleRulesPresentation.apps(AppMode.ONLY, emptySet(), firewall).outcome)

        // An empty selection counts 0 even while the installed list is still null. A non-empty one
        // gives null until that list is known. After that the count is selected ∩ installed, so
        // {a,b}∩{b} = 1.
        assertEquals(0, SimpleRulesPresentation.installedAppSelectionCount(emptySet(), null))
        assertNull(SimpleRulesPresentation.installedAppSelectionCount(setOf("a"), null))
        assertEquals(1, SimpleRulesPresentation.installedAppSelectionCount(setOf("a", "b"), setOf("b")))
        assertEquals(ApplyStatus.SAVED_DISCONNECTED, SimpleRulesPresentation.applyStatus(false, true))
        assertEquals(ApplyStatus.PENDING, SimpleRulesPresentation.applyStatus(true, true))
        assertEquals(true, SimpleRulesPresentation.showTrustedWifi(true, false, true))
    }

    @Test
    fun simpleModeEntriesAreSortedIntoKinds() {
        // Entries keep their order and duplicates. Only blanks are dropped.
        assertEquals(listOf("a", "b", "a"), SimpleRulesPresentation.entries("a,\n b ,a"))
        // An ext: file is a domain list, geoip: is matched regardless of case, and both IPv6 and
        // IPv4 CIDRs are IPs. The octet 256 makes the text fall back to DOMAIN.
        val kinds = mapOf(
            "ext:my.dat:ads" to EntryKind.DOMAIN_LIST,
            "GEOIP:cn" to EntryKind.IP_LIST,
            "2001:db8::/32" to EntryKind.IP,
            "10.0.0.0/8" to EntryKind.IP,
            "10.0.0.256" to EntryKind.DOMAIN,
            "keyword:shop" to EntryKind.PATTERN,
            "example.com" to EntryKind.DOMAIN,
        )
        // Mapping every key through entryKind and comparing whole maps reports all mismatches in
        // one diff.
        assertEquals(kinds, kinds.mapValues { SimpleRulesPresentation.entryKind(it.key) })
    }
}
