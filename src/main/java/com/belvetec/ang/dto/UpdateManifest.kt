package com.belvetec.ang.dto

/**
 * The update server's manifest. Parsed by Gson, so every field has a default and a field the JSON lacks
 * keeps it. Notes are keyed by language ("en", ...).
 */
data class UpdateManifest(
    val versionCode: Long = 0,
    val versionName: String = "",
    val date: String = "",
    val critical: Boolean = false,
    val notes: Map<String, List<String>> = emptyMap(),
    val builds: Map<String, Build> = emptyMap(),
    val history: List<Release> = emptyList(),
) {
    /** One APK of the release. */
    data class Build(
        val url: String = "",
        val size: Long = 0,
        val sha256: String = "",
        val minSdk: Int = 0,
    )

    /** An earlier release, for the history list. */
    data class Release(
        val versionName: String = "",
        val versionCode: Long = 0,
        val date: String = "",
        val notes: Map<String, List<String>> = emptyMap(),
    )
}
