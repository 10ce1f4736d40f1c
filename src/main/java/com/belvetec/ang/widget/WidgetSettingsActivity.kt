package com.belvetec.ang.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.belvetec.ang.R
import com.belvetec.ang.extension.toast
import com.belvetec.ang.handler.AppIconManager
import com.belvetec.ang.receiver.WidgetProvider
import com.belvetec.ang.ui.BaseActivity
import com.belvetec.ang.widget.WidgetProfiles.Entry
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pick which profiles a widget uses. The candidate list filters as the user types.
 */
class WidgetSettingsActivity : BaseActivity() {
    /** Guids of the picked profiles, kept across recreation. */
    private val chosen = LinkedHashSet<String>()
    private var query = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no widget manager there is nothing to configure.
        val appWidgetManager = AppWidgetManager.getInstance(this) ?: return finish()
        val appWidgetId = intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID,
        )

        // A cancelled configure step must leave no widget behind.
        val result = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_CANCELED, result)

        // Only configure widgets of a supported provider, and not while the app icon is disguised.
        if (LauncherWidgets.supportsProvider(this, appWidgetManager.getAppWidgetInfo(appWidgetId)?.provider) &&
            !AppIconManager.current().isDisguise
        ) {
            query = savedInstanceState?.getString(STATE_QUERY).orEmpty()
            val restored = savedInstanceState?.getStringArrayList(STATE_CHOSEN)
            lifecycleScope.launch {
                // The profile lists are read off the main thread. Only showSettings runs back on
                // it.
                val (entries, selected) = withContext(Dispatchers.IO) {
                    val all = WidgetProfiles.all()
                    all to WidgetProfiles.configured(appWidgetId, all).map { it.entry.ref.guid }
                }
                // Saved state wins over the stored configuration, so unsaved picks survive a
                // rotation.
                chosen.addAll(restored ?: selected)
                showSettings(entries, LauncherWidgets.MAX_PROFILES) {
                    val byGuid = entries.associateBy { it.ref.guid }
                    // Guids with no matching entry are dropped. The saved order is pick order,
                    // which the LinkedHashSet keeps.
                    val picks = chosen.mapNotNull { byGuid[it]?.ref }
                    if (WidgetProfiles.save(appWidgetId, picks)) {
                        WidgetProvider.refresh(this@WidgetSettingsActivity)
                        setResult(RESULT_OK, result)
                        true
                    } else {
                        toast(R.string.toast_failure)
                        false
                    }
                }
            }
        } else {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_QUERY, query)
        // Copying to an ArrayList keeps the pick order.
        outState.putStringArrayList(STATE_CHOSEN, ArrayList(chosen))
        super.onSaveInstanceState(outState)
    }

    /**
     * @param entries every profile a pick can point at; the list filters below.
     * @param limit   how many profiles the user may pick.
     * @param save    writes the current selection; `true` closes the dialog.
     */
    private fun showSettings(entries: List<Entry>, limit: Int, save: () -> Boolean) {
        val list = ListView(this).apply {
            choiceMode = ListView.CHOICE_MODE_MULTIPLE
        }
        val search = TextInputLayout(this).apply {
            hint = getString(R.string.widget_search_profiles)
            addView(TextInputEditText(context).apply {
                inputType = InputType.TYPE_CLASS_TEXT
                setSingleLine(true)
                setText(query)
            })
        }
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(8), dp(16), 0)
            // Lets the container take focus instead of the search box.
            isFocusableInTouchMode = true
        }
        content.addView(search, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The list is between two and six rows high.
        val rowHeight = dp(48)
        // With 10 entries at density 2.0, this is 6 rows of 96 px, so 576 px. With 0 entries it is
        // still 2 rows.
        content.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * entries.size.coerceIn(2, 6)))

        // What the list currently shows, index-aligned with its rows.
        var shown: List<Entry> = emptyList()

        fun refresh() {
            shown = entries.filter {
                // The query is trimmed, and a blank query matches every entry because contains("")
                // is true.
                it.remarks.contains(query.trim(), ignoreCase = true) ||
                    it.group.contains(query.trim(), ignoreCase = true)
            }
            list.adapter = ArrayAdapter(
                this,
                android.R.layout.simple_list_item_multiple_choice,
                shown.map { if (it.group.isBlank()) it.remarks else "${it.remarks} · ${it.group}" },
            )
            // A new adapter keys checks by position, and filtering shifts positions, so checks are
            // rebuilt from chosen on every refresh.
            shown.forEachIndexed { i, entry -> list.setItemChecked(i, entry.ref.guid in chosen) }
        }
        refresh()

        list.setOnItemClickListener { _, _, position, _ ->
            val guid = shown[position].ref.guid
            if (guid in chosen) {
                chosen.remove(guid)
            } else if (chosen.size < limit) {
                chosen.add(guid)
            } else {
                toast(getString(R.string.widget_pick_limit, limit))
            }
            // ListView has already flipped this row's check on click. Re-applying it from chosen
            // undoes that flip when the limit blocked the pick.
            list.setItemChecked(position, guid in chosen)
        }

        // The watcher is attached after setText(query), so restoring the query does not trigger a
        // second refresh.
        search.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                query = s.toString()
                refresh()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.widget_server_settings)
            .setView(content)
            .setNegativeButton(android.R.string.cancel, null)
            // A failed save must not close the dialog, hence no auto-dismiss.
            .setPositiveButton(R.string.widget_save, null)
            .setOnDismissListener { finish() }
            .create()
        dialog.show()
        // Keep focus off the search box on open, so the keyboard does not cover the list.
        content.requestFocus()
        // The positive button only exists after show(), so its listener is replaced here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (save()) {
                dialog.dismiss()
            }
        }
    }

    /**
     * At density 2.625, dp(16) is 42 px after rounding.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()

    companion object {
        private const val STATE_QUERY = "query"
        private const val STATE_CHOSEN = "chosen"
    }
}
