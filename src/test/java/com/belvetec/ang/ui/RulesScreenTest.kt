/*
 * Drives the rules tab of MainActivity and the routing editor under Robolectric, then checks what
 * reaches the MMKV settings and rulesets, and in one case the config the core builder makes from
 * them. open() taps the dock tab and binds the page. geoFiles() writes geo data so the country
 * lists and suggestions have codes. until() pumps the main looper while polling, because imports,
 * geo reading and adapters finish later. Steps inside a test build on state stored by earlier
 * steps, so their order matters.
 */
package com.belvetec.ang.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.core.view.descendants
import com.belvetec.ang.core.CoreConfigBuilder
import com.belvetec.ang.core.CoreEngine
import com.belvetec.ang.core.XrayTunnel
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.geoDat
import com.belvetec.ang.storeServer
import com.belvetec.ang.R
import com.belvetec.ang.databinding.ActivityRoutingEditBinding
import com.belvetec.ang.databinding.FragmentRulesBinding
import com.belvetec.ang.dto.entities.RulesetItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsChangeManager
import com.belvetec.ang.util.JsonUtil
import com.belvetec.ang.util.Utils
import com.belvetec.ang.util.WifiSsidUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class RulesScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun rulesImportFromClipboardQrTextAndPresetWhileBrokenTextOnlyFails() {
        val rules = open()
        // Expert mode shows the rules menu button that import() taps.
        rules.btnModeExpert.performClick()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // import() resets toasts so an earlier "Done" cannot satisfy the wait. It puts the text on
        // the clipboard when given one, opens the popup and fires the item's listener directly.
        fun import(item: Int, text: String?, expectedToast: String) {
            ShadowToast.reset()
            text?.let { clipboard.setPrimaryClip(ClipData.newPlainText(null, it)) }
            rules.btnRulesMenu.performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
            // The QR entry asks for text in a dialog rather than reading the clipboard, so the
            // text is typed into its first EditText and confirmed.
            if (item == R.id.import_rulesets_qrcode) {
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                (dialog.window!!.decorView as ViewGroup).descendants.filterIsInstance<EditText>().first().setText(text)
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            // Imports finish off the main thread, so the toast text is the signal awaited.
            until { ShadowToast.getTextOfLatestToast() == expectedToast }
        }

        import(R.id.import_rulesets_clipboard, """[{"locked":true,"remarks":"mine","domain":["a.com"]}]""", "Done")
        // The object's keys map onto RulesetItem fields. Equality with this item shows nothing
        // else was set.
        assertEquals(listOf(RulesetItem(domain = listOf("a.com"), remarks = "mine", locked = true)), MmkvManager.decodeRoutingRulesets())
        import(R.id.import_rulesets_clipboard, "not rules", "Failed")
        import(R.id.import_rulesets_qrcode, "{}", "Failed")
        // Neither non-JSON clipboard text nor a bare JSON object from the QR dialog changes the
        // stored list, which still holds one rule.
        assertEquals(1, MmkvManager.decodeRoutingRulesets()!!.size)
        import(R.id.import_rulesets_qrcode, """[{"outboundTag":"block","ip":["geoip:ru"]}]""", "Done")
        // A preset replaces the rules but the locked one.
        rules.btnRulesMenu.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.import_rulesets_preset))
        ShadowToast.reset()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        until { ShadowToast.getTextOfLatestToast() == "Done" }
        // Only the locked "mine" rule survives beside the preset's single rule. The block rule
        // from the QR import is gone.
        assertEquals(listOf("mine", "Local network direct"), MmkvManager.decodeRoutingRulesets()!!.map { it.remarks })
        // The on-screen list is refreshed to the same two rules.
        assertEquals(2, rules.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun applyStatusTurnsToRestartPendingWhenAChangeAwaitsTheRunningCore() {
        // Marks the core as running, so the status can read as applied.
        MmkvManager.encodeSettings("pref_core_active", true)
        // As the core's restart leaves it.
        SettingsChangeManager.clearRestartService()
        val rules = open()
        assertEquals("Saved and applied", rules.tvSimpleApplyStatus.text)
        // The flag is raised after the screen is open, so the status must change live. Idling
        // delivers the change.
        SettingsChangeManager.makeRestartService()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Restart pending: the changes apply when the VPN restarts", rules.tvSimpleApplyStatus.text)
    }

    @Test
    fun simpleModeSavesSitesAppsAndTrustedWifiWhereTheCoreReadsThem() {
        geoFiles()
        val rules = open()
        // The summary opens a mode chooser. Item 1 is the mode later stored as proxySelected.
        rules.layoutSimpleModeSummary.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // Country rows appear only once the geo files have been read.
        until { rules.listCountries.childCount > 0 }
        rules.listServices.children.first { it.contentDescription == "YouTube" }.performClick()
        // The first country row comes from the "DE" code, stored lower-cased as geoip:de.
        rules.listCountries.getChildAt(0).performClick()
        rules.etSimpleDomainInput.setText("example.com")
        rules.btnAddDomain.performClick()
        assertEquals("proxySelected", MmkvManager.decodeSettingsString("pref_routing_mode"))
        // Entries are stored comma-joined in tap order: services as geosite:, countries as geoip:,
        // typed domains as is.
        assertEquals("geosite:youtube,geoip:de,example.com", MmkvManager.decodeSettingsString("pref_routing_entries"))
        assertEquals(3, rules.chipGroupSimpleDomains.childCount)
        // The next start's config routes them.
        storeServer("hy", ProfileItem(EConfigType.HYSTERIA2, "sub", "Hy", "192.0.2.9", "443", "a"))
        // The builder needs a stored profile to build against, so one is stored just before.
        val config = CoreConfigBuilder.build(app, "hy", XrayTunnel.plan(CoreEngine.Kind.XRAY)).content
        val routed = JsonUtil.parseString(config)!!.getAsJsonObject("routing")["rules"].toString()
        // In proxySelected mode the country entry becomes a proxy rule on ip. The routed JSON is
        // the failure message.
        assertTrue(routed, routed.contains("""{"outboundTag":"proxy","ip":["geoip:de"]}"""))

        rules.btnSimpleAppsMode.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        assertTrue(MmkvManager.decodeSettingsBool("pref_per_app_proxy") && MmkvManager.decodeSettingsBool("pref_bypass_apps"))

        rules.switchTrustedWifi.performClick()
        rules.etTrustedWifiSsids.setText("home, office")
        val wifi = app.getSystemService(WifiManager::class.java)
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("office") })
        // The switch and SSIDs are saved as typed, so the current SSID "office" matches an entry
        // of the comma-separated list.
        assertTrue(WifiSsidUtil.isOnTrustedWifi(app))

        rules.btnModeExpert.performClick()
        // The choice of expert mode is itself a stored setting.
        assertEquals("expert", MmkvManager.decodeSettingsString("pref_routing_ui_mode"))
    }

    @Test
    fun editorSuggestsGeoTagsAndSavesTheRule() {
        geoFiles()
        // With one rule stored, the rule saved by the editor lands at index 1.
        MmkvManager.encodeRoutingRulesets(listOf(RulesetItem(outboundTag = "direct", domain = listOf("a.com"))))
        // Window focus is given so the suggestion dropdown can show.
        val activity = Robolectric.buildActivity(RoutingEditActivity::class.java).setup().windowFocusChanged(true).get()
        val editor = ActivityRoutingEditBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // The suggestion adapter is attached once the geo files are read.
        until { editor.etDomain.adapter != null }
        editor.etDomain.requestFocus()
        editor.etDomain.setText("example.com, geosite:go")
        // Putting the caret at the end places it inside "geosite:go".
        editor.etDomain.setSelection(editor.etDomain.length())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("geosite:google", editor.etDomain.adapter.getItem(0))
        // Picking the suggestion replaces only the token under the caret and keeps "example.com,
        // ".
        ShadowListPopupWindow.getLatestListPopupWindow().listView!!.performItemClick(null, 0, 0)
        editor.etIp.setText("geoip:de")
        shadowOf(activity).clickMenuItem(R.id.save_routing)
        assertEquals(
            listOf("a.com", "example.com, geosite:google"),
            MmkvManager.decodeRoutingRulesets()!!.map { it.domain!!.joinToString() },
        )
        assertEquals(listOf("geoip:de"), MmkvManager.decodeRoutingRulesets()!![1].ip)
        // Saving closes the editor.
        assertTrue(activity.isFinishing)
    }

    private fun open(): FragmentRulesBinding {
        // Each call builds a new MainActivity. The rules page appears only after the tab click and
        // an idle looper.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.dock_tab_rules).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return FragmentRulesBinding.bind(activity.findViewById(R.id.page_rules))
    }

    /** geosite.dat and geoip.dat in the user's asset folder, each entry with its code first. */
    private fun geoFiles() {
        // The asset folder may not exist yet in a new test environment.
        File(Utils.userAssetPath(app)).mkdirs()
        File(Utils.userAssetPath(app), "geosite.dat").writeBytes(geoDat("google", "github", "cn"))
        File(Utils.userAssetPath(app), "geoip.dat").writeBytes(geoDat("DE", "RU", "PRIVATE"))
    }

    /**
     * Polls up to 300 times, 10 ms apart, so about 3 s. It idles the main looper before each check
     * so posted results land. On timeout it throws, which fails the test.
     */
    private fun until(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        error("timed out")
    }
}
