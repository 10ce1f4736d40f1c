package com.belvetec.ang.handler

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.VpnService
import android.os.Build
import android.os.PowerManager
import androidx.core.content.pm.PackageInfoCompat
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.multiprocess.RemoteWorkManager
import com.belvetec.ang.dto.UpdateManifest
import com.belvetec.ang.receiver.UpdateInstallReceiver
import com.belvetec.ang.util.HttpUtil
import com.belvetec.ang.util.JsonUtil
import com.belvetec.ang.util.LogUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.Request

/**
 * Everything here runs in whichever process calls it; withDirLock is what coordinates the download
 * across processes.
 */
object AppUpdateManager {

    private const val DIR = "updates"
    private const val INSTALL_TASK = "app_updater_install"

    /** Per-ABI offset in the versionCode; the remainder is the release itself. */
    private const val ABI_VERSION_STEP = 1_000_000L

    /**
     * Key into manifest.builds; a manifest without this key offers no update.
     */
    fun buildId(): String = "legacy"

    fun isSupported(): Boolean = !"fish.shrimp.ng".endsWith(".fdroid")

    fun installedVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(packageInfo(context, context.packageName, 0)) %
            ABI_VERSION_STEP

    /** Defaults: check + download on, Wi-Fi required, silent install on (only used where the OS allows). */
    fun isAutoCheck(): Boolean = MmkvManager.decodeSettingsBool("pref_update_auto_check", true)
    fun isAutoDownload(): Boolean = MmkvManager.decodeSettingsBool("pref_update_auto_download", true)
    fun isWifiOnly(): Boolean = MmkvManager.decodeSettingsBool("pref_update_wifi_only", true)
    fun isAutoInstall(): Boolean = MmkvManager.decodeSettingsBool("pref_update_auto_install", true)
    /** Beta channel: check the pre-release manifest instead of the stable one. */
    fun isBetaChannel(): Boolean = MmkvManager.decodeSettingsBool("pref_check_update_pre_release", false)

    fun setSetting(context: Context, key: String, value: Boolean) {
        MmkvManager.encodeSettings(key, value)
        // Channel switch invalidates the cached manifest: it belongs to the other channel.
        if (key == "pref_check_update_pre_release") {
            MmkvManager.encodeSettings("pref_update_manifest", null as String?)
        }
        // Rescheduled after any toggle, so turning auto-check off cancels the periodic work at
        // once.
        schedule(context)
    }

    fun lastCheck(): Long = MmkvManager.decodeSettingsLong("pref_update_last_check", 0L)

    fun storedManifest(): UpdateManifest? =
        MmkvManager.decodeSettingsString("pref_update_manifest")
            ?.let { JsonUtil.fromJsonSafe(it, UpdateManifest::class.java) }

    data class Available(val manifest: UpdateManifest, val build: UpdateManifest.Build)

    /** The newer release and its build for this device, or null when there is none. */
    fun availableUpdate(context: Context, manifest: UpdateManifest? = storedManifest()): Available? {
        if (manifest == null) return null
        /**
         * Equal counts as up to date, so re-publishing the installed release offers nothing.
         */
        if (manifest.versionCode <= installedVersionCode(context)) return null
        val build = manifest.builds[buildId()] ?: return null
        // A newer but unsupported APK is simply not offered.
        if (build.minSdk > Build.VERSION.SDK_INT) return null
        return Available(manifest, build)
    }

    /**
     * Fetches the manifest and caches it. Throws on network failure or a malformed manifest,
     * so callers can tell "offline" apart from "genuinely up to date".
     */
    suspend fun check(context: Context): Available? = withContext(Dispatchers.IO) {
        val url = if (isBetaChannel())
            "https://updates.example/releases/update-beta.json" else "https://updates.example/releases/update.json"
        // The proxy attempt comes first only while connected; the last failure propagates when
        // every route fails.
        val json = viaProxyThenDirect { port ->
            val client = HttpUtil.buildOkHttpClient(
                10_000, port,
                SettingsManager.socksUsername,
                SettingsManager.socksPassword,
                true
            )
            client.newCall(
                Request.Builder().url(url).header("Cache-Control", "no-cache").build()
            ).execute().use { response ->
                if (!response.isSuccessful) throw HttpStatusException(response.code)
                // A missing body is an error rather than an empty manifest, so it cannot read as
                // "up to date".
                response.body?.string() ?: throw IOException("empty body")
            }
        }
        // Validated before caching, so a bad response never replaces the stored manifest.
        val manifest = JsonUtil.fromJsonSafe(json, UpdateManifest::class.java)
            ?.takeIf { isWellFormed(it) }
            ?: throw IOException("malformed update manifest")

        // The raw JSON is stored, and storedManifest re-parses it on every call.
        MmkvManager.encodeSettings("pref_update_manifest", json)
        // Only a successful, well-formed fetch moves the last-check time.
        MmkvManager.encodeSettings("pref_update_last_check", System.currentTimeMillis())
        return@withContext availableUpdate(context, manifest)
    }

