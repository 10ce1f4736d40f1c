package com.belvetec.ang.handler

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MmkvManagerTest {
    @Test
    fun settingsOutliveAReloadOfTheStoreAndNullRemovesThem() {
        MmkvManager.encodeSettings("pref_core_loglevel", "debug")
        MmkvManager.encodeSettings("pref_update_last_check", 42L)
        MmkvManager.encodeSettings("server_widget_chooser_7", true)
        MmkvManager.encodeSettings("server_widget_chooser_7", null as String?)

        // As a new process of the app starts: every store is read from its file again.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        assertEquals("debug", LogLevel.current())
        assertEquals(42L, MmkvManager.decodeSettingsLong("pref_update_last_check", 0L))
        assertFalse(MmkvManager.decodeSettingsBool("server_widget_chooser_7"))
        assertNull(MmkvManager.decodeSettingsString("server_widget_chooser_7"))
        assertEquals("rynet", MmkvManager.decodeSettingsString("pref_core_engine", "rynet"))
    }
}
