/*
 * Runs the app-update screen: five switch rows mirror AppUpdateManager settings, a status card
 * shows one state chosen from download progress, installing, a known update, a running or failed
 * check, or up to date, and a list shows release notes from the stored manifest. All drawing goes
 * through render(), which runs on each emission of AppUpdateManager.download while the screen is
 * at least STARTED, in onResume, and around checks and downloads. The activity owns the checking,
 * checkFailed, checkHttpCode and installing flags, while download progress and the available
 * update are read from AppUpdateManager on every render. Checks and downloads run in
 * lifecycleScope, so they end with the activity.
 */
package com.belvetec.ang.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belvetec.ang.R
import com.belvetec.ang.core.CoreNativeManager
import com.belvetec.ang.databinding.ActivityUpdatesBinding
import com.belvetec.ang.databinding.ItemUpdateReleaseBinding
import com.belvetec.ang.databinding.LayoutUpdateSwitchRowBinding
import com.belvetec.ang.dto.UpdateManifest
import com.belvetec.ang.handler.AppUpdateManager
import com.belvetec.ang.handler.AppUpdateNotifier
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.UpdateNotesFormatter
import com.belvetec.ang.util.Utils
import java.text.DateFormat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 更新页：手动检查、自动下载、后台安装、当前版本、更新公告历史。
 */
class UpdatesActivity : BaseActivity() {
    private val binding by lazy { ActivityUpdatesBinding.inflate(layoutInflater) }

    /**
     * The current download-and-install coroutine; downloadAndInstall refuses to start a second one
     * while it is active, and the Cancel button in the Running state cancels it.
     */
    private var downloadJob: Job? = null
    /**
     * Set for the whole life of one check coroutine; check() returns early while it is true, so
     * this screen runs at most one check at a time.
     */
    private var checking = false
    private var checkFailed = false
    /**
     * Holds the code from an HttpStatusException, or 0 for any other failure; renderStatus shows
     * the HTTP detail only when it is above 0.
     */
    private var checkHttpCode = 0
    /**
     * Set once the APK is downloaded and before install is called, and cleared on failure or in
     * onResume; a successful install call leaves it true.
     */
    private var installing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(binding.root, showHomeAsUp = true, title = getString(R.string.update_title))

        // Each row reads its value through a lambda rather than a captured Boolean, so every click
        // flips the setting as it is stored now.
        bindSwitch(binding.rowAutoCheck, R.string.update_auto_check, R.string.update_auto_check_summary,
            "pref_update_auto_check") { AppUpdateManager.isAutoCheck() }
        bindSwitch(binding.rowAutoDownload, R.string.update_auto_download, R.string.update_auto_download_summary,
            "pref_update_auto_download") { AppUpdateManager.isAutoDownload() }
        bindSwitch(binding.rowWifiOnly, R.string.update_wifi_only, R.string.update_wifi_only_summary,
            "pref_update_wifi_only") { AppUpdateManager.isWifiOnly() }
        bindSwitch(binding.rowAutoInstall, R.string.update_auto_install, R.string.update_auto_install_summary,
            "pref_update_auto_install") { AppUpdateManager.isAutoInstall() }
        bindSwitch(binding.rowBeta, R.string.update_beta, R.string.update_beta_summary,
            "pref_check_update_pre_release") { AppUpdateManager.isBetaChannel() }

