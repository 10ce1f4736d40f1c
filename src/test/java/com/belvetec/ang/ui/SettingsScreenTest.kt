/*
 * Opens the Settings tab of MainActivity under Robolectric and checks the "Core in use" row and
 * what the engine and root mode choices do to the next start. The stored running engine counts
 * only while a started service runs in the stored pid. Otherwise the preferred engine shows.
 */
package com.belvetec.ang.ui

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import com.belvetec.ang.R
import com.belvetec.ang.core.CoreEngine
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsChangeManager
import com.belvetec.ang.service.CoreRootService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built for each test instance, and JUnit makes a new instance for each test.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup()

    /** The dock's Settings tab, as the user taps it. */
    private fun open(): SettingsFragment {
        activity.get().findViewById<View>(R.id.dock_settings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.get().supportFragmentManager.findFragmentById(R.id.main_content) as SettingsFragment
    }

    private fun coreRow() = activity.get().findViewById<TextView>(R.id.tv_core_in_use).text.toString()

    @Test
    fun theCoreRowShowsTheRunningEngineOverThePreferredOne() {
        // The stored value pairs an engine with a pid, here this process.
        MmkvManager.encodeSettings("pref_core_engine_running", "xray:${Process.myPid()}")
        open()
        // No started service runs in that process: the stored engine is stale, the preferred one shows.
        assertEquals("Core in use: ryNet", coreRow())

        // Only a started service in that pid makes the stored engine count. Pause and resume
        // refresh the row.
        val running = ActivityManager.RunningServiceInfo().apply { pid = Process.myPid(); started = true }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        activity.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Core in use: Xray", coreRow())
    }

    @Test
    fun theEngineAndRootModeChosenHereAreWhatTheNextStartUses() {
        SettingsChangeManager.clearRestartService()
        val settings = open()
        settings.findPreference<Preference>("pref_core_engine")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 0)
        // One click leaves root mode on, as the root service started below shows.
        settings.findPreference<Preference>("pref_root_mode")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Core in use: Xray", coreRow())
        // The choices raise the restart flag cleared at the start.
        assertTrue(SettingsChangeManager.restartServicePending.value)
        assertEquals(CoreEngine.Kind.XRAY, CoreEngine.preferred())
        MmkvManager.setSelectServer("s1")
        // With a server selected the toggle start succeeds and, in root mode, starts
        // CoreRootService.
        assertTrue(CoreServiceManager.startVServiceFromToggle(app))
        assertEquals(CoreRootService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
