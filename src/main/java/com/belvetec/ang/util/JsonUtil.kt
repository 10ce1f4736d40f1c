package com.belvetec.ang.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Gson in the forms the app uses; parsing never throws.
 */
object JsonUtil {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val prettyGson = GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()

    fun toJson(src: Any?): String = gson.toJson(src)

    /** Null for a null [src]. */
    fun toJsonPretty(src: Any?): String? = src?.let { prettyGson.toJson(it) }

    /** The parsed value, or null when [json] does not parse as a [cls]. */
    fun <T> fromJsonSafe(json: String, cls: Class<T>): T? =
        try {
            gson.fromJson(json, cls)
        } catch (e: Exception) {
            LogUtil.w("fish.shrimp.ng", "JSON not readable as ${cls.simpleName}: ${e.message}")
            null
        }

    /** The JSON object in [json], or null when it is null, not JSON or not an object. */
    fun parseString(json: String?): JsonObject? =
        try {
            json?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        }
}
