/*
 * Reads the geosite and geoip dat files from the user asset directory and writes, for each tag a
 * config names, a newline-separated list file into a private cache directory. prepare collects the
 * referenced (file, tag) pairs, deletes lists whose dat stamp changed or whose tag is no longer
 * named, and passes the still-missing tags to sites or ips. Both parsers walk the protobuf bytes
 * through the nested Proto reader, which hands each field's number, wire type and value bounds to
 * a callback and stops when that callback returns false. varint and varintLength decode the keys,
 * lengths and numeric values. Results are keyed by the wanted tag, and tags that do not occur in
 * the dat file get no list.
 */
package com.belvetec.ang.core

import android.content.Context
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.Utils
import java.io.File
import java.io.IOException
import java.net.InetAddress

/**
 * Extracts only the `geosite:` / `geoip:` tags a config references from geosite.dat and
 * geoip.dat into small per-tag `.list` files.
 *
 * Cache files (rynet-geo/<file>-<tag>.list) are tied to a stamp (size and modification time)
 * of their dat file; when the stamp changes all lists of that file are dropped and rebuilt,
 * otherwise only lists of tags that are no longer referenced are deleted and missing ones added.
 */
object RynetGeo {

    /**
     * Subdirectory of filesDir that holds the per-file stamps and the generated lists.
     */
    private const val DIR = "rynet-geo"

    /**
     * Wire type of numeric fields here: a domain's type, a CIDR prefix and the inverse flag.
     */
    private const val WIRE_VARINT = 0

    /**
     * Length-delimited wire type, used for names, nested messages and raw address bytes.
     */
    private const val WIRE_BYTES = 2

    // "geosite:TAG" / "geoip:TAG", optionally prefixed with `!`; tags may carry `@attr` / `@!attr`.
    private val REF =
        Regex("\"!?(geosite|geoip):([A-Za-z0-9!@._-]+)\"")

    /**
     * Indexed by the Domain type varint, so 0 gives keyword and 3 gives full; a type outside 0..3
     * drops that domain from the list.
     */
    private val DOMAIN_TYPES =
        arrayOf("keyword", "regexp", "domain", "full")

    /**
     * mkdirs runs on every call, so callers can write into the returned directory straight away.
     */
    fun dir(context: Context) = File(context.filesDir, DIR).also { it.mkdirs() }

    /** (file, tag) pairs the config references; geoip:private never touches geoip.dat. */
    fun referenced(config: String) = REF.findAll(config)
        .map { it.groupValues[1] to it.groupValues[2].lowercase() }
        .filterNot { it == "geoip" to "private" }
        .toSet()

    /** Generate all needed *.list files, once per referenced tag. */
    @Synchronized
    @Throws(IOException::class)
    fun prepare(context: Context, config: String) {
        val cache = dir(context)
        val needed = referenced(config)
        val assets = File(Utils.userAssetPath(context))
        for (file in listOf("geosite", "geoip")) {
            val tags = needed.filter { it.first == file }.map { it.second }.toSet()
            val dat = File(assets, if (file == "geosite") "geosite.dat" else "geoip.dat")
            val stamp = File(cache, "$file.stamp")
            // A missing dat file gives an empty stamp, so its later appearance still differs from
            // it. For example, a 5000-byte file modified at 42 gives "5000:42".
            val current = if (dat.isFile) "${dat.length()}:${dat.lastModified()}" else ""
            // With no stamp file, null is compared with current, so the first run counts as stale
            // and removes leftover lists.
            val stale = stamp.takeIf { it.isFile }?.readText() != current
            // Drop lists built from another dat version or for tags no longer referenced.
            cache.listFiles { f -> f.name.startsWith("$file-") && f.name.endsWith(".list") }
                ?.forEach { list ->
                    val tag = list.name.removePrefix("$file-").removeSuffix(".list")
                    // The tag is recovered from the file name, so "geosite-cn@!ads.list" yields
                    // "cn@!ads", the same form that is held in tags.
                    if (stale || tag !in tags) list.delete()
                }
            // The stamp is written before extraction. If reading fails, the lists are still
            // absent, so the next call finds them missing and reads the same dat again.
            stamp.writeText(current)
            // Only tags without a finished list file are parsed.
            val missing = tags.filterNot { File(cache, "$file-$it.list").isFile }.toSet()
            if (missing.isEmpty() || !dat.isFile) continue
            val started = System.currentTimeMillis()
            try {
                // The whole file is read into memory because every parser step addresses it by
                // offsets into one array.
                val bytes = dat.readBytes()
                val parsed = if (file == "geosite") sites(bytes, missing) else ips(bytes, missing)
                for ((tag, lines) in parsed) {
                    val list = File(cache, "$file-$tag.list")
                    val temporary = File(cache, "$file-$tag.list.tmp")
                    // The postfix gives a trailing newline, so ["full:a", "domain:b"] is written
                    // as "full:a\ndomain:b\n".
                    temporary.writeText(lines.joinToString(separator = "\n", postfix = "\n"))
                    // The .list name appears only after its content is written, and a leftover
                    // .tmp does not count as present.
                    temporary.renameTo(list)
                }
                LogUtil.i(
                    "fish.shrimp.ng",
                    "ryNet geo: ${parsed.size} $file list(s) from ${dat.name} in " +
                        "${System.currentTimeMillis() - started} ms" +
                        (missing - parsed.keys).let {
                            // Tags that were asked for but not found get no list, so later calls
                            // keep retrying them and log them here again.
                            if (it.isEmpty()) "" else ", not in the file: ${it.joinToString()}"
                        },
                )
            } catch (e: Exception) {
                // Malformed data raises IllegalStateException from error(). It is logged and
                // swallowed, and lists already renamed for this file stay in place.
                LogUtil.e("fish.shrimp.ng", "ryNet geo: reading ${dat.name} failed", e)
            }
        }
    }

