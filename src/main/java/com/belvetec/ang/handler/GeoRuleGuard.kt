package com.belvetec.ang.handler

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.belvetec.ang.dto.ConfigResult
import com.belvetec.ang.util.GeoDatIndex
import com.belvetec.ang.util.JsonUtil
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.Utils
import java.io.File
import java.util.Locale

/*
 * Keeps generated rules inside the installed geo assets.
 *
 * Every geofile:code reference in the final config is checked against the
 * real codes inside the installed geo files (GeoDatIndex). Built-in geo files
 * whose index cannot be read are first restored from the APK
 * (GeoAssetUpdater.restoreBundled); references to codes that are still
 * missing are then removed.
 *
 * Covered shapes: routing.rules[*] and dns.servers[*] with the keys in
 * domainKeys and ipKeys.
 */
object GeoRuleGuard {

    data class GeoRef(val file: String, val code: String)

    private val domainKeys = listOf("domain", "domains")
    private val ipKeys = listOf("ip", "source", "sourceIP", "expectIPs", "expectedIPs", "unexpectedIPs")

    /**
     * Heal the generated config before it reaches Xray.
     * Never throws: on any failure the config is returned untouched.
     */
    fun apply(context: Context, result: ConfigResult): ConfigResult {
        /**
         * Failed or blank configs pass through unchanged, and nothing is recorded or restored for
         * them.
         */
        if (!result.status || result.content.isBlank()) return result
        return try {
            val root = JsonUtil.parseString(result.content) ?: return result
            val assetsDir = File(Utils.userAssetPath(context))
            // An empty path would resolve geo files against the working directory, so the check is
            // skipped.
            if (assetsDir.path.isEmpty()) return result

            val refs = collectRefs(root)
            if (refs.isEmpty()) return result
            // This records every reference, including codes that are later dropped.
            GeoAssetUpdater.recordCodesInUse(refs)

            // Restore only what the config actually touches, and only built-in names.
            val missingBuiltIns = refs.map { it.file }.distinct()
                .filter { GeoAssetUpdater.isBuiltInGeoFile(it) && GeoDatIndex.codes(File(assetsDir, it)) == null }
                .filter { GeoAssetUpdater.restoreBundled(context, it) }

            // Each geo file's index is read once per call. An unreadable index counts as an empty
            // set, so every code from that file is dropped.
            val cache = HashMap<String, Set<String>>()
            val dropped = LinkedHashSet<GeoRef>()
            // This runs after the restore step, so codes in a freshly restored built-in file are
            // kept.
            val changed = removeUnavailable(root) { ref ->
                val codes = cache.getOrPut(ref.file) {
                    GeoDatIndex.codes(File(assetsDir, ref.file)) ?: emptySet()
                }
                val present = ref.code in codes
                if (!present) dropped.add(ref)
                present
            }

            if (missingBuiltIns.isNotEmpty())
                LogUtil.w("fish.shrimp.ng", "GeoRuleGuard: restored ${missingBuiltIns} from the APK")
            if (dropped.isNotEmpty())
                LogUtil.w("fish.shrimp.ng", "GeoRuleGuard: skipping rules for codes missing from the geo files: ${dropped.joinToString { "${it.file}:${it.code}" }}")
            // A repair is requested when a built-in file had to be restored, even if no rule was
            // dropped.
            if (missingBuiltIns.isNotEmpty() || dropped.isNotEmpty()) {
                GeoAssetUpdater.requestRepair(context)
            }

            // The original string is returned when nothing was removed, which keeps its exact
            // formatting.
            if (!changed) return result
            val healed = JsonUtil.toJsonPretty(root) ?: return result
            result.copy(content = healed)
        } catch (e: Exception) {
            LogUtil.e("fish.shrimp.ng", "GeoRuleGuard: check failed, config left as built", e)
            result
        }
    }

    /**
     * Removes every geofile:code reference for which `isAvailable` returns false.
     * A rule or DNS server is dropped entirely once one of its lists becomes empty
     * through this. Returns true when anything was changed.
     */
    fun removeUnavailable(json: JsonObject, isAvailable: (GeoRef) -> Boolean): Boolean {
        var changed = false

        // Returns true when the matcher lost all entries of some list and should be dropped.
        fun prune(matcher: JsonObject): Boolean {
            var emptied = false
            for (key in domainKeys + ipKeys) {
                val array = matcher.get(key)
                if (array == null || !array.isJsonArray) continue
                val asArray = array.asJsonArray
                val kept = JsonArray()
                for (element in asArray) {
                    val entry = if (element.isJsonPrimitive && element.asJsonPrimitive.isString) element.asString else null
                    val ref = entry?.let { if (key in domainKeys) domainRef(it) else ipRef(it) }
                    // Non-string entries and entries that are not geo references are always kept.
                    if (ref == null || isAvailable(ref)) kept.add(element)
                }
                // The list is rewritten only when something was removed. A list that was already
                // empty does not mark the matcher for dropping.
                if (kept.size() != asArray.size()) {
                    changed = true
                    matcher.add(key, kept)
                    if (kept.size() == 0) emptied = true
                }
            }
            return emptied
        }

        // prune both sets `changed` and decides whether each object rule or server is dropped;
        // non-object elements stay.
        json.getAsJsonObjectOrNull("routing")?.getAsJsonArrayOrNull("rules")?.let { rules ->
            json.getAsJsonObject("routing").add("rules", rules.filterObjects { !prune(it) })
        }
        json.getAsJsonObjectOrNull("dns")?.getAsJsonArrayOrNull("servers")?.let { servers ->
            json.getAsJsonObject("dns").add("servers", servers.filterObjects { !prune(it) })
        }
        return changed
    }

