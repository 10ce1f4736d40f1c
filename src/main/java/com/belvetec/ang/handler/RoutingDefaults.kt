package com.belvetec.ang.handler

import android.content.Context
import com.belvetec.ang.ui.SimpleRulesPresentation

/**
 * Per-app proxy: with `pref_per_app_proxy` on, only the apps in `pref_per_app_proxy_set` (package names
 * separated by commas or new lines) use the tunnel, or, with `pref_bypass_apps` on, all apps but those.
 */
object RoutingDefaults {
    fun perAppEnabled(): Boolean = MmkvManager.decodeSettingsBool("pref_per_app_proxy", false)

    fun bypassApps(): Boolean = MmkvManager.decodeSettingsBool("pref_bypass_apps", false)

    /** The chosen apps, whether or not they are installed on this [context]'s device. */
    fun selectedPackages(context: Context): Set<String> =
        SimpleRulesPresentation.entries(MmkvManager.decodeSettingsString("pref_per_app_proxy_set")).toSet()
}