    /**
     * For each wanted `tag`, `tag@attr` or `tag@!attr`: the domains of the tag as `type:value`
     * lines, keeping only those with (or, with `!`, without) the given attribute.
     */
    fun sites(dat: ByteArray, wanted: Set<String>): Map<String, List<String>> {
        // Groups wanted entries by their base tag, for example {"cn": ["cn", "cn@!ads"]}, so one
        // decoded site serves every filtered variant.
        val entryFor = LinkedHashMap<String, MutableList<String>>()
        for (tag in wanted) entryFor.getOrPut(tag.substringBefore('@')) { mutableListOf() } += tag
        val result = HashMap<String, List<String>>()
        // Each field 1 of the top-level message is one site.
        Proto(dat, 0, dat.size).fields { field, wire, vStart, vEnd ->
            if (field != 1 || wire != WIRE_BYTES) return@fields true // GeoSiteList.Entry
            var siteName: String? = null
            // (type, value, attributes) of every domain of the tag
            val kept = ArrayList<Triple<Int, String, Set<String>>>()
            Proto(dat, vStart, vEnd).fields { f, w, tStart, tEnd -> // GeoSite
                when {
                    f == 1 && w == WIRE_BYTES -> {
                        val name = String(dat, tStart, tEnd - tStart).lowercase()
                        // Returning false ends the walk of this site, so its remaining domains are
                        // not decoded. siteName stays null and the site is skipped below.
                        if (name !in entryFor) return@fields false
                        siteName = name
                    }
                    f == 2 && w == WIRE_BYTES -> { // Domain
                        var type = 0
                        var value = ""
                        val attributes = HashSet<String>()
                        Proto(dat, tStart, tEnd).fields { g, gWire, xStart, xEnd -> // Domain fields
                            when {
                                g == 1 && gWire == WIRE_VARINT -> type = varint(dat, xStart).toInt()
                                g == 2 && gWire == WIRE_BYTES ->
                                    value = String(dat, xStart, xEnd - xStart)
                                g == 3 && gWire == WIRE_BYTES -> Proto(dat, xStart, xEnd).fields {
                                    h, hWire, yStart, yEnd ->
                                    if (h == 1 && hWire == WIRE_BYTES) {
                                        attributes += String(dat, yStart, yEnd - yStart).lowercase()
                                    }
                                    true
                                }
                            }
                            true
                        }
                        // Missing Domain fields keep their defaults, which are type 0 (keyword)
                        // and an empty value.
                        kept += Triple(type, value, attributes)
                    }
                }
                true
            }
            val name = siteName ?: return@fields true
            for (entry in entryFor[name].orEmpty()) {
                // For "cn@!ads": the rule is "!ads", need is false and attribute is "ads", so only
                // domains without "ads" are kept. For plain "cn" the rule is null and every domain
                // is kept.
                val rule = entry.substringAfter('@', "").takeIf { it.isNotEmpty() }
                val need = rule == null || !rule.startsWith('!')
                val attribute = rule?.removePrefix("!")
                // Every variant filters the same kept list on its own, so "cn" and "cn@!ads" can
                // be built in a single pass.
                result[entry] = kept
                    .filter { (_, _, present) -> attribute == null || (attribute in present) == need }
                    .mapNotNull { (type, value, _) ->
                        DOMAIN_TYPES.getOrNull(type)?.let { "$it:$value" }
                    }
            }
            true
        }
        return result
    }

