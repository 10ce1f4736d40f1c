package com.belvetec.ang.dto

/** An installed app as the app lists show it. */
data class AppInfo(
    val appName: String,
    val packageName: String,
    val isSystemApp: Boolean,
)