    /** Rejects manifests without a version, with non-https URLs, empty sizes or bad checksums. */
    private fun isWellFormed(m: UpdateManifest): Boolean =
        m.versionCode > 0 && m.versionName.isNotBlank() &&
            m.builds.values.all {
                // An empty builds map passes vacuously; availableUpdate then finds no build and
                // returns null. Checksums must be lowercase hex because sha256() compares them as
                // plain strings.
                it.url.startsWith("https://") && it.size > 0 &&
                    it.sha256.matches(Regex("[0-9a-f]{64}"))
            }

    /** Release notes for one build, whatever build the manifest currently describes. */
    fun notesFor(context: Context, versionCode: Long, manifest: UpdateManifest? = storedManifest()): List<String>? {
        val source = manifest ?: return null
        // Notes come from the current release or a history entry; any other versionCode yields
        // null.
        val notes = if (source.versionCode == versionCode) source.notes
        else source.history.firstOrNull { it.versionCode == versionCode }?.notes
        // An empty result becomes null, so callers need only one check.
        return notes?.let(::localized)?.takeIf { it.isNotEmpty() }
    }

    fun localized(notes: Map<String, List<String>>): List<String> {
        val lang = SettingsManager.getLocale().language.lowercase()
        // Fallback order: UI language, then "en", then the first entry, then an empty list.
        return notes[lang] ?: notes["en"] ?: notes.values.firstOrNull().orEmpty()
    }

    // ---- Download & verification ----

    private fun updateDir(context: Context): File =
        File(context.cacheDir, DIR).apply { mkdirs() }

    /** One file per versionCode. */
    private fun apkFile(context: Context, versionCode: Long): File =
        File(updateDir(context), "shrimpng-$versionCode.apk")

    /** The staged APK, if it is complete and its checksum is the one we announced. */
    fun downloadedApk(context: Context, available: Available): File? {
        val versionCode = available.manifest.versionCode
        val file = apkFile(context, versionCode)
        val recorded = MmkvManager.decodeSettingsString("pref_update_downloaded")
        // A file of the right length is still rejected unless the marker matches, so a
        // half-verified file never counts.
        if (!file.isFile || file.length() != available.build.size) return null
        // The marker looks like "345:<64 hex chars>"; it is cleared before each download and set
        // only after full verification.
        if (recorded != "$versionCode:${available.build.sha256}") return null
        return file
    }

    private val _download = MutableStateFlow<DownloadState>(DownloadState.Idle)
    /** Progress and outcome of the current download. */
    val download: StateFlow<DownloadState> = _download.asStateFlow()

    sealed class DownloadState {
        data object Idle : DownloadState()
        data class Running(val done: Long, val total: Long) : DownloadState()
        data class Failed(val reason: Reason, val message: String) : DownloadState()
    }

    /** Resumes a partial download and verifies size + checksum before the file is allowed to exist. */
    suspend fun download(context: Context, available: Available): File = withContext(Dispatchers.IO) {
        downloadedApk(context, available)?.let { return@withContext it }
        // The job is captured here because the blocking loop cannot suspend; it polls isActive
        // instead.
        val job = coroutineContext[Job]
        try {
            // Both the fast path and the download re-check under the lock: without it two paths
            // resume the same .part at the same offset and corrupt it between them.
            val file = withDirLock(context) {
                downloadedApk(context, available) ?: downloadLocked(context, available) {
                    // Without a Job the download can never be cancelled this way.
                    job?.isActive == false
                }
            }
            // Failed stays visible until the next download or install failure resets it.
            _download.value = DownloadState.Idle
            file
        } catch (e: CancellationException) {
            // Scope cancelled: distinct from an error, but the same indicators must go.
            _download.value = DownloadState.Idle
            throw e
        } catch (e: Exception) {
            // Verification failures keep their reason; everything else counts as a network error.
            val reason = (e as? UpdateException)?.reason ?: Reason.NETWORK
            // The message falls back to the class name, so Failed always has some text.
            _download.value = DownloadState.Failed(reason, e.message ?: e.javaClass.simpleName)
            throw e
        }
    }

