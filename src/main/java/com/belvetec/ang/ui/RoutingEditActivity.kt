/*
 * Loads the stored expert rules once, fills the form from the rule at the intent's position, and
 * on save builds a new rule from the fields and writes the whole list back. A position that is not
 * a valid index, the default -1 included, means a new rule appended at the end, and the delete
 * item is shown only for a valid index. Save and delete both end in store, which writes the list,
 * marks the restart and closes the screen.
 */
package com.belvetec.ang.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.belvetec.ang.R
import com.belvetec.ang.databinding.ActivityRoutingEditBinding
import com.belvetec.ang.dto.entities.RulesetItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsChangeManager
import com.belvetec.ang.util.GeoTagReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Edits the expert routing rule at [EXTRA_POSITION] of the stored rules, or a new one for a position outside
 * them. The domain and IP fields suggest geosite:/geoip: tags. Save and delete mark the service for a restart.
 */
class RoutingEditActivity : BaseActivity() {
    private lateinit var binding: ActivityRoutingEditBinding
    /**
     * Read lazily and kept as one mutable copy, so save and delete change this list and store
     * writes all of it; a missing stored list gives an empty one.
     */
    private val rulesets by lazy { MmkvManager.decodeRoutingRulesets().orEmpty().toMutableList() }
    /**
     * A missing extra gives -1, which getOrNull and the indices checks treat as a new rule.
     */
    private val position by lazy { intent.getIntExtra(EXTRA_POSITION, -1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRoutingEditBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root, showHomeAsUp = true, title = getString(R.string.routing_edit_title))
        binding.spOutboundTag.setSimpleItems(OUTBOUND_TAGS)
        val rule = rulesets.getOrNull(position)
        with(binding) {
            etRemarks.setText(rule?.remarks)
            chkLocked.isChecked = rule?.locked == true
            etDomain.setText(rule?.domain?.joinToString(", "))
            etIp.setText(rule?.ip?.joinToString(", "))
            etPort.setText(rule?.port)
            etProtocol.setText(rule?.protocol?.joinToString(", "))
            etNetwork.setText(rule?.network)
            etProcess.setText(rule?.process?.joinToString(", "))
            // A new rule starts on the first tag, proxy; passing false sets the text without
            // filtering the drop-down.
            spOutboundTag.setText(rule?.outboundTag ?: OUTBOUND_TAGS[0], false)
        }
        // Both tag lists are read on the IO dispatcher, and the adapters are set only when both
        // are ready, so suggestions appear after the read finishes.
        lifecycleScope.launch {
            val context = this@RoutingEditActivity
            val (geosite, geoip) = withContext(Dispatchers.IO) {
                GeoTagReader.readGeositeTags(context) to GeoTagReader.readGeoipTags(context)
            }
            binding.etDomain.setGeoTagAdapter(GeoTagSuggestionAdapter(context, geosite, geoip))
            binding.etIp.setGeoTagAdapter(GeoTagSuggestionAdapter(context, geosite, geoip))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.action_routing_edit, menu)
        menu.findItem(R.id.delete_routing).isVisible = position in rulesets.indices
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.save_routing -> {
            save()
            true
        }
        R.id.delete_routing -> {
            // The item is visible only for a valid index (see onCreateOptionsMenu), so position
            // here points at a stored rule.
            rulesets.removeAt(position)
            store()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun save() {
        // Trims the field and turns empty or missing text into null, so a blank field leaves that
        // property of the rule unset.
        val text = { value: CharSequence? -> value?.toString()?.trim()?.ifEmpty { null } }
        val rule = with(binding) {
            // Enabled is carried over from the edited rule, and a new rule starts enabled; the
            // list fields are parsed by GeoTagInput.entries.
            RulesetItem(
                enabled = rulesets.getOrNull(position)?.enabled ?: true,
                outboundTag = text(spOutboundTag.text),
                process = GeoTagInput.entries(etProcess.text),
                domain = GeoTagInput.entries(etDomain.text),
                ip = GeoTagInput.entries(etIp.text),
                protocol = GeoTagInput.entries(etProtocol.text),
                port = text(etPort.text),
                network = text(etNetwork.text),
                remarks = text(etRemarks.text),
                locked = chkLocked.isChecked,
            )
        }
        // Replaces in place for a valid position, otherwise appends; for example, position -1 with
        // 3 stored rules adds the rule as index 3.
        if (position in rulesets.indices) rulesets[position] = rule else rulesets += rule
        store()
    }

    private fun store() {
        MmkvManager.encodeRoutingRulesets(rulesets)
        // Every save or delete ends here: the whole list is rewritten, the service is marked for a
        // restart and the editor is closed.
        SettingsChangeManager.makeRestartService()
        finish()
    }

    companion object {
        const val EXTRA_POSITION = "position"
        private val OUTBOUND_TAGS = arrayOf("proxy", "direct", "block")
    }
}
