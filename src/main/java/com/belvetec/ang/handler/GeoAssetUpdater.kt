package com.belvetec.ang.handler

import android.content.Context
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.Utils
import java.io.File

/**
 * The geo files the cores read (geosite.dat, geoip.dat) in the user's asset folder. The app bundles a copy
 * of each as an asset, from which a missing or unreadable file is restored.
 */
object GeoAssetUpdater {
    private val BUILT_IN = setOf("geosite.dat", "geoip.dat")

    /** The geo codes the last generated config referred to. */
    @Volatile
    var codesInUse: List<GeoRuleGuard.GeoRef> = emptyList()
        private set

    fun recordCodesInUse(refs: List<GeoRuleGuard.GeoRef>) {
        codesInUse = refs
    }

    fun isBuiltInGeoFile(name: String): Boolean = name in BUILT_IN

    /** Copies the bundled [name] into the user's asset folder; false when that fails. */
    fun restoreBundled(context: Context, name: String): Boolean =
        try {
            val target = File(Utils.userAssetPath(context), name)
            target.parentFile?.mkdirs()
            context.assets.open(name).use { input -> target.outputStream().use { input.copyTo(it) } }
            true
        } catch (e: Exception) {
            LogUtil.e("fish.shrimp.ng", "Geo: $name could not be restored from the app", e)
            false
        }

    /** The geo files lack codes the config uses: they need an update. */
    fun requestRepair(context: Context) {
        LogUtil.w("fish.shrimp.ng", "Geo: the files in ${Utils.userAssetPath(context)} need an update")
    }
}
