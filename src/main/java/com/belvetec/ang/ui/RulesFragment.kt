/*
 * Builds both modes of the rules page from stored settings and redraws everything through
 * refreshData, which onResume and every save call. Simple-mode choices go through save, which
 * writes one setting, marks the restart and redraws, so the page shows what is stored. Site
 * entries are kept as one comma-joined setting that the chips, the text field and the tiles all
 * edit. Service tiles are built with the view, while country tiles come later, once the geo tags
 * are read; chips above them filter which tiles show. RulesetAdapter lists expert rules, and
 * RoutingEditActivity edits them.
 */
package com.belvetec.ang.ui

import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupMenu
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.belvetec.ang.R
import com.belvetec.ang.databinding.FragmentRulesBinding
import com.belvetec.ang.databinding.ItemChipDomainRuleBinding
import com.belvetec.ang.databinding.ItemChipQuickFilterBinding
import com.belvetec.ang.databinding.ItemQuickFilterTileBinding
import com.belvetec.ang.databinding.ItemRecyclerRoutingSettingBinding
import com.belvetec.ang.dto.entities.RulesetItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.RoutingDefaults
import com.belvetec.ang.handler.SettingsChangeManager
import com.belvetec.ang.ui.SimpleRulesPresentation.AppMode
import com.belvetec.ang.ui.SimpleRulesPresentation.SiteMode
import com.belvetec.ang.ui.widget.SegmentedTiles
import com.belvetec.ang.util.PackageUidResolver
import com.belvetec.ang.util.WifiSsidUtil
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The rules page. The simple mode chooses which sites (entries, service and country tiles) and which apps go
 * through the VPN, and the trusted Wi-Fi; the expert mode lists the routing rules, which the rules menu
 * imports and the editor changes. Each change is saved at once, in the settings the core reads, and marks the
 * service for a restart.
 */
class RulesFragment : Fragment() {
    /**
     * Set only between onCreateView and onDestroyView; binding throws outside that span, so
     * callbacks that touch it must run while the view exists.
     */
    private var _binding: FragmentRulesBinding? = null
    private val binding get() = _binding!!
    private val rulesAdapter = RulesetAdapter()

    /** The service tiles, each with the index of its section in [RoutingQuickServices.getSections]. */
    private val serviceTiles = mutableListOf<Pair<View, Int>>()
    /**
     * The generated ids of the section chips in section order, so a chip's index here equals the
     * section index stored in serviceTiles.
     */
    private val sectionChips = mutableListOf<Int>()

    /**
     * requireActivity throws if the fragment is not attached.
     */
    val ownerActivity: FragmentActivity get() = requireActivity()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRulesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // The toggle is set before its listener is added, so restoring the stored mode does
            // not save it again.
            toggleUiMode.check(if (isExpert()) R.id.btn_mode_expert else R.id.btn_mode_simple)
            // Only the newly checked button saves; the unchecked event for the other button is
            // ignored.
            toggleUiMode.addOnButtonCheckedListener { _, id, checked ->
                if (checked) save(KEY_UI_MODE, if (id == R.id.btn_mode_expert) "expert" else "simple")
            }
            btnRulesMenu.setOnClickListener { showRulesMenu(it) }
            // -1 is never a valid index, so the editor starts a new rule.
            fabAddRule.setOnClickListener { openEditor(-1) }
            recyclerView.adapter = rulesAdapter

            layoutSimpleModeSummary.setOnClickListener { chooseSiteMode() }
            // Click listeners fire only on user clicks, so renderSites setting isChecked does not
            // save again.
            switchScenarioRuDirect.setOnClickListener { save(KEY_RU_DIRECT, switchScenarioRuDirect.isChecked) }
            switchScenarioVpnServices.setOnClickListener { save(KEY_FOREIGN_PROXY, switchScenarioVpnServices.isChecked) }
            btnAddDomain.setOnClickListener {
                // The parsed typed entries are appended to the stored ones, and saveEntries drops
                // duplicates; stored [a, b] plus typed [b, c] saves "a,b,c".
                saveEntries(siteEntries() + SimpleRulesPresentation.entries(etSimpleDomainInput.text.toString()))
                etSimpleDomainInput.text = null
            }
            // Each section gets one filter chip and one tile per service, tagged geosite: plus the
            // lowercased code, the same string that goes into the site entries.
            RoutingQuickServices.getSections().forEachIndexed { index, section ->
                val chip = ItemChipQuickFilterBinding.inflate(layoutInflater, groupQuickFilters, false).root
                // A generated id lets the checked chip be matched back to its section through
                // sectionChips.
                chip.id = View.generateViewId()
                chip.setText(section.title)
                groupQuickFilters.addView(chip)
                sectionChips += chip.id
                section.services.forEach {
                    serviceTiles += addTile(listServices, "geosite:" + it.code.lowercase(), it.name, null, it.icon) to index
                }
            }
            // Changing the checked chip only changes which tiles show; nothing is saved.
            groupQuickFilters.setOnCheckedStateChangeListener { _, _ -> renderTileFilter() }

