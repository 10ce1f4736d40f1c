package com.belvetec.ang.ui

import android.os.Bundle
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceGroup
import com.belvetec.ang.R
import com.belvetec.ang.handler.LogLevel
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsChangeManager
import com.belvetec.ang.ui.widget.CoreInfoPreference
import com.belvetec.ang.ui.widget.GroupedPreferenceFragment

/**
 * The settings page: the core in use, and the settings the core reads, kept in MMKV's settings under the
 * keys the code reads. Each change marks the service for a restart; choosing the engine shows it in the
 * core row, and the log level is set through [LogLevel.set].
 */
class SettingsFragment : GroupedPreferenceFragment() {
    private val coreInfo get() = findPreference<CoreInfoPreference>("core_info")!!

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.preferenceDataStore = SettingsStore
        setPreferencesFromResource(R.xml.settings, rootKey)
        listen(preferenceScreen)
    }

    override fun onResume() {
        super.onResume()
        coreInfo.refresh()
    }

    private fun listen(group: PreferenceGroup) {
        for (i in 0 until group.preferenceCount) {
            val preference = group.getPreference(i)
            if (preference is PreferenceGroup) listen(preference)
            preference.setOnPreferenceChangeListener { changed, value ->
                when (changed.key) {
                    "pref_core_engine" -> coreInfo.engine = value as String
                    "pref_core_loglevel" -> LogLevel.set(value as String)
                }
                SettingsChangeManager.makeRestartService()
                true
            }
        }
    }

    /** MMKV's settings store, where the core reads them: text and switches under their keys. */
    private object SettingsStore : PreferenceDataStore() {
        override fun getString(key: String, defValue: String?) = MmkvManager.decodeSettingsString(key, defValue)

        override fun putString(key: String, value: String?) {
            MmkvManager.encodeSettings(key, value)
        }

        override fun getBoolean(key: String, defValue: Boolean) = MmkvManager.decodeSettingsBool(key, defValue)

        override fun putBoolean(key: String, value: Boolean) {
            MmkvManager.encodeSettings(key, value)
        }
    }
}
