/*
 * Turns installed apps into a filtered, ordered list of rows for an app picker, and gives each
 * name a one-letter index key. display first picks its source rows: installed apps, or a preset
 * list that may include packages not installed. It then hides system apps, applies the search text
 * and sorts the rows.
 */
package com.belvetec.ang.util

import com.belvetec.ang.dto.AppInfo
import java.text.Collator

object AppListPresentation {
    /**
     * installedApp is null when a preset package is not installed, so the name falls back to the
     * package name.
     */
    data class Row(val packageName: String, val installedApp: AppInfo?) {
        val appName: String
            get() = installedApp?.appName ?: packageName
    }

    fun display(
        apps: List<AppInfo>,
        selected: Set<String>,
        showSystem: Boolean,
        selectedFirst: Boolean,
        query: String,
        pinnedPackage: String? = null,
        presetPackages: Set<String>? = null,
        showMissingPreset: Boolean = false
    ): List<Row> {
        // With presets and showMissingPreset, rows follow the preset set, so packages that are not
        // installed still appear. Otherwise only installed apps are used, narrowed to the preset
        // when one is given.
        val sourceRows = if (presetPackages != null && showMissingPreset) {
            val installedByPackage = apps.associateBy { it.packageName }
            presetPackages.map { packageName -> Row(packageName, installedByPackage[packageName]) }
        } else {
            apps.filter { presetPackages == null || it.packageName in presetPackages }
                .map { Row(it.packageName, it) }
        }
        val normalizedQuery = query.trim()
        // The collator uses the default locale, so names sort in the user's language order rather
        // than by raw character codes.
        val collator = Collator.getInstance()
        // System apps stay visible if showSystem is on, if they are selected, or if they are not
        // installed. Rows sort by pinned package first, then selected rows (when selectedFirst is
        // on), then installed before missing, then name, then package name.
        return sourceRows
            .filter { row -> showSystem || row.installedApp == null || !row.installedApp.isSystemApp || row.packageName in selected }
            .filter { row ->
                normalizedQuery.isEmpty() ||
                    row.appName.contains(normalizedQuery, ignoreCase = true) ||
                    row.packageName.contains(normalizedQuery, ignoreCase = true)
            }
            .sortedWith(
                compareBy<Row> { if (it.packageName == pinnedPackage) 0 else 1 }
                    .thenBy { if (selectedFirst && it.packageName in selected) 0 else 1 }
                    .thenBy { it.installedApp == null }
                    .thenBy(collator) { it.appName }
                    .thenBy { it.packageName }
            )
    }

    /**
     * Skips leading spaces and reads a whole code point, so letters outside the basic range are
     * kept intact. For example, "  éclair" gives "É", while "" or "9gag" gives "#".
     */
    fun indexLetter(name: String): String {
        val trimmed = name.trimStart()
        if (trimmed.isEmpty()) return "#"
        val codePoint = trimmed.codePointAt(0)
        return if (Character.isLetter(codePoint)) {
            String(Character.toChars(codePoint)).uppercase()
        } else {
            "#"
        }
    }
}