    /** CIDRs of all wanted `geoip:` tags. */
    fun ips(dat: ByteArray, wanted: Set<String>): Map<String, List<String>> {
        val result = HashMap<String, List<String>>()
        Proto(dat, 0, dat.size).fields { field, wire, vStart, vEnd ->
            if (field != 1 || wire != WIRE_BYTES) return@fields true // GeoIPList.Entry
            var ipName: String? = null
            var reverse = false
            val cidrs = ArrayList<String>()
            Proto(dat, vStart, vEnd).fields { f, w, tStart, tEnd -> // GeoIP
                when {
                    f == 1 && w == WIRE_BYTES -> {
                        val name = String(dat, tStart, tEnd - tStart).lowercase()
                        // Names are matched against wanted as given, so a geoip tag carrying @attr
                        // matches no entry here.
                        if (name !in wanted) return@fields false
                        ipName = name
                    }
                    f == 2 && w == WIRE_BYTES -> { // CIDR
                        var octets: ByteArray? = null
                        var prefix = -1
                        Proto(dat, tStart, tEnd).fields { g, gWire, cStart, cEnd ->
                            when {
                                // The bytes are copied because InetAddress.getByAddress takes a
                                // whole array whose length picks IPv4 or IPv6.
                                g == 1 && gWire == WIRE_BYTES -> octets = dat.copyOfRange(cStart, cEnd)
                                g == 2 && gWire == WIRE_VARINT -> prefix = varint(dat, cStart).toInt()
                            }
                            true
                        }
                        val ip = octets
                        // Only 4- or 16-byte addresses are used; any other length skips the CIDR
                        // silently.
                        if (ip == null || (ip.size != 4 && ip.size != 16)) return@fields true
                        val text = InetAddress.getByAddress(ip).hostAddress ?: return@fields true
                        cidrs += if (prefix >= 0) "$text/$prefix" else text
                    }
                    // Any nonzero varint marks the entry as inverse.
                    f == 3 && w == WIRE_VARINT -> reverse = varint(dat, tStart) != 0L
                }
                true
            }
            val name = ipName ?: return@fields true
            // Entries marked as inverse are skipped.
            if (!reverse) result[name] = cidrs
            true
        }
        return result
    }

    /**
     * Reads the fields of data between start and end in place, without copying; nested messages
     * are read by new instances over sub-ranges.
     */
    private class Proto(private val data: ByteArray, private val start: Int, private val end: Int) {
        fun fields(visit: (Int, Int, Int, Int) -> Boolean) {
            var pos = start
            while (pos < end) {
                // The key packs field << 3 | wire, so 0x12 (18) is field 2 with wire type 2.
                val key = varint(data, pos).also { pos += varintLength(data, pos) }
                val field = (key ushr 3).toInt()
                val wire = (key and 7L).toInt()
                val vStart: Int
                val vEnd: Int
                when (wire) {
                    WIRE_VARINT -> {
                        vStart = pos
                        vEnd = pos + varintLength(data, pos)
                        pos = vEnd
                    }
                    // Wire types 1 and 5 are fixed 8- and 4-byte values, stepped over by their
                    // size alone.
                    1 -> {
                        vStart = pos
                        vEnd = pos + 8
                        pos = vEnd
                    }
                    5 -> {
                        vStart = pos
                        vEnd = pos + 4
                        pos = vEnd
                    }
                    WIRE_BYTES -> {
                        val length = varint(data, pos)
                        vStart = pos + varintLength(data, pos)
                        // A length-delimited value has to end within this reader's range, so a
                        // nested reader never goes past its parent.
                        if (length < 0 || vStart + length > end) error("bad length at $pos")
                        vEnd = vStart + length.toInt()
                        pos = vEnd
                    }
                    else -> error("bad wire type $wire at $pos")
                }
                if (!visit(field, wire, vStart, vEnd)) return // `false` STOPS the traversal entirely
            }
        }
    }

    /**
     * Little-endian base-128 decoding: bytes 0xAC 0x02 give 0x2C | (2 shl 7) = 300. At most ten
     * bytes are read (shift 0 to 63). Running out of data or bytes throws.
     */
    private fun varint(data: ByteArray, at: Int): Long {
        var result = 0L
        var pos = at
        var shift = 0
        while (pos < data.size && shift <= 63) {
            val b = data[pos++].toInt()
            result = result or ((b and 0x7f).toLong() shl shift)
            if (b and 0x80 == 0) return result
            shift += 7
        }
        error("bad varint at $at")
    }

    /**
     * Counts bytes up to and including the first one whose high bit is clear, so 0xAC 0x02 gives
     * 2; unlike varint, there is no ten-byte cap.
     */
    private fun varintLength(data: ByteArray, at: Int): Int {
        var pos = at
        while (pos < data.size) {
            val b = data[pos++].toInt()
            if (b and 0x80 == 0) return pos - at
        }
        error("bad varint at $at")
    }
}