            btnSimpleAppsMode.setOnClickListener { chooseAppMode() }
            btnSimpleAppsChoose.setOnClickListener { chooseApps() }

            // Filled before the text listener is attached, so loading the stored value is not
            // taken as a change.
            etTrustedWifiSsids.setText(MmkvManager.decodeSettingsString(KEY_TRUSTED_WIFI_SSIDS))
            // Every edit is written and marks a restart at once, without calling refreshData.
            etTrustedWifiSsids.doAfterTextChanged {
                MmkvManager.encodeSettings(KEY_TRUSTED_WIFI_SSIDS, it.toString())
                SettingsChangeManager.makeRestartService()
            }
            switchTrustedWifi.setOnClickListener { save(KEY_TRUSTED_WIFI_ENABLED, switchTrustedWifi.isChecked) }
        }
        // Both jobs run in the view's lifecycle scope, so they stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { RestartPendingWatcher(this@RulesFragment).watch() }
        viewLifecycleOwner.lifecycleScope.launch {
            // The tags are read on the IO dispatcher; the rest of this block runs back on the main
            // thread.
            val (geositeTags, geoipTags) = withContext(Dispatchers.IO) { DomainTagsReader(this@RulesFragment).read() }
            binding.etSimpleDomainInput.setAdapter(GeoTagSuggestionAdapter(ownerActivity, geositeTags, geoipTags))
            // Only two-letter alphabetic geoip tags become country tiles, in sorted order. For
            // "de", 'D' - 'A' = 3 gives U+1F1E9 and 'E' gives U+1F1EA, which together form the
            // flag, and the tile's tag is geoip:de.
            geoipTags.map { it.lowercase() }.filter { it.length == 2 && it.all(Char::isLetter) }.sorted().forEach {
                // The flag is the code's two letters as regional indicator symbols.
                val flag = it.uppercase().map { c -> String(Character.toChars(0x1F1E6 + (c - 'A'))) }.joinToString("")
                // A Locale with an empty language and the code as country gives that country's
                // name in the default locale's language.
                addTile(binding.listCountries, "geoip:$it", Locale("", it).displayCountry, flag, null)
            }
            // Rendered again so the new country tiles get their checked state and the chip filter.
            renderSites()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made in the editor show on return.
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tiles and chips belong to the old view; onViewCreated fills these lists again for a
        // new one.
        serviceTiles.clear()
        sectionChips.clear()
        _binding = null
    }

    /** Shows the stored settings and rules again. */
    fun refreshData() {
        val expert = isExpert()
        with(binding) {
            layoutSimpleMode.isVisible = !expert
            layoutExpertMode.isVisible = expert
            btnRulesMenu.isVisible = expert
            fabAddRule.isVisible = expert
            switchTrustedWifi.isChecked = MmkvManager.decodeSettingsBool(KEY_TRUSTED_WIFI_ENABLED)
            // The SSID field shows only while the switch is on; the switch saves through save,
            // which calls back here.
            tilTrustedWifiSsids.isVisible = switchTrustedWifi.isChecked
        }
        // The adapter's setter redraws every row.
        rulesAdapter.rulesets = MmkvManager.decodeRoutingRulesets().orEmpty()
        renderSites()
        renderApps()
        renderConnectionNotices()
    }

    /** The apply status (saved, or waiting for a restart) and the trusted Wi-Fi notice. */
    fun renderConnectionNotices() {
        val connected = MmkvManager.decodeSettingsBool("pref_core_active")
        val pending = SettingsChangeManager.restartServicePending.value
        val status = SimpleRulesPresentation.applyStatus(connected, pending)
        // The status enum's ordinal indexes the string array, so the array must list statuses in
        // the enum's order.
        binding.tvSimpleApplyStatus.text = resources.getStringArray(R.array.rules_apply_status)[status.ordinal]
        binding.tvSimpleTrustedOverride.isVisible =
            SimpleRulesPresentation.showTrustedWifi(connected, pending, WifiSsidUtil.isOnTrustedWifi(ownerActivity))
    }

    private fun isExpert() = MmkvManager.decodeSettingsString(KEY_UI_MODE) == "expert"

    private fun save(key: String, value: Any) {
        // Booleans are stored as booleans and anything else as its string form, such as a joined
        // entry list.
        if (value is Boolean) MmkvManager.encodeSettings(key, value) else MmkvManager.encodeSettings(key, value.toString())
        SettingsChangeManager.makeRestartService()
        // Every change redraws the whole page from storage.
        refreshData()
    }

    /**
     * An unknown or missing stored mode gives indexOf -1, which is coerced to 0, the first
     * SiteMode; this works only while SITE_MODES follows SiteMode's order.
     */
    private fun siteMode() = SiteMode.entries[SITE_MODES.indexOf(MmkvManager.decodeSettingsString(KEY_MODE)).coerceAtLeast(0)]

    private fun siteEntries() = SimpleRulesPresentation.entries(MmkvManager.decodeSettingsString(KEY_ENTRIES))

    /**
     * Duplicates are dropped, keeping the first, and the rest is joined with commas; [a, b, a]
     * saves "a,b".
     */
    private fun saveEntries(entries: List<String>) = save(KEY_ENTRIES, entries.distinct().joinToString(","))

    private fun renderSites() {
        val mode = siteMode()
        val entries = siteEntries()
        // Which switches and editors show is decided by SimpleRulesPresentation from the mode,
        // whether any entries exist and the two stored flags.
        val sites = SimpleRulesPresentation.sites(
            mode,
            entries.isNotEmpty(),
            MmkvManager.decodeSettingsBool(KEY_RU_DIRECT),
            MmkvManager.decodeSettingsBool(KEY_FOREIGN_PROXY),
        )
        with(binding) {
            tvSimpleModeTitle.text = resources.getStringArray(R.array.rules_site_modes)[mode.ordinal]
            tvSimpleModeSubtitle.text = resources.getStringArray(R.array.rules_site_outcomes)[sites.outcome.ordinal]
            switchScenarioRuDirect.isChecked = sites.ruDirect
            switchScenarioVpnServices.isVisible = sites.foreignAvailable
            switchScenarioVpnServices.isChecked = sites.foreignProxy
            groupQuickFilters.isVisible = sites.showEntries
            layoutSimpleDomainEditor.isVisible = sites.showEntries
            // The chips are rebuilt on each render; each close icon removes its entry from a
            // freshly read list, not from the one captured here.
            chipGroupSimpleDomains.removeAllViews()
            entries.forEach { entry ->
                val chip = ItemChipDomainRuleBinding.inflate(layoutInflater, chipGroupSimpleDomains, false).root
                chip.text = entry
                chip.isCloseIconVisible = true
                chip.setOnCloseIconClickListener { saveEntries(siteEntries() - entry) }
                chipGroupSimpleDomains.addView(chip)
            }
            // Each tile's tag is its entry string, so a tile is checked exactly when its tag is
            // among the entries.
            val tiles = (listServices.children + listCountries.children).toList()
            tiles.forEach { (it as MaterialCardView).isChecked = it.tag as String in entries }
            val chosen = tiles.filter { it.tag as String in entries }
            // With no chosen tiles the text is null; otherwise the tiles' names are joined into
            // the string.
            tvSimpleActivePresets.text = chosen.takeIf { it.isNotEmpty() }?.let { tiles ->
                getString(R.string.rules_active_presets, tiles.joinToString { it.contentDescription })
            }
        }
        renderTileFilter()
    }

    private fun renderTileFilter() {
        val checked = binding.groupQuickFilters.checkedChipId
        val shown = binding.groupQuickFilters.isVisible
        binding.listCountries.isVisible = shown && checked == R.id.chip_countries
        binding.listServices.isVisible = shown && checked != R.id.chip_countries
        // A section chip gives its index, while the countries chip or no checked chip (View.NO_ID)
        // gives -1, which shows every service tile.
        val section = sectionChips.indexOf(checked)
        serviceTiles.forEach { (tile, index) -> tile.isVisible = section < 0 || index == section }
    }

    /** A service or country tile that adds [tag] to the site entries, or takes it out again. */
    private fun addTile(grid: ViewGroup, tag: String, name: String, flag: String?, icon: Int?): View {
        val tile = ItemQuickFilterTileBinding.inflate(layoutInflater, grid, false)
        tile.tvTileName.text = name
        tile.tvTileFlag.text = flag
        tile.tvTileFlag.isVisible = flag != null
        tile.ivTileIcon.isVisible = icon != null
        icon?.let { tile.ivTileIcon.setImageResource(it) }
        tile.root.tag = tag
        tile.root.contentDescription = name
        tile.root.isCheckable = true
        // The click toggles: a tag already in the entries is removed, otherwise it is appended;
        // the checked look comes from renderSites, which runs after save.
        tile.root.setOnClickListener {
            val entries = siteEntries()
            saveEntries(if (tag in entries) entries - tag else entries + tag)
        }
        grid.addView(tile.root)
        return tile.root
    }

    private fun chooseSiteMode() {
        // The checked item is the current mode's ordinal, and the chosen index maps back through
        // SITE_MODES, so rules_site_modes must list the modes in that order.
        MaterialAlertDialogBuilder(ownerActivity)
            .setSingleChoiceItems(R.array.rules_site_modes, siteMode().ordinal) { dialog, which ->
                dialog.dismiss()
                save(KEY_MODE, SITE_MODES[which])
            }
            .show()
    }

    private fun appMode() = SimpleRulesPresentation.appMode(RoutingDefaults.perAppEnabled(), RoutingDefaults.bypassApps())

    private fun selectedApps() = RoutingDefaults.selectedPackages(ownerActivity)

    private fun renderApps() {
        val mode = appMode()
        val selected = selectedApps()
        val apps = SimpleRulesPresentation.apps(mode, selected)
        binding.tvSimpleAppsSummary.text = resources.getStringArray(R.array.rules_app_outcomes)[apps.outcome.ordinal]
        // The choose button and the count hide when all apps go through the VPN.
        binding.btnSimpleAppsChoose.isVisible = mode != AppMode.ALL
        binding.tvSimpleAppsSelected.isVisible = mode != AppMode.ALL
        viewLifecycleOwner.lifecycleScope.launch {
            // The installed apps are counted on the IO dispatcher; a null count shows the text
            // that gives only the number selected.
            val count = withContext(Dispatchers.IO) { InstalledAppCounter(context, selected).count() }
            binding.tvSimpleAppsSelected.text = count?.let { getString(R.string.rules_apps_selected, it, selected.size) }
                ?: getString(R.string.rules_apps_selected_unknown, selected.size)
        }
    }

    private fun chooseAppMode() {
        MaterialAlertDialogBuilder(ownerActivity)
            .setSingleChoiceItems(R.array.rules_app_modes, appMode().ordinal) { dialog, which ->
                dialog.dismiss()
                // The dialog index is compared with AppMode ordinals, so rules_app_modes must
                // follow AppMode's order. The bypass flag is written first, without its own
                // restart or redraw, and then save writes the per-app flag and does both.
                MmkvManager.encodeSettings(KEY_BYPASS_APPS, which == AppMode.EXCLUDE.ordinal)
                save(KEY_PER_APP, which != AppMode.ALL.ordinal)
            }
            .show()
    }

    /** Chooses among the installed apps; the chosen ones that are no longer installed stay chosen. */
    private fun chooseApps() {
        val pm = ownerActivity.packageManager
        // Every installed package except this app, paired with its label and sorted by label
        // without regard to case.
        val packages = (PackageUidResolver.installedUidByPackage(ownerActivity).keys - ownerActivity.packageName)
            .map { it to pm.getApplicationInfo(it, 0).loadLabel(pm).toString() }.sortedBy { it.second.lowercase() }
        // Starts from the stored set, so chosen packages missing from this list stay in it when OK
        // saves.
        val selected = selectedApps().toMutableSet()
        // Ticking items only edits the local set; nothing is stored until OK, and cancel discards
        // it.
        MaterialAlertDialogBuilder(ownerActivity)
            .setTitle(R.string.rules_apps_choose)
            .setMultiChoiceItems(
                packages.map { it.second }.toTypedArray(),
                packages.map { it.first in selected }.toBooleanArray(),
            ) { _, which, checked ->
                if (checked) selected += packages[which].first else selected -= packages[which].first
            }
            .setPositiveButton(android.R.string.ok) { _, _ -> save(KEY_APPS, selected.joinToString(",")) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun showRulesMenu(anchor: View) {
        val popup = PopupMenu(ownerActivity, anchor)
        popup.inflate(R.menu.menu_rules)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.import_rulesets_clipboard -> {
                    val clipboard = ownerActivity.getSystemService(ClipboardManager::class.java)
                    // The clipboard is read on the main thread, giving empty text when there is no
                    // clip, and the import then runs on the IO dispatcher.
                    val text = clipboard.primaryClip?.getItemAt(0)?.coerceToText(ownerActivity)?.toString().orEmpty()
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { ClipboardImportTask(this@RulesFragment, text).importClipboard() }
                }
                R.id.import_rulesets_qrcode -> importQrcode()
                R.id.import_rulesets_preset -> MaterialAlertDialogBuilder(ownerActivity)
                    .setTitle(R.string.rules_import_preset)
                    .setItems(R.array.routing_presets) { _, which ->
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                            with(PredefinedImportTask(this@RulesFragment, which)) { importPredefined() }
                        }
                    }
                    .show()
            }
            // Every item counts as handled, whichever one was clicked.
            true
        }
        popup.show()
    }

    /** Imports the text a QR code holds, as the user enters it. */
    private fun importQrcode() {
        val input = EditText(ownerActivity)
        MaterialAlertDialogBuilder(ownerActivity)
            .setTitle(R.string.rules_import_qrcode)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val text = input.text.toString()
                // The text is taken when OK is pressed and imported on the IO dispatcher.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { QrcodeImportTask(this@RulesFragment, text).importQrcode() }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun openEditor(position: Int) {
        // The editor reads this position to pick the rule it edits.
        startActivity(Intent(ownerActivity, RoutingEditActivity::class.java).putExtra(RoutingEditActivity.EXTRA_POSITION, position))
    }

    private class RulesetHolder(val binding: ItemRecyclerRoutingSettingBinding) : RecyclerView.ViewHolder(binding.root)

    /** The expert rules: a switch turns one on or off, Edit opens it in the editor. */
    private inner class RulesetAdapter : RecyclerView.Adapter<RulesetHolder>() {
        var rulesets = emptyList<RulesetItem>()
            set(value) {
                field = value
                // Any new list redraws every row.
                notifyDataSetChanged()
            }

        override fun getItemCount() = rulesets.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RulesetHolder(ItemRecyclerRoutingSettingBinding.inflate(layoutInflater, parent, false))

        override fun onBindViewHolder(holder: RulesetHolder, position: Int) {
            val item = rulesets[position]
            with(holder.binding) {
                remarks.text = item.remarks
                // Domains, then IPs, then processes in one line; a missing list counts as empty.
                domainIp.text = (item.domain.orEmpty() + item.ip.orEmpty() + item.process.orEmpty()).joinToString(", ")
                outboundTag.text = item.outboundTag
                imgLocked.isVisible = item.locked
                chkEnable.isChecked = item.enabled
                chkEnable.setOnClickListener {
                    // Writes a copy of the shown list with only this rule's enabled flag changed,
                    // then redraws from storage, so the adapter gets a new list instead of an
                    // edited one.
                    MmkvManager.encodeRoutingRulesets(
                        rulesets.toMutableList().also { it[position] = item.copy(enabled = chkEnable.isChecked) },
                    )
                    SettingsChangeManager.makeRestartService()
                    refreshData()
                }
                // The bound position is passed on, which stays right because every change replaces
                // the whole list and redraws.
                layoutEdit.setOnClickListener { openEditor(position) }
                // The first and last rows get the group's end shapes; a single rule is both.
                infoContainer.background = SegmentedTiles.background(infoContainer, position == 0, position == rulesets.lastIndex)
            }
        }
    }

    private companion object {
        const val KEY_UI_MODE = "pref_routing_ui_mode"
        const val KEY_MODE = "pref_routing_mode"
        const val KEY_ENTRIES = "pref_routing_entries"
        const val KEY_RU_DIRECT = "pref_routing_ru_direct"
        const val KEY_FOREIGN_PROXY = "pref_routing_foreign_proxy"
        const val KEY_TRUSTED_WIFI_ENABLED = "pref_routing_trusted_wifi_enabled"
        const val KEY_TRUSTED_WIFI_SSIDS = "pref_routing_trusted_wifi_ssids"
        const val KEY_PER_APP = "pref_per_app_proxy"
        const val KEY_BYPASS_APPS = "pref_bypass_apps"
        const val KEY_APPS = "pref_per_app_proxy_set"

        /** The `pref_routing_mode` values (core/SimpleRouting's modes), by [SiteMode]. */
        val SITE_MODES = listOf("proxyAll", "proxySelected", "directSelected")
    }
}
