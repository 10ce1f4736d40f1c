package com.belvetec.ang.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Package names to the uids the system gave them; packages that are not installed have none.
 */
object PackageUidResolver {
    /** The distinct uids of the installed ones among [packages], as text, in the packages' order. */
    fun packageNamesToUids(context: Context, packages: List<String>): List<String> =
        packages.mapNotNull { uidOf(context, it)?.toString() }.distinct()

    fun uidsForInstalledPackages(context: Context, packages: Set<String>): List<Int> =
        packages.mapNotNull { uidOf(context, it) }

    /** Every installed package with its uid. */
    fun installedUidByPackage(context: Context): Map<String, Int> =
        context.packageManager.getInstalledApplications(0).associate { it.packageName to it.uid }

    private fun uidOf(context: Context, packageName: String): Int? =
        try {
            context.packageManager.getApplicationInfo(packageName, 0).uid
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
}
