package com.belvetec.ang.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.InetAddress

object Utils {
    /** The folder of the user's geo files (geosite.dat, geoip.dat); empty when there is no storage for it. */
    fun userAssetPath(context: Context): String = context.getExternalFilesDir("assets")?.absolutePath.orEmpty()

    /** Whether [value] is a literal IPv4 or IPv6 address (no host name, no prefix). */
    fun isPureIpAddress(value: String): Boolean {
        if (value.contains(':')) {
            // Only hex digits, colons and dots reach the parser, so no name is ever looked up.
            return value.all { it.isDigit() || it in "abcdefABCDEF:." } &&
                runCatching { InetAddress.getByName(value) }.isSuccess
        }
        val parts = value.split('.')
        return parts.size == 4 && parts.all { p -> p.length in 1..3 && p.all(Char::isDigit) && p.toInt() <= 255 }
    }

    /**
     * Whether [address] is a stand-in that no server listens on: blank, or the unspecified address. An unknown
     * (null) address, as a custom config has, is not one.
     */
    fun isPlaceholderServerAddress(address: String?): Boolean =
        address != null && address.trim().removeSurrounding("[", "]") in setOf("", "0.0.0.0", "::")

    /** Opens [uri] in the app that views it; without one, only a warning is logged. */
    fun openUri(context: Context, uri: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            LogUtil.w("fish.shrimp.ng", "No app opens $uri", e)
        }
    }
}