    /** Downloads, verifies and stores the APK; runs under withDirLock. */
    private fun downloadLocked(
        context: Context,
        available: Available,
        cancelled: () -> Boolean
    ): File {
        val versionCode = available.manifest.versionCode
        val build = available.build
        val dir = updateDir(context)
        val file = apkFile(context, versionCode)
        val part = File(file.path + ".part")

        // Only ever one version on disk: everything but the current partial goes.
        dir.listFiles().orEmpty().filterNot { it == part || it.name.startsWith(".") }
            .forEach { it.delete() }
        // The marker too, until a verified file exists again.
        MmkvManager.encodeSettings("pref_update_downloaded", null as String?)

        // A .part that is already full size skips the network and goes straight to verification.
        if (part.length() != build.size) {
            viaProxyThenDirect { port -> fetch(build, part, port, cancelled) }
        }
        // The stream may end early without an error, so the size is checked again after the fetch.
        if (part.length() != build.size) {
            part.delete()
            throw UpdateException(Reason.CORRUPT, "size mismatch")
        }
        if (sha256(part) != build.sha256) {
            part.delete()
            throw UpdateException(Reason.CORRUPT, "checksum mismatch")
        }
        // A matching checksum says nothing about the signing key, so the package itself has to
        // be checked before anything calls PackageInstaller.
        verifyArchive(context, part, versionCode)?.let {
            part.delete()
            throw UpdateException(Reason.SIGNATURE, it)
        }
        // The marker is written after the rename; a crash in between leaves a file without a
        // marker, which is rejected and removed on the next run.
        if (!part.renameTo(file)) throw IOException("could not store the update")
        MmkvManager.encodeSettings("pref_update_downloaded", "$versionCode:${build.sha256}")
        LogUtil.i("fish.shrimp.ng", "AppUpdate: ${available.manifest.versionName} downloaded")
        return file
    }

