/*
 * Lists the codes in the user asset geosite.dat or geoip.dat through GeoDatIndex. Returns an empty
 * list when the asset directory path is empty, or when the file is missing or unreadable.
 */
package com.belvetec.ang.util

import android.content.Context
import java.io.File

object GeoTagReader {
    fun readGeositeTags(context: Context): List<String> = readTags(context, "geosite.dat")

    fun readGeoipTags(context: Context): List<String> = readTags(context, "geoip.dat")

    private fun readTags(context: Context, fileName: String): List<String> {
        val assetDir = Utils.userAssetPath(context)
        if (assetDir.isEmpty()) return emptyList()
        return GeoDatIndex.codes(File(assetDir, fileName))?.toList().orEmpty()
    }
}
