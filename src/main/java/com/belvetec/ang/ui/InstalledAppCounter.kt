/*
 * Counts how many selected packages are installed, taking the keys of the package-to-UID map as
 * the installed set.
 */
package com.belvetec.ang.ui

import android.content.Context
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.PackageUidResolver

internal class InstalledAppCounter(
    private val context: Context?,
    private val selected: Set<String>
) {

    suspend fun count(): Int? {
        // A null context or a resolver failure throws a RuntimeException inside the try, so the
        // installed set becomes null and is passed on instead of failing the count.
        val installed = try {
            PackageUidResolver.installedUidByPackage(context!!).keys
        } catch (e: RuntimeException) {
            LogUtil.w("fish.shrimp.ng", "Unable to count installed apps", e)
            null
        }
        return SimpleRulesPresentation.installedAppSelectionCount(selected, installed)
    }
}
