/*
 * Unit tests for small util objects: GeoDatIndex reading codes from geo .dat files,
 * UpdateNotesFormatter, filtering and ordering in AppListPresentation, DomainIpCache, and
 * FirewallTunnelSelection. Geo files are built with geoDat inside a TemporaryFolder, so each test
 * gets its own files.
 */
package com.belvetec.ang.util

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import com.belvetec.ang.dto.AppInfo
import com.belvetec.ang.geoDat
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilJobsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** A geo .dat file with [codes], then [tail]. */
    private fun dat(vararg codes: String, tail: ByteArray = ByteArray(0)): File =
        folder.newFile().apply { writeBytes(geoDat(*codes) + tail) }

    @Test
    fun geoDatIndexListsTheCodesOfAWellFormedFileOnly() {
        assertEquals(setOf("CN", "PRIVATE"), GeoDatIndex.codes(dat("CN", "PRIVATE")))
        // An entry running past the end of the file, or an empty file, is not a geo file.
        assertNull(GeoDatIndex.codes(dat("CN", tail = byteArrayOf(0x0A, 9, 1))))
        assertNull(GeoDatIndex.codes(folder.newFile()))
        // A missing file also gives null, with no exception.
        assertNull(GeoDatIndex.codes(File(folder.root, "missing.dat")))
    }

    @Test
    fun geoDatIndexReadsAChangedFileAgain() {
        val file = dat("CN")
        assertEquals(setOf("CN"), GeoDatIndex.codes(file))
        file.writeBytes(dat("US", "RU").readBytes())
        // Moving the modification time forward marks the rewritten file as changed, so its codes
        // are read again.
        file.setLastModified(file.lastModified() + 2000)
        assertEquals(setOf("US", "RU"), GeoDatIndex.codes(file))
    }

    @Test
    fun updateNotesBoldTheHeadingsAndBulletTheRest() {
        val lines = listOf("# New", "Faster start", "# Fixed", "Widget timer")
        // plain turns "# X" headings into "X:" and prefixes other lines with "• ".
        assertEquals("New:\n• Faster start\nFixed:\n• Widget timer", UpdateNotesFormatter.plain(lines))
        val styled = UpdateNotesFormatter.styled(lines) as Spanned
        // styled drops the colon, puts two spaces after the bullet and adds a blank line before
        // each heading but the first.
        assertEquals("New\n•  Faster start\n\nFixed\n•  Widget timer", styled.toString())
        val bold = styled.getSpans(0, styled.length, StyleSpan::class.java)
            .filter { it.style == Typeface.BOLD }
            .map { styled.subSequence(styled.getSpanStart(it), styled.getSpanEnd(it)).toString() }
        // Only the heading texts carry bold spans.
        assertEquals(listOf("New", "Fixed"), bold)
    }

    @Test
    fun appListFiltersSortsAndShowsMissingPresets() {
        val apps = listOf(
            AppInfo("Zebra", "z.app", false),
            AppInfo("alpha", "a.app", false),
            AppInfo("System UI", "s.app", true),
            AppInfo("Mail", "m.app", true),
        )
        fun names(rows: List<AppListPresentation.Row>) = rows.map { it.appName }

        // System apps are hidden unless selected; selected first; names in collation order.
        assertEquals(
            listOf("Mail", "alpha", "Zebra"),
            names(AppListPresentation.display(apps, setOf("m.app"), false, true, "")),
        )
        // The query is trimmed and matched regardless of case, so " ZEB " finds Zebra.
        assertEquals(listOf("Zebra"), names(AppListPresentation.display(apps, emptySet(), true, false, " ZEB ")))
        // The pinned package leads; a preset that is not installed shows by its package name, after the installed.
        val rows = AppListPresentation.display(
            apps, emptySet(), true, false, "", pinnedPackage = "z.app",
            presetPackages = setOf("a.app", "gone.app", "z.app"), showMissingPreset = true,
        )
        // z.app is both pinned and a preset but shows once. gone.app is not installed, so its row
        // is named by its package.
        assertEquals(listOf("Zebra", "alpha", "gone.app"), names(rows))
        assertNull(rows.last().installedApp)
        // indexLetter trims, maps a non-letter first character to "#" and upper-cases while
        // keeping the accent.
        assertEquals(listOf("#", "É", "Z"), listOf("  1x", "él", "zed").map(AppListPresentation::indexLetter))
    }

    @Test
    fun domainIpCacheKeepsOnlyRealNamesByNormalizedAddress() {
        // The address loses its leading slash and %zone. The name is lower-cased and its trailing
        // dot dropped.
        DomainIpCache.put("/fe80::1%wlan0", "Example.COM.")
        assertEquals("example.com", DomainIpCache.get("fe80::1"))
        DomainIpCache.put("10.0.0.1", "10.0.0.1")
        DomainIpCache.put("10.0.0.2", "localhost")
        DomainIpCache.put("10.0.0.3", "host:443")
        // A name that is an IP, localhost, or carries a port is not stored.
        listOf("10.0.0.1", "10.0.0.2", "10.0.0.3").forEach { assertNull(DomainIpCache.get(it)) }
    }

    @Test
    fun firewallAppsJoinATunnelListAndLeaveABypassList() {
        val selected = setOf("a", "b")
        // With false the firewall apps are added to the selection. With true they are removed from
        // it.
        assertEquals(setOf("a", "b", "fw"), FirewallTunnelSelection.apply(selected, false, setOf("fw")))
        assertEquals(setOf("a"), FirewallTunnelSelection.apply(selected, true, setOf("b")))
        // apply returns a new set and leaves the input unchanged.
        assertEquals(setOf("a", "b"), selected)
        assertEquals(
            setOf("a", "self"),
            FirewallTunnelSelection.disallowedVpnApps(selected + "gone", setOf("b"), setOf("a", "b", "x"), "self"),
        )
    }
}
