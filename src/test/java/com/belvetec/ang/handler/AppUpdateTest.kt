/*
 * Drives AppUpdateManager against a local release server started by UpdateHost. check fetches the
 * release manifest. download streams the APK into the cache's updates directory and verifies it.
 * install commits a PackageInstaller session, and the background CheckTask posts a notice. Each
 * server lives only inside its use block, but what the manager keeps outlasts the block, and later
 * assertions read it: the stored manifest, the download state and the staged files. The last test
 * shows that the launcher disguise from AppIconManager also silences update notices.
 */
package com.belvetec.ang.handler

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.belvetec.ang.ShadowInstallerSession
import com.belvetec.ang.UpdateHost
import com.belvetec.ang.enums.AppIconVariant
import com.belvetec.ang.ui.MainActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The update jobs against the update server's stand-in: check, download, install, the notice and the disguise. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun check() = runBlocking { AppUpdateManager.check(app) }

    /**
     * Runs a suspending call and returns what it threw. The !! fails the test if the call returns
     * normally.
     */
    private fun fail(block: suspend () -> Any?): Throwable = runCatching { runBlocking { block() } }.exceptionOrNull()!!

    @Test
    fun checkTellsLatestAvailableAndFailed() {
        // A release at version 41 offers no update, yet the check still records when it ran.
        UpdateHost.serve(UpdateHost.release(41, UpdateHost.apk(41))).use { assertNull(check()) }
        assertTrue(AppUpdateManager.lastCheck() > 0)
        // The notes are passed as JSON text, hence the quoted string, and localized yields them as
        // a one-item list.
        UpdateHost.serve(UpdateHost.release(42, UpdateHost.apk(42), "\"Faster\"")).use {
            assertEquals(listOf("Faster"), AppUpdateManager.localized(check()!!.manifest.notes))
        }
        // The server fails: the code is told, and the stored manifest still offers 42.
        UpdateHost.serve(emptyMap()).use { assertEquals(404, (fail { AppUpdateManager.check(app) } as AppUpdateManager.HttpStatusException).code) }
        assertEquals(42L, AppUpdateManager.availableUpdate(app)!!.manifest.versionCode)
    }

    @Test
    fun downloadResumesAndRefusesBadFiles() {
        val apk = UpdateHost.apk(42)
        UpdateHost.serve(UpdateHost.release(42, apk)).use { server ->
            val available = check()!!
            // An earlier download stopped half way.
            File(app.cacheDir, "updates/shrimpng-42.apk.part").apply { parentFile.mkdirs() }.writeBytes(apk.copyOf(apk.size / 2))
            val file = runBlocking { AppUpdateManager.download(app, available) }
            assertTrue(apk.contentEquals(file.readBytes()))
            // The resumed request asks only for the bytes from the half-way offset on. For a
            // 1000-byte APK the range would read bytes=500-.
            assertEquals("/releases/shrimpng-42.apk bytes=${apk.size / 2}-", server.requests.last())
            // Once verified, the finished file is found again by downloadedApk for the same
            // update.
            assertEquals(file, AppUpdateManager.downloadedApk(app, available))
        }
        // A digest of 64 zeros can't match the APK, so the download fails as CORRUPT.
        UpdateHost.serve(UpdateHost.release(43, UpdateHost.apk(43), sha256 = "0".repeat(64))).use {
            val available = check()!!
            fail { AppUpdateManager.download(app, available) }
            // The failure reason is read from the manager's download state, not from the thrown
            // exception.
            assertEquals(AppUpdateManager.Reason.CORRUPT, (AppUpdateManager.download.value as AppUpdateManager.DownloadState.Failed).reason)
        }
        // An APK signed with another key is refused as SIGNATURE, and downloadedApk then offers
        // nothing for that update.
        UpdateHost.serve(UpdateHost.release(44, UpdateHost.apk(44, key = "other"))).use {
            val available = check()!!
            fail { AppUpdateManager.download(app, available) }
            assertEquals(AppUpdateManager.Reason.SIGNATURE, (AppUpdateManager.download.value as AppUpdateManager.DownloadState.Failed).reason)
            assertNull(AppUpdateManager.downloadedApk(app, available))
        }
    }

    @Test
    fun installCommitsASessionAndTheNewVersionTellsWhatIsNew() {
        UpdateHost.serve(UpdateHost.release(42, UpdateHost.apk(42), "\"Faster\"")).use {
            val available = check()!!
            val apk = runBlocking { AppUpdateManager.download(app, available) }
            // With interactive = true the installer may ask the user, which the confirmation
            // checked below shows.
            AppUpdateManager.install(app, apk, 42, interactive = true)
        }
        // single() also asserts that exactly one install session exists.
        val session = app.packageManager.packageInstaller.allSessions.single()
        assertEquals(app.packageName, session.appPackageName)
        // The installer asks the user: its confirmation opens.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShadowInstallerSession.CONFIRM, shadowOf(app).nextStartedActivity.action)
        // The install fails: the page shows why.
        ShadowInstallerSession.report(
            PackageInstaller.STATUS_FAILURE, Intent().putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "INSTALL_FAILED_INSUFFICIENT_STORAGE"),
        )
        // Idling delivers the reported status, which the manager turns into an INSTALL failure
        // carrying the system's message.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            AppUpdateManager.DownloadState.Failed(AppUpdateManager.Reason.INSTALL, "INSTALL_FAILED_INSUFFICIENT_STORAGE"),
            AppUpdateManager.download.value,
        )

        // A second try succeeds: the app is replaced by 42, its staged files go, and its first start shows 42's notes.
        AppUpdateManager.install(app, File(app.cacheDir, "updates/shrimpng-42.apk"), 42, interactive = true)
        // Raising the installed version code to 42 and sending MY_PACKAGE_REPLACED reproduce what
        // the system does after a successful install.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 42
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        // After the replacement, only the .lock file is left in updates/.
        assertEquals(listOf(".lock"), File(app.cacheDir, "updates").list()!!.toList())
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Version code 42 is shown as 0.4.2, as the notice titles below show for 43 too.
        assertEquals("What's new in 0.4.2", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
    }

    @Test
    fun backgroundCheckPostsOneNoticePerVersion() {
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Enqueues a one-off CheckTask and waits until WorkManager accepts it; runJobs then runs
        // the queued work.
        fun checkAgain() {
            WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(AppUpdateManager.CheckTask::class.java)).result.get()
            UpdateHost.runJobs(app)
        }
        UpdateHost.serve(UpdateHost.release(42, UpdateHost.apk(42), "\"Faster\"")).use {
            // The daily check the app scheduled at its start.
            UpdateHost.runJobs(app)
            // The first check that finds 42 posts one notice, titled with the version name.
            assertEquals(listOf("Version 0.4.2 is available"), notices.allNotifications.map { shadowOf(it).contentTitle })
            app.getSystemService(NotificationManager::class.java).cancelAll()
            checkAgain()
            // Checking again for the same version posts nothing, so each version is announced
            // once.
            assertEquals(0, notices.allNotifications.size)
        }
        UpdateHost.serve(UpdateHost.release(43, UpdateHost.apk(43))).use {
            checkAgain()
            // A newer version gets a notice of its own.
            assertEquals(listOf("Version 0.4.3 is available"), notices.allNotifications.map { shadowOf(it).contentTitle })
        }
    }

    @Test
    fun iconSwitchesTheLauncherAliasAndTheDisguiseGetsNoNotice() {
        // Switching the icon enables the Calculator launcher alias and disables the Default one,
        // and current() reports the choice.
        AppIconManager.apply(app, AppIconVariant.CALCULATOR)
        val pm = app.packageManager
        fun state(alias: String) = pm.getComponentEnabledSetting(ComponentName(app, "com.belvetec.ang.ui.Alias$alias"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("Calculator"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("Default"))
        assertEquals(AppIconVariant.CALCULATOR, AppIconManager.current())
        // While disguised, the daily check still finds 42 but posts no notice.
        UpdateHost.serve(UpdateHost.release(42, UpdateHost.apk(42))).use { UpdateHost.runJobs(app) }
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        AppIconManager.apply(app, AppIconVariant.DEFAULT)
        // Going back to DEFAULT disables the Calculator alias again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("Calculator"))
    }
}