    private fun fetch(build: UpdateManifest.Build, part: File, port: Int, cancelled: () -> Boolean) {
        // Only a partial we actually kept is worth a Range request; anything else is stale.
        var offset = part.length()
        // Example with size 10_000_000: a length of 4_000_000 resumes with "bytes=4000000-"; 0 or
        // anything at or above the size starts over.
        if (offset !in 1 until build.size) {
            part.delete()
            offset = 0
        }

        val client = HttpUtil.buildOkHttpClient(
            30_000, port,
            SettingsManager.socksUsername,
            SettingsManager.socksPassword,
            true
        )
        val request = Request.Builder().url(build.url).apply {
            if (offset > 0) header("Range", "bytes=$offset-")
        }.build()

        client.newCall(request).execute().use { response ->
            // 200 where a resume was asked means the server ignores Range: restart from zero.
            val resuming = when (response.code) {
                200 -> false
                // A 206 without a Range request is treated like a full response, and the file is
                // truncated.
                206 -> offset > 0
                else -> throw IOException("HTTP ${response.code}")
            }
            val body = response.body ?: throw IOException("empty body")
            if (!resuming) offset = 0
            var done = offset
            var lastReport = 0L
            _download.value = DownloadState.Running(done, build.size)
            // Append mode only when resuming; otherwise the stream truncates the .part.
            FileOutputStream(part, resuming).use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        // Checked once per 64 KiB read. A CancellationException is rethrown by
                        // viaProxyThenDirect, so a cancel never falls through to the direct route.
                        if (cancelled()) throw CancellationException("download cancelled")
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        done += read
                        // A server sending more than it announced is broken either way.
                        if (done > build.size) {
                            // The excess is already written. viaProxyThenDirect catches this like
                            // any error, and a direct attempt then finds the oversized .part and
                            // deletes it.
                            throw UpdateException(Reason.CORRUPT, "larger than announced")
                        }
                        // Report progress every 256 KiB.
                        if (done - lastReport >= 256 * 1024) {
                            lastReport = done
                            _download.value = DownloadState.Running(done, build.size)
                        }
                    }
                }
            }
        }
    }

    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        // Lowercase two-digit hex, the same form the manifest regex demands.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Why the package was not handed to the installer, or null when it is ours. The checksum
     * proves the download, not the key.
     */
    fun verifyArchive(context: Context, file: File, versionCode: Long): String? {
        val packageManager = context.packageManager
        @Suppress("DEPRECATION")
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageManager.GET_SIGNING_CERTIFICATES
        } else {
            PackageManager.GET_SIGNATURES
        }

        val archive = archiveInfo(packageManager, file, flags) ?: return "not an APK"
        if (archive.packageName != context.packageName) return "wrong package ${archive.packageName}"
        // Compared modulo the step, so every ABI variant of the same release is accepted.
        if (PackageInfoCompat.getLongVersionCode(archive) % ABI_VERSION_STEP != versionCode)
            return "wrong version"

        val installed = packageInfo(context, context.packageName, flags)
        val ours = signatures(archive)
        // Sets are compared whole; an empty set never matches, so two unreadable signature lists
        // do not pass.
        return if (ours == signatures(installed) && ours.isNotEmpty()) null
        else "signed with a different key"
    }

    @Suppress("DEPRECATION")
    private fun archiveInfo(pm: PackageManager, file: File, flags: Int): PackageInfo? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.getPackageArchiveInfo(file.path, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            pm.getPackageArchiveInfo(file.path, flags)
        }

    @Suppress("DEPRECATION")
    private fun packageInfo(context: Context, name: String, flags: Int): PackageInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(name, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            context.packageManager.getPackageInfo(name, flags)
        }

    @Suppress("DEPRECATION")
    private fun signatures(info: PackageInfo): Set<String> {
        val signers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.signingInfo?.let {
                // With a single signer the whole rotation history is compared.
                if (it.hasMultipleSigners()) it.apkContentsSigners else it.signingCertificateHistory
            }
        } else {
            info.signatures
        }
        // A set, so signer order and duplicates do not affect the comparison.
        return signers.orEmpty().filterNotNull().mapTo(HashSet()) { it.toCharsString() }
    }

    // ---- Installation ----

    fun canRequestInstalls(context: Context): Boolean =
        context.packageManager.canRequestPackageInstalls()

    /** Whether the core was last recorded as running. */
    private fun wasConnected(): Boolean =
        MmkvManager.decodeSettingsBool("pref_core_active", false)

    fun canRestoreConnection(context: Context): Boolean {
        // Nothing was connected, so there is nothing to restore.
        if (!wasConnected()) return true
        val guid = MmkvManager.getSelectServer()
        if (guid.isNullOrEmpty()) return false
        // In VPN mode, prepare() returning null means consent is already granted and no dialog is
        // needed to reconnect.
        return !SettingsManager.isVpnMode || VpnService.prepare(context) == null
    }

    /**
     * Silent install needs API 31 (setRequireUserAction exists from there), the install
     * permission and a connection that can be restored afterwards. Everywhere else this stays
     * false and the user confirms.
     */
    fun canInstallSilently(context: Context): Boolean =
        isAutoInstall() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && canRequestInstalls(context) &&
            canRestoreConnection(context)

    /**
     * Hands the APK to the system installer.
     *
     * @param interactive true when the user just tapped "install": forces the system dialog
     *   regardless of the toggle. Background callers pass false and get a silent install only when
     *   the OS allows it.
     */
    fun install(context: Context, file: File, versionCode: Long, interactive: Boolean) {
        // An interactive call always shows the system dialog, whatever the settings say.
        val silent = !interactive && canInstallSilently(context)
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
            setAppPackageName(context.packageName)
            setSize(file.length())
            // Below API 31 the flag is unavailable and the system decides whether to ask.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setRequireUserAction(
                    if (silent) PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED
                    else PackageInstaller.SessionParams.USER_ACTION_REQUIRED
                )
            }
        }

        // Reconnect after the update only if a connection was up and can be restored.
        MmkvManager.encodeSettings(
            "pref_update_reconnect",
            wasConnected() && canRestoreConnection(context)
        )
        // Consumed by takeWhatsNew() on the next launch.
        MmkvManager.encodeSettings("pref_update_whats_new", versionCode)

        val sessionId = installer.createSession(params)
        installer.openSession(sessionId).use { session ->
            session.openWrite("base.apk", 0, file.length()).use { out ->
                file.inputStream().use { it.copyTo(out) }
                // Written data is synced before commit, so the installer reads the complete APK.
                session.fsync(out)
            }
            // The session result is delivered to UpdateInstallReceiver.
            val intent = Intent(context, UpdateInstallReceiver::class.java)
                .putExtra("fish.shrimp.ng.update.INTERACTIVE", interactive)
                .putExtra("fish.shrimp.ng.update.VERSION_CODE", versionCode)
            // FLAG_MUTABLE lets the installer fill in the session status.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
            // The session id as request code gives each session its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes the extras if an id repeats.
            val pending = PendingIntent.getBroadcast(context, sessionId, intent, flags)
            session.commit(pending.intentSender)
        }
        LogUtil.i("fish.shrimp.ng", "AppUpdate: install of $versionCode committed (silent=$silent)")
    }

    fun onInstallFailed(message: String?) {
        MmkvManager.encodeSettings("pref_update_reconnect", false)
        // 0 means "no marker" to takeWhatsNew.
        MmkvManager.encodeSettings("pref_update_whats_new", 0L)
        // Without a message the state simply goes back to idle.
        _download.value = if (message != null) DownloadState.Failed(Reason.INSTALL, message)
        else DownloadState.Idle
    }

    /** Clears the staged files once the package has been replaced. */
    fun onPackageReplaced(context: Context) {
        // The .lock file survives, like in downloadLocked.
        updateDir(context).listFiles().orEmpty().filterNot { it.name.startsWith(".") }.forEach { it.delete() }
        MmkvManager.encodeSettings("pref_update_downloaded", null as String?)
    }

    /**
     * Consumes the "what's new" marker written by a confirmed install. Returns the changelog of
     * exactly the version that is now running (falls back to the release entry when the manifest
     * somehow moved ahead), or null when there is nothing to show. Consumed either way.
     */
    fun takeWhatsNew(context: Context): Pair<String, List<String>>? {
        val runningCode = installedVersionCode(context)
        val announced = MmkvManager.decodeSettingsLong("pref_update_whats_new", 0L)
        if (announced == 0L) return null
        // Cleared before the version check, so a stale marker is never shown later.
        MmkvManager.encodeSettings("pref_update_whats_new", 0L)
        if (announced != runningCode) return null // marker from another attempt

        val manifest = storedManifest() ?: return null
        val versionName = if (manifest.versionCode == runningCode) manifest.versionName
        else manifest.history.firstOrNull { it.versionCode == runningCode }?.versionName
            ?: return null
        val notes = notesFor(context, runningCode, manifest) ?: return null
        return versionName to notes
    }

    // ---- WorkManager scheduling ----

    fun schedule(context: Context) {
        val work = RemoteWorkManager.getInstance(context)
        if (!isSupported() || !isAutoCheck()) {
            // Cancels by unique name only; a pending InstallTask under INSTALL_TASK is unaffected.
            work.cancelUniqueWork(TAG)
            return
        }
        val request = PeriodicWorkRequestBuilder<CheckTask>(1, TimeUnit.DAYS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag(TAG)
            .build()
        // KEEP stops every settings change from pushing the next daily run back.
        work.enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    private fun scheduleIdleInstall(context: Context) {
        val request = OneTimeWorkRequestBuilder<InstallTask>()
            .setConstraints(Constraints.Builder().setRequiresDeviceIdle(true).build())
            .addTag(TAG)
            .build()
        // KEEP means repeated checks while the screen is on queue at most one install.
        RemoteWorkManager.getInstance(context).enqueueUniqueWork(
            INSTALL_TASK, ExistingWorkPolicy.KEEP, request
        )
    }

    private fun isUnmetered(context: Context): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // Without a ConnectivityManager the network counts as metered.
        return cm != null && !cm.isActiveNetworkMetered
    }

    private fun isInteractive(context: Context): Boolean =
        context.getSystemService(PowerManager::class.java)?.isInteractive != false

    /** Through the local proxy first when a connection was up, then directly (port 0). */
    private fun <T> viaProxyThenDirect(block: (port: Int) -> T): T {
        val ports = buildList {
            if (wasConnected()) add(SettingsManager.httpPort)
            // Port 0 is always the last attempt, so the list is never empty.
            add(0)
        }
        var last: Exception? = null
        for (port in ports) {
            try {
                return block(port)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                last = e
            }
        }
        // After the loop, last is set whenever any attempt ran; the fallback only satisfies the
        // type.
        throw last ?: IOException("unreachable")
    }

    /** One download at a time, across threads and processes. */
    private fun <T> withDirLock(context: Context, block: () -> T): T = synchronized(this) {
        RandomAccessFile(File(updateDir(context), ".lock"), "rw").use { raf ->
            @Suppress("BlockingMethodInNonBlockingContext")
            raf.channel.lock().use { block() }
        }
    }

    // ---- Worker ----

    class CheckTask(context: Context, params: WorkerParameters) :
        CoroutineWorker(context, params) {

        override suspend fun doWork(): Result {
            if (!AppUpdateManager.isSupported() || !AppUpdateManager.isAutoCheck()) {
                return Result.success()
            }

            val available = try {
                AppUpdateManager.check(applicationContext)
            } catch (e: Exception) {
                LogUtil.w("fish.shrimp.ng", "AppUpdate: check failed: ${e.message}")
                // Only check failures retry; download and install outcomes always end in success.
                return Result.retry()
            }
            if (available == null) return Result.success()

            var apk = AppUpdateManager.downloadedApk(applicationContext, available)
            if (apk == null && AppUpdateManager.isAutoDownload()) {
                // A failed download is not a failed check: keep telling the user.
                if (!AppUpdateManager.isWifiOnly() || isUnmetered(applicationContext)) {
                    // A download failure is logged and swallowed; the notification below still
                    // goes out with apk null.
                    apk = runCatching { AppUpdateManager.download(applicationContext, available) }
                        .onFailure {
                            LogUtil.w("fish.shrimp.ng", "AppUpdate: download failed: ${it.message}")
                        }
                        .getOrNull()
                }
            }

            if (apk != null && AppUpdateManager.canInstallSilently(applicationContext)) {
                // While the screen is on, the install is deferred so the app is not replaced under
                // the user.
                if (isInteractive(applicationContext)) {
                    AppUpdateManager.scheduleIdleInstall(applicationContext)
                } else {
                    AppUpdateManager.install(
                        applicationContext, apk, available.manifest.versionCode,
                        interactive = false
                    )
                }
                return Result.success()
            }

            // No silent install possible (yet): tell the user.
            AppUpdateNotifier.notifyAvailable(applicationContext, available, apk != null)
            return Result.success()
        }
    }

    /** Deferred silent install, run once the device is idle. */
    class InstallTask(context: Context, params: WorkerParameters) :
        CoroutineWorker(context, params) {

        override suspend fun doWork(): Result {
            // The stored manifest is read again here; once the update is installed, this finds
            // nothing and exits.
            val available = AppUpdateManager.availableUpdate(applicationContext)
                ?: return Result.success()
            val apk = AppUpdateManager.downloadedApk(applicationContext, available)
                ?: return Result.success()

            // Both conditions are re-checked because settings, permissions or screen state may
            // have changed since scheduling.
            if (AppUpdateManager.canInstallSilently(applicationContext) &&
                !isInteractive(applicationContext)
            ) {
                AppUpdateManager.install(
                    applicationContext, apk, available.manifest.versionCode,
                    interactive = false
                )
            } else {
                AppUpdateNotifier.notifyAvailable(applicationContext, available, true)
            }
            return Result.success()
        }
    }

    class HttpStatusException(val code: Int) : IOException("HTTP $code")

    class UpdateException(val reason: Reason, message: String) : IOException(message)

    enum class Reason { NETWORK, CORRUPT, SIGNATURE, INSTALL }

    private const val TAG = "app_updater"
}
