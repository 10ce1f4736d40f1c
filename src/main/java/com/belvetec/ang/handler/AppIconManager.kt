/*
 * Switches the app's launcher identity among the AppIconVariant entries by enabling one
 * activity-alias component and disabling all the others, and records the choice in the
 * "pref_app_icon" setting. current reads that setting back. notificationVariant lets the live
 * enabled state of the Calculator alias override the setting. apply does its component switches
 * and its preference write under withUpdateNoticeLock on filesDir. AppUpdateNotifier takes the
 * same lock, so an update notice is never built while the icon state is half changed.
 */
package com.belvetec.ang.handler

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.belvetec.ang.enums.AppIconVariant
import com.belvetec.ang.receiver.WidgetProvider
import com.belvetec.ang.ui.MainActivity
import com.belvetec.ang.util.LogUtil

object AppIconManager {

    /**
     * A missing or blank preference gives DEFAULT; any other stored value is mapped through
     * AppIconVariant.from.
     */
    fun current(): AppIconVariant =
        MmkvManager.decodeSettingsString("pref_app_icon")
            ?.takeIf { it.isNotBlank() }
            ?.let { AppIconVariant.from(it) }
            ?: AppIconVariant.DEFAULT

    /**
     * Notifications must not reveal the currently-selected launcher personality.
     * An enabled Calculator alias wins over the persisted preference.
     */
    internal fun notificationVariant(context: Context): AppIconVariant {
        // This asks PackageManager rather than the preference. Only an explicit ENABLED state
        // counts, so COMPONENT_ENABLED_STATE_DEFAULT falls through to current().
        val alias = aliasComponent(context, AppIconVariant.CALCULATOR)
        return if (context.packageManager.getComponentEnabledSetting(alias)
            == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        ) {
            AppIconVariant.CALCULATOR
        } else {
            current()
        }
    }

    fun apply(context: Context, variant: AppIconVariant) {
        val pm = context.packageManager
        try {
            withUpdateNoticeLock(context.filesDir) {
                // A disguise must not keep a pending update notice visible.
                if (variant.isDisguise) AppUpdateNotifier.cancel(context)

                // Enable the chosen alias first, then disable all the others.
                pm.setComponentEnabledSetting(
                    aliasComponent(context, variant),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )
                // Every other entry is disabled, so exactly one alias stays enabled when the loop
                // completes without throwing.
                AppIconVariant.entries
                    .filter { it != variant }
                    .forEach { other ->
                        pm.setComponentEnabledSetting(
                            aliasComponent(context, other),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP
                        )
                    }

                // Written last, so the preference changes only after every component switch
                // succeeded.
                MmkvManager.encodeSettings("pref_app_icon", variant.prefValue)
            }
            // Refresh home-screen widgets so they match the new icon style.
            WidgetProvider.refresh(context)
        } catch (e: Exception) {
            // Avoid crashing the UI.
            LogUtil.e("fish.shrimp.ng", "Failed to apply app icon variant ${variant.prefValue}", e)
        }
    }

    /**
     * Alias components are declared in MainActivity's package.
     */
    private fun aliasComponent(context: Context, variant: AppIconVariant): ComponentName {
        // With MainActivity at com.belvetec.ang.ui.MainActivity this gives com.belvetec.ang.ui, and each
        // alias becomes com.belvetec.ang.ui.Alias followed by the variant's aliasSuffix.
        val mainPackage = MainActivity::class.java.name.substringBeforeLast('.')
        return ComponentName(context.packageName, "$mainPackage.Alias${variant.aliasSuffix}")
    }
}