        // 自动安装只在 Android 12+ 上可用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // A disabled view does not deliver clicks, so the listener from bindSwitch stays
            // inert; renderOptions never touches this row, so it stays disabled.
            binding.rowAutoInstall.root.isEnabled = false
            binding.rowAutoInstall.switchToggle.isEnabled = false
            binding.rowAutoInstall.tvSummary.setText(R.string.update_auto_install_unavailable)
        }

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on each return, so a progress update
            // redraws the page only while it is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                AppUpdateManager.download.collect { render() }
            }
        }

        // 页面打开时：距上次检查超过一小时就后台查一次
        if (AppUpdateManager.isSupported() &&
            System.currentTimeMillis() - AppUpdateManager.lastCheck() > DateUtils.HOUR_IN_MILLIS
        ) {
            // If lastCheck() is 0 (never checked), the difference is the whole current time and a
            // check runs; a check 30 minutes ago gives 1,800,000 ms, under 3,600,000, so none
            // runs.
            check()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing installing here drops the indeterminate installing state when the user comes
        // back, and render then rebuilds the card from AppUpdateManager.
        AppUpdateNotifier.cancel(this)
        installing = false
        render()
    }

    /**
     * Fills a switch row and saves the flipped value on click. The switch is re-read after
     * setSetting so it shows what was stored, not what was requested.
     */
    private fun bindSwitch(
        row: LayoutUpdateSwitchRowBinding,
        title: Int,
        summary: Int,
        key: String,
        value: () -> Boolean
    ) {
        row.tvTitle.setText(title)
        row.tvSummary.setText(summary)
        row.switchToggle.isChecked = value()
        row.root.setOnClickListener {
            val next = !value()
            AppUpdateManager.setSetting(this, key, next)
            row.switchToggle.isChecked = value()
            // 订阅通道切换后立刻按新通道查一次
            if (key == "pref_check_update_pre_release") check() else renderOptions()
        }
    }

    /** 选项之间的联动：后台检查关掉时，预下载和省流量也跟着关灰。 */
    private fun renderOptions() {
        // With auto-check on and auto-download off, the download row stays enabled and the Wi-Fi
        // row is greyed; with auto-check off both are greyed whatever their stored values. Only
        // enabled state changes, not checked state.
        val predown = AppUpdateManager.isAutoCheck() && AppUpdateManager.isAutoDownload()
        binding.rowAutoDownload.root.isEnabled = AppUpdateManager.isAutoCheck()
        binding.rowAutoDownload.switchToggle.isEnabled = AppUpdateManager.isAutoCheck()
        binding.rowWifiOnly.root.isEnabled = predown
        binding.rowWifiOnly.switchToggle.isEnabled = predown
    }

    private fun check() {
        if (checking) return
        // The flag is set and render() called before the coroutine starts, so the button is
        // disabled at once; the checking branch only shows when no update is already known.
        checking = true
        checkFailed = false
        render()
        lifecycleScope.launch {
            try {
                AppUpdateManager.check(this@UpdatesActivity)
            } catch (e: Exception) {
                LogUtil.w("app.example.updater", "AppUpdate: check failed: ${e.message}")
                checkFailed = true
                checkHttpCode = (e as? AppUpdateManager.HttpStatusException)?.code ?: 0
            } finally {
                checking = false
                render()
            }
        }
    }

    /**
     * Downloads the build described by available and hands the APK to the installer. Without the
     * install-sources permission it only opens the permission dialog, and the user must tap again
     * after granting it.
     */
    private fun downloadAndInstall(available: AppUpdateManager.Available) {
        if (downloadJob?.isActive == true) return
        if (!AppUpdateManager.canRequestInstalls(this)) {
            askInstallPermission()
            return
        }
        downloadJob = lifecycleScope.launch {
            try {
                val apk = AppUpdateManager.download(this@UpdatesActivity, available)
                installing = true
                render()
                // The install call runs on the IO dispatcher; the page is left in the installing
                // state until onResume clears it.
                withContext(Dispatchers.IO) {
                    AppUpdateManager.install(
                        this@UpdatesActivity,
                        apk,
                        available.manifest.versionCode,
                        true,
                    )
                }
                // 页面状态在 onResume 回来时刷新
            } catch (e: CancellationException) {
                // Rethrown so that cancelling from the Cancel button ends the coroutine instead of
                // being handled as a failure; kotlinx.coroutines uses this same exception class on
                // the JVM.
                throw e
            } catch (e: Exception) {
                LogUtil.w("app.example.updater", "AppUpdate: ${e.message}")
                // The Failed branch of renderStatus comes from AppUpdateManager.download's state;
                // this catch only leaves the installing state and redraws.
                installing = false
                render()
            }
        }
    }

    /**
     * Opens the system unknown-sources screen for this package; nothing is retried on return.
     */
    private fun askInstallPermission() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.update_install_permission_title)
            .setMessage(R.string.update_install_permission_text)
            .setPositiveButton(R.string.update_install_permission_open) { _, _ ->
                val intent = Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:$packageName"),
                )
                startActivity(intent)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun render() {
        // Options first, then the status card, then the history list; each part reads current
        // state on its own.
        renderOptions()
        renderStatus()
        renderHistory()
    }

    /**
     * Resets the shared views to defaults, then the first matching when branch wins: a running
     * download beats installing, which beats a failed download of a known update, a known update,
     * a running check, a failed check, and finally up to date.
     */
    private fun renderStatus() {
        val current = getString(
            R.string.update_current_version,
            packageManager.getPackageInfo(packageName, 0).versionName,
            CoreNativeManager.getLibVersion(),
        )
        val available = AppUpdateManager.availableUpdate(this)
        val state = AppUpdateManager.download.value

        binding.progressDownload.visibility = View.GONE
        binding.tvStatusNotes.visibility = View.GONE
        binding.btnSecondary.visibility = View.GONE
        binding.btnPrimary.isEnabled = true
        binding.ivStatus.setImageResource(R.drawable.ic_check_update_24dp)

        if (!AppUpdateManager.isSupported()) {
            setStatus(getString(R.string.update_unsupported), current)
            binding.btnPrimary.visibility = View.GONE
            return
        }

        when {
            state is AppUpdateManager.DownloadState.Running -> {
                // Multiplying by 100L keeps the product in Long; 5,242,880 of 20,971,520 bytes
                // gives 524,288,000 / 20,971,520 = 25. A total of 0 shows 0 instead of dividing by
                // zero.
                val percent = if (state.total > 0) (state.done * 100L / state.total).toInt() else 0
                setStatus(
                    getString(R.string.update_downloading, percent),
                    getString(
                        R.string.update_download_progress,
                        Formatter.formatShortFileSize(this, state.done),
                        Formatter.formatShortFileSize(this, state.total),
                    ),
                )
                binding.progressDownload.isIndeterminate = false
                binding.progressDownload.visibility = View.VISIBLE
                binding.progressDownload.setProgressCompat(percent, true)
                showNotes(available)
                binding.btnPrimary.setText(android.R.string.cancel)
                binding.btnPrimary.setOnClickListener { downloadJob?.cancel() }
            }

            installing -> {
                setStatus(getString(R.string.update_installing), current)
                binding.progressDownload.isIndeterminate = true
                binding.progressDownload.visibility = View.VISIBLE
                binding.btnPrimary.isEnabled = false
                binding.btnPrimary.setText(R.string.update_action_install)
            }

            // A Failed state with no known update falls through to the later branches.
            available != null && state is AppUpdateManager.DownloadState.Failed -> {
                setStatus(getString(R.string.update_failed), getString(R.string.update_failed_detail, failReason(state)))
                showNotes(available)
                showSiteButton()
                binding.btnPrimary.setText(R.string.update_action_retry)
                binding.btnPrimary.setOnClickListener { downloadAndInstall(available) }
            }

            available != null -> {
                // A downloaded APK only changes the texts and the button label; both labels call
                // downloadAndInstall.
                val apkReady = AppUpdateManager.downloadedApk(this, available) != null
                val manifest = available.manifest
                if (apkReady) {
                    setStatus(getString(R.string.update_ready), getString(R.string.update_ready_detail, manifest.versionName))
                } else {
                    val meta = getString(
                        R.string.update_available_meta,
                        Formatter.formatShortFileSize(this, available.build.size),
                        formatDate(manifest.date),
                    )
                    setStatus(
                        getString(R.string.update_available, manifest.versionName),
                        if (manifest.critical) "${getString(R.string.update_critical)} · $meta" else meta,
                    )
                }
                binding.ivStatus.setImageResource(R.drawable.ic_cloud_download_24dp)
                showNotes(available)
                binding.btnPrimary.setText(
                    if (apkReady) R.string.update_action_install else R.string.update_action_download,
                )
                binding.btnPrimary.setOnClickListener { downloadAndInstall(available) }
            }

            checking -> {
                setStatus(getString(R.string.update_checking), current)
                binding.progressDownload.isIndeterminate = true
                binding.progressDownload.visibility = View.VISIBLE
                binding.btnPrimary.isEnabled = false
                binding.btnPrimary.setText(R.string.update_action_check)
            }

            checkFailed -> {
                val detail = if (checkHttpCode > 0) {
                    getString(R.string.update_check_failed_http, checkHttpCode)
                } else {
                    getString(R.string.update_check_failed_detail)
                }
                setStatus(getString(R.string.update_check_failed), detail)
                showSiteButton()
                binding.btnPrimary.setText(R.string.update_action_retry)
                binding.btnPrimary.setOnClickListener { check() }
            }

            else -> {
                val last = AppUpdateManager.lastCheck()
                // A value of 0 means no check has happened; otherwise the time is shown relative
                // to now, to the minute.
                val lastText = if (last > 0) {
                    getString(
                        R.string.update_last_checked,
                        DateUtils.getRelativeTimeSpanString(last, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS),
                    )
                } else {
                    getString(R.string.update_never_checked)
                }
                setStatus(getString(R.string.update_latest), "$current\n$lastText")
                binding.btnPrimary.setText(R.string.update_action_check)
                binding.btnPrimary.setOnClickListener { check() }
            }
        }
        // Every branch except the unsupported early return ends with the primary button visible.
        binding.btnPrimary.visibility = View.VISIBLE
    }

    private fun setStatus(title: String, subtitle: String) {
        binding.tvStatusTitle.text = title
        binding.tvStatusSubtitle.text = subtitle
    }

    private fun showNotes(available: AppUpdateManager.Available?) {
        // A null update or one with no notes for the current language leaves the notes view hidden
        // from the reset in renderStatus.
        val notes = available?.let { AppUpdateManager.localized(it.manifest.notes) } ?: emptyList()
        if (notes.isEmpty()) return
        binding.tvStatusNotes.text = bullets(notes)
        binding.tvStatusNotes.visibility = View.VISIBLE
    }

    private fun showSiteButton() {
        binding.btnSecondary.setText(R.string.update_action_site)
        binding.btnSecondary.visibility = View.VISIBLE
        binding.btnSecondary.setOnClickListener {
            Utils.openUri(this, "https://updates.example/download/")
        }
    }

    /**
     * The when covers each Reason; INSTALL shows the message carried by the state as is, the
     * others map to fixed strings.
     */
    private fun failReason(state: AppUpdateManager.DownloadState.Failed): String = when (state.reason) {
        AppUpdateManager.Reason.NETWORK -> getString(R.string.update_reason_network)
        AppUpdateManager.Reason.CORRUPT -> getString(R.string.update_reason_corrupt)
        AppUpdateManager.Reason.SIGNATURE -> getString(R.string.update_reason_key)
        AppUpdateManager.Reason.INSTALL -> state.message
    }

    private fun renderHistory() {
        val manifest = AppUpdateManager.storedManifest()
        val releases =
            manifest?.let {
                // The manifest's own release goes first, so distinctBy, which keeps the first
                // element per versionCode, prefers it over a history entry with the same code;
                // releases with no localized notes are dropped.
                listOf(
                    UpdateManifest.Release(
                        it.versionName,
                        it.versionCode,
                        it.date,
                        it.notes,
                    )
                ) + it.history
            } ?: emptyList()
        // 按 versionCode 去重
        val shown = releases.distinctBy { it.versionCode }.filter { AppUpdateManager.localized(it.notes).isNotEmpty() }

        // render() runs often, so the list is rebuilt from scratch each time instead of adding
        // rows.
        binding.listHistory.removeAllViews()
        if (shown.isEmpty()) {
            // With nothing to show, a single row with its header hidden carries the empty-history
            // text.
            ItemUpdateReleaseBinding.inflate(layoutInflater, binding.listHistory, true).apply {
                rowHeader.visibility = View.GONE
                tvNotes.setText(R.string.update_history_empty)
            }
            return
        }
        val installed = AppUpdateManager.installedVersionCode(this)
        for (release in shown) {
            ItemUpdateReleaseBinding.inflate(layoutInflater, binding.listHistory, true).apply {
                tvVersion.text =
                    if (release.versionCode == installed) {
                        "${release.versionName} · ${getString(R.string.update_installed_mark)}"
                    } else {
                        release.versionName
                    }
                tvDate.text = formatDate(release.date)
                tvNotes.text = bullets(AppUpdateManager.localized(release.notes))
            }
        }
    }

    private fun bullets(lines: List<String>): CharSequence = UpdateNotesFormatter.styled(lines)

    /** "2026-07-20" → 按当前语言环境排版的日期 */
    private fun formatDate(date: String): String = try {
        // Parses a yyyy-MM-dd string with the root locale and formats it in the first locale of
        // the current configuration; a null parse result or any exception returns the input string
        // unchanged.
        val parsed = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).parse(date)
        if (parsed == null) {
            date
        } else {
            DateFormat.getDateInstance(DateFormat.MEDIUM, resources.configuration.locales[0]).format(parsed)
        }
    } catch (e: Exception) {
        date
    }
}
