package com.belvetec.ang.enums

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.belvetec.ang.R

/**
 * The app's launcher identities. Each is an activity-alias `ui.Alias<aliasSuffix>`, stored as [prefValue];
 * a disguise hides what the app is, in the launcher, its notices and its widgets.
 */
enum class AppIconVariant(
    val prefValue: String,
    val aliasSuffix: String,
    val isDisguise: Boolean,
    @DrawableRes val statIconRes: Int,
    @ColorInt val notificationColor: Int,
    @StringRes val labelRes: Int,
) {
    DEFAULT("default", "Default", false, R.drawable.ic_stat_default, 0xFF1E88E5.toInt(), R.string.app_name),
    CALCULATOR(
        "calculator", "Calculator", true, R.drawable.ic_stat_calculator, 0xFF616161.toInt(), R.string.app_icon_calculator,
    ),
    ;

    companion object {
        fun from(value: String): AppIconVariant? = entries.firstOrNull { it.prefValue == value }
    }
}