    /** Every geofile:code reference in the generated config's rules/servers. */
    fun collectRefs(json: JsonObject): List<GeoRef> {
        val out = mutableListOf<GeoRef>()
        forEachMatcher(json) { matcher ->
            for (key in domainKeys) matcher.strings(key).mapNotNullTo(out) { domainRef(it) }
            for (key in ipKeys) matcher.strings(key).mapNotNullTo(out) { ipRef(it) }
        }
        return out
    }

    private fun forEachMatcher(root: JsonObject, block: (JsonObject) -> Unit) {
        root.getAsJsonObjectOrNull("routing")?.getAsJsonArrayOrNull("rules")?.forEach { rule ->
            if (rule.isJsonObject) block(rule.asJsonObject)
        }
        root.getAsJsonObjectOrNull("dns")?.getAsJsonArrayOrNull("servers")?.forEach { server ->
            if (server.isJsonObject) block(server.asJsonObject)
        }
    }

    /** Keeps non-object elements and the objects accepted by `keep`. */
    private fun JsonArray.filterObjects(keep: (JsonObject) -> Boolean): JsonArray {
        val out = JsonArray()
        for (element in this) {
            // Only objects are tested; anything else is copied as is.
            if (element.isJsonObject && !keep(element.asJsonObject)) continue
            out.add(element)
        }
        return out
    }

    /**
     * Parses `geosite:code` (file geosite.dat) and `ext:`/`ext-domain:`/`ext-site:`
     * `file:code` entries; anything after `@` in the code is ignored. Entries without
     * both a file and a code, and all other shapes, yield null.
     */
    fun domainRef(entry: String): GeoRef? {
        val body = when {
            entry.startsWith("geosite:") -> "geosite.dat:${entry.removePrefix("geosite:")}"
            entry.startsWith("ext:") -> entry.removePrefix("ext:")
            entry.startsWith("ext-domain:") -> entry.removePrefix("ext-domain:")
            entry.startsWith("ext-site:") -> entry.removePrefix("ext-site:")
            else -> return null
        }
        // For example, "geosite:cn@ads" gives ("geosite.dat", "CN"), and "ext:my.dat:ads" gives
        // ("my.dat", "ADS").
        val file = body.substringBefore(':', missingDelimiterValue = "")
        // Only the first ':' splits file from code, so any later ':' stays in the code.
        val code = body.substringAfter(':', missingDelimiterValue = "").substringBefore('@')
        if (file.isEmpty() || code.isEmpty()) return null
        // Codes are upper-cased, so "cn" and "CN" look up the same index entry.
        return GeoRef(file, code.uppercase(Locale.ROOT))
    }

    /**
     * Parses `geoip:code` (file geoip.dat) and `ext:`/`ext-ip:` `file:code` entries,
     * ignoring a leading `!` on the entry and on the code.
     */
    fun ipRef(entry: String): GeoRef? {
        // Only one leading '!' is removed. "!geoip:private" gives ("geoip.dat", "PRIVATE"), and
        // "ext:my.dat:!cn" gives ("my.dat", "CN").
        val raw = entry.removePrefix("!")
        val body = when {
            raw.startsWith("geoip:") -> "geoip.dat:${raw.removePrefix("geoip:")}"
            raw.startsWith("ext:") -> raw.removePrefix("ext:")
            raw.startsWith("ext-ip:") -> raw.removePrefix("ext-ip:")
            else -> return null
        }
        val file = body.substringBefore(':', missingDelimiterValue = "")
        val code = body.substringAfter(':', missingDelimiterValue = "").removePrefix("!")
        if (file.isEmpty() || code.isEmpty()) return null
        return GeoRef(file, code.uppercase(Locale.ROOT))
    }

    private fun JsonObject.strings(key: String): List<String> {
        val element = get(key) ?: return emptyList()
        if (!element.isJsonArray) return emptyList()
        return element.asJsonArray.mapNotNull { item: JsonElement ->
            if (item.isJsonPrimitive && item.asJsonPrimitive.isString) item.asString else null
        }
    }

    private fun JsonObject.getAsJsonObjectOrNull(key: String): JsonObject? {
        val element = get(key) ?: return null
        return if (element.isJsonObject) element.asJsonObject else null
    }

    private fun JsonObject.getAsJsonArrayOrNull(key: String): JsonArray? {
        val element = get(key) ?: return null
        return if (element.isJsonArray) element.asJsonArray else null
    }
}
