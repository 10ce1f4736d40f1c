package com.belvetec.ang.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belvetec.ang.R
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.handler.AppIconManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.receiver.WidgetProvider
import com.belvetec.ang.ui.BaseActivity
import com.belvetec.ang.ui.DecoyCalculatorActivity

/**
 * Runs a widget action through [widgetToggle] and finishes itself. Under the
 * disguise only the decoy calculator opens.
 */
class WidgetActionActivity : BaseActivity() {

    private val widgetId: Int
        get() = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

    private var handled = false

    /**
     * Registered at construction, which ActivityResult requires before STARTED. Every condition is
     * rechecked because state may change while the consent screen is open.
     */
    private val consent = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        // A grant only starts the service while the disguise is off, the widget
        // is still valid and a profile is selected.
        val launched = result.resultCode == RESULT_OK
            && !AppIconManager.current().isDisguise
            && validWidget()
            && SettingsManager.isVpnMode
            && VpnService.prepare(this) == null
            && WidgetProfiles.selected() != null
        if (launched) CoreServiceManager.startVServiceFromToggle(this)
        finishWithRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The picker is always shown again after recreation.
        handled = intent.action != CHOOSE && savedInstanceState?.getBoolean("handled") == true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("handled", handled)
        super.onSaveInstanceState(outState)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Each launch runs its action only once, even when resumed again.
        if (handled) return
        // Set before any branch, so early returns and finishes still count as handled.
        handled = true
        // Actions for an unknown widget do nothing.
        if (!validWidget()) {
            finish()
            return
        }
        WidgetProvider.cancelNameTap()
        // Under the disguise every action only opens the decoy.
        if (AppIconManager.current().isDisguise) {
            openApp()
            return
        }
        // OPEN opens the app; the other actions are routed by name.
        if (intent.action != OPEN) when (intent.action) {
            PICK -> {
                // A missing or unknown guid selects nothing, but the widget is still refreshed.
                val guid = intent.getStringExtra(EXTRA_PROFILE)
                WidgetProfiles.configured(widgetId)
                    .firstOrNull { it.saved.guid == guid }
                    ?.entry
                    ?.let(::select)
                finishWithRefresh()
                return
            }
            CHOOSE -> {
                showPicker()
                return
            }
            EDIT -> {
                openSettings()
                finish()
                return
            }
            START -> {
                startFromWidget()
                return
            }
            STOP -> {
                // Stopping works regardless of the selected profile.
                if (CoreServiceManager.isRunning || CoreServiceManager.widgetSession != null) {
                    CoreServiceManager.stopVService(this)
                }
                finishWithRefresh()
                return
            }
            else -> {
                finish()
                return
            }
        }

        openApp()
    }

    /**
     * A widget is valid if its provider is supported, or, for open, start and
     * stop, if it is a server list widget this app owns.
     */
    private fun validWidget(): Boolean =
        LauncherWidgets.supportsProvider(
            this,
            AppWidgetManager.getInstance(this)?.getAppWidgetInfo(widgetId)?.provider,
        ) ||
            (intent.action in listOf(OPEN, START, STOP) &&
                ServerListWidgets.owns(this, widgetId))

    private fun startFromWidget() {
        val running = CoreServiceManager.isRunning || CoreServiceManager.widgetSession != null
        val selected = WidgetProfiles.selected()

        // The grant is prepared on the caller's side: widgetToggle reduces to values.
        val consentIntent = if (!running && selected != null && SettingsManager.isVpnMode) {
            VpnService.prepare(this)
        } else {
            null
        }

        when (widgetToggle(running, selected != null, consentIntent != null)) {
            WidgetToggle.STOP -> finishWithRefresh()
            WidgetToggle.OPEN_APP -> openApp()
            // Only reached when the intent was non-null, since widgetToggle got consentIntent !=
            // null.
            WidgetToggle.REQUEST_CONSENT -> consent.launch(checkNotNull(consentIntent))
            WidgetToggle.START -> {
                CoreServiceManager.startVServiceFromToggle(this)
                finishWithRefresh()
            }
        }
    }

    private fun showPicker() {
        val entries = WidgetProfiles.configured(widgetId)
        // The running widget session's server wins over the globally selected one.
        val selectedGuid = CoreServiceManager.widgetSession?.guid ?: MmkvManager.getSelectServer()
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.widget_servers)
            .setNegativeButton(android.R.string.cancel, null)
            .setNeutralButton(R.string.widget_configure_list) { _, _ -> openSettings() }
            .setOnDismissListener { finishWithRefresh() }
        if (entries.isNotEmpty()) {
            dialog.setSingleChoiceItems(
                entries.map { it.entry.remarks }.toTypedArray(),
                entries.indexOfFirst { it.entry.ref.guid == selectedGuid },
            ) { picker, which ->
                select(entries[which].entry)
                picker.dismiss()
            }
        } else {
            dialog.setMessage(R.string.widget_empty)
        }
        dialog.show()
    }

    private fun select(entry: WidgetProfiles.Entry) {
        WidgetProfiles.select(this, entry.ref.guid)
    }

    private fun openSettings() {
        startActivity(
            Intent(this, WidgetSettingsActivity::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId),
        )
    }

    private fun openApp() {
        // Under the disguise the calculator opens instead of the real app.
        if (AppIconManager.current().isDisguise) {
            startActivity(Intent(this, DecoyCalculatorActivity::class.java))
        } else {
            // If there is no launch intent, nothing opens, but the activity still finishes.
            packageManager.getLaunchIntentForPackage(packageName)?.let(::startActivity)
        }
        finishWithRefresh()
    }

    private fun finishWithRefresh() {
        // The refresh goes out before finish so the widget reflects the action just taken.
        WidgetProvider.refresh(this)
        finish()
    }

    companion object {
        const val START = "com.belvetec.ang.widget.START"
        const val STOP = "com.belvetec.ang.widget.STOP"
        const val OPEN = "com.belvetec.ang.widget.OPEN"
        const val CHOOSE = "com.belvetec.ang.widget.CHOOSE"
        const val EDIT = "com.belvetec.ang.widget.EDIT"
        const val PICK = "com.belvetec.ang.widget.PICK"
        const val EXTRA_PROFILE = "widget_profile"
    }
}
