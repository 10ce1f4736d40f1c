package com.belvetec.ang.core

import android.app.Service
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.ParcelFileDescriptor
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.util.JsonUtil
import com.belvetec.ang.util.LogUtil
import dev.ralnorix.rynet.core.Native
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject

/**
 * The ryNet engine behind its native library: start and stop over a tun descriptor or a plain proxy port,
 * delay tests through the running engine, network changes and the traffic counters the core writes to a file.
 */
object RynetCore {
    @Volatile
    private var handle = 0L

    /** The running service, configuration and options, which a ping goes through. */
    @Volatile
    private var running: Started? = null

    /**
     * The counters file of the core, mapped read-only: a generation, then the uplink and downlink totals.
     */
    private var stats: MappedByteBuffer? = null
    private var lastGeneration = -1L
    private var lastUp = 0L
    private var lastDown = 0L

    const val VERSION = "1.20.5+e1f2703"

    const val NO_TUN = -1

    /** The remarks every prepared config carries, and the profile name the core is asked for. */
    private const val PROFILE = "ShrimpNG"

    private const val PING_THROUGH_SERVER = 1

    private const val PING_TIMEOUT_MS = 5000

    const val TUN_V4 = "172.19.0.1"

    const val TUN_V6 = "fdfe:dcba:9876::1"
    private var rootsSet = false

    /** Whether the native library can be loaded at all. */
    val isAvailable: Boolean by lazy {
        // The first touch loads the native library; this call is only a probe of whether it works.
        try {
            Native.setEnglish(true)
            true
        } catch (e: Throwable) {
            LogUtil.w("fish.shrimp.ng", "ryNet: library not available: ${e.message}")
            false
        }
    }

    val isRunning: Boolean get() = handle != 0L

    /**
     * The reason ryNet will not run the profile in [config], or null where it will, as the core describes the document.
     */
    fun unsupportedReason(config: String): String? {
        return try {
            // Without a context, the uids in per-app rules are left as they are; only the profile
            // name is added.
            val described = JSONArray(Native.describe(prepare(config, null)))
            // The entry is found by the remarks that prepare gave the config.
            val entry = (0 until described.length())
                .map { described.getJSONObject(it) }
                .firstOrNull { it.optString("remarks") == PROFILE }
                ?: return "no profile in the config"
            if (entry.optBoolean("supported")) {
                null
            } else {
                entry.optString("reason").ifBlank { "not supported" }
            }
        } catch (e: Throwable) {
            // Any failure, including a library that cannot load, is returned as the reason rather
            // than thrown.
            e.message?.takeIf { it.isNotBlank() } ?: e.javaClass.simpleName
        }
    }

    /**
     * Starts the engine over the given tun descriptor, or with [NO_TUN] with only the proxy port as inbound.
     * A failure leaves without a handle and throws with the core's message.
     */
    @Synchronized
    fun start(service: Service, content: String, tunFd: Int) {
        check(handle == 0L) { "ryNet is already running" }
        // hand the system's trusted roots to the core once
        ensureRoots()

        val prepared = prepare(content, service)
        RynetGeo.prepare(service, prepared)
        val options = options(service, noTun = tunFd == NO_TUN)
        // fromFd duplicates the descriptor and detachFd hands that duplicate to the core, which
        // owns it from here on. The caller's tunFd stays open and stays the caller's.
        val tunHandle = if (tunFd == NO_TUN) NO_TUN else ParcelFileDescriptor.fromFd(tunFd).detachFd()

        val started = try {
            Native.start(
                service,
                tunHandle,
                prepared,
                PROFILE,
                "",
                SettingsManager.vpnMtu,
                RynetGeo.dir(service).path,
                options
            )
        } catch (e: Throwable) {
            // The core never took the duplicate, so it is adopted back and closed, and the
            // caller's descriptor is left untouched.
            if (tunFd != NO_TUN) runCatching { ParcelFileDescriptor.adoptFd(tunHandle).close() }
            throw IllegalStateException(e.message?.takeIf { it.isNotBlank() } ?: e.javaClass.simpleName, e)
        }
        // A zero handle means the core refused to start without throwing.
        if (started == 0L) {
            // the detached descriptor is ours again and has to be closed
            if (tunFd != NO_TUN) runCatching { ParcelFileDescriptor.adoptFd(tunHandle).close() }
            error("ryNet did not start")
        }
        // The handle and running are set only after a successful start, so a failed start leaves
        // the engine stopped.
        handle = started
        running = Started(service, prepared, options)
        // A generation of -1 never matches the file, so the first query after a start reports the
        // totals as they are.
        lastGeneration = -1L
        LogUtil.i("fish.shrimp.ng", "ryNet: started")
    }

    /** Stopping what is not running does nothing. */
    @Synchronized
    fun stop() {
        // The handle and running are cleared before Native.stop, so isRunning, networkChanged and
        // measureDelay already see a stopped engine. They stay cleared even if the native stop
        // throws.
        val current = handle.takeIf { it != 0L } ?: return
        handle = 0L
        running = null
        try {
            Native.stop(current)
        } catch (e: Throwable) {
            LogUtil.e("fish.shrimp.ng", "ryNet: stop failed", e)
        }
        LogUtil.i("fish.shrimp.ng", "ryNet: stopped")
    }

    /**
     * Tells the running core the network has changed, with the DNS servers of [network] or of the active network.
     */
    fun networkChanged(context: Context, network: Network?) {
        val current = handle.takeIf { it != 0L } ?: return
        try {
            Native.networkChanged(current, JSONArray(systemDns(context, network)).toString())
        } catch (e: Throwable) {
            LogUtil.w("fish.shrimp.ng", "ryNet: network change not delivered: ${e.message}")
        }
    }

    /** The delay to [url] through the running engine's profile, or -1 when nothing runs. */
    fun measureDelay(url: String): Long {
        // running is read once, so a concurrent stop cannot change the service, config and options
        // between these uses.
        val current = running ?: return -1L
        val json = Native.ping(
            current.service,
            current.config,
            JSONArray(listOf(PROFILE)).toString(),
            PING_THROUGH_SERVER,
            1,
            PING_TIMEOUT_MS,
            null,
            url,
            current.options
        )
        // The result is keyed by profile name. A number is the delay; any other value is the
        // core's error message.
        return when (val value = JSONObject(json).opt(PROFILE)) {
            is Number -> value.toLong()
            null -> throw IOException("no result")
            else -> throw IOException(value.toString())
        }
    }

    /**
     * The traffic since the last query, in the "proxy,uplink,…;proxy,downlink,…;" form. Empty while the counters
     * are not available.
     */
    @Synchronized
    fun queryTraffic(): String {
        val map = statsBuffer() ?: return ""
        // Little-endian longs: the generation at byte 8, the uplink total at 24 and the downlink
        // total at 32.
        val generation = map.getLong(8)
        val up = map.getLong(24)
        val down = map.getLong(32)
        // With the same generation the delta is the growth since the last query. For example,
        // lastUp 1000 and up 1500 report 500. With a new generation the totals are reported whole.
        val (du, dd) = if (generation != lastGeneration) {
            // a new generation starts its counters over: take them as they are
            up to down
        } else {
            up - lastUp to down - lastDown
        }
        lastGeneration = generation
        lastUp = up
        lastDown = down
        // A total that went backwards within one generation is reported as 0 rather than as a
        // negative amount.
        return "proxy,uplink,${du.coerceAtLeast(0)};proxy,downlink,${dd.coerceAtLeast(0)};"
    }

    private fun statsFile(context: Context) = File(context.filesDir, "rynet.stats")

    private fun statsBuffer(): MappedByteBuffer? {
        // Once mapped, the same buffer is reused for every later query.
        stats?.let { return it }
        val current = running ?: return null
        val file = statsFile(current.service)
        // The whole 4096-byte window has to exist in the file before it is mapped; a shorter or
        // missing file yields no counters.
        return if (!file.isFile || file.length() < 4096) null else try {
            // The mapping stays valid after the file and its channel are closed.
            RandomAccessFile(file, "r").use { raf ->
                raf.channel.map(FileChannel.MapMode.READ_ONLY, 0, 4096).apply { order(ByteOrder.LITTLE_ENDIAN) }
            }.also { stats = it }
        } catch (e: Exception) {
            // no counters this time
            null
        }
    }

    /** Names the config's profile and turns uids in per-application rules into package names. */
    private fun prepare(content: String, context: Context?): String {
        // Content that does not parse is passed on unchanged and without the profile name.
        val root = JsonUtil.parseString(content) ?: return content
        root.addProperty("remarks", PROFILE)
        if (context != null) {
            val pm = context.packageManager
            val rules = root.getAsJsonObject("routing")?.get("rules")?.takeIf { it.isJsonArray }?.asJsonArray
            val kept = JsonArray()
            rules?.forEach { element ->
                val rule = if (element.isJsonObject) element.asJsonObject else null
                val apps = rule?.get("process")?.takeIf { it.isJsonArray }?.asJsonArray
                when {
                    rule == null || apps == null -> kept.add(element)
                    else -> {
                        val names = JsonArray()
                        apps.forEach { app ->
                            if (!app.isJsonPrimitive) return@forEach
                            val value = app.asString ?: return@forEach
                            // Numeric entries are taken as uids. A shared uid adds all of its
                            // packages, and a uid with no package adds none.
                            val uid = value.toIntOrNull()
                            if (uid == null) {
                                names.add(value)
                            } else {
                                pm.getPackagesForUid(uid)?.forEach { names.add(JsonPrimitive(it)) }
                            }
                        }
                        // a rule none of whose applications is installed is dropped
                        if (names.size() == 0) {
                            LogUtil.w("fish.shrimp.ng", "ryNet: dropping a per-app rule, none of its apps is installed")
                        } else {
                            rule.add("process", names)
                            kept.add(rule)
                        }
                    }
                }
            }
            // The rules are replaced only where routing.rules was an array; other shapes are left
            // as they are.
            if (rules != null) root.getAsJsonObject("routing").add("rules", kept)
        }
        return JsonUtil.toJson(root)
    }

    private fun options(service: Context, noTun: Boolean): String {
        val options = JSONObject()
        options.put("routingMode", "subscription")
        options.put("serverDns", "auto")
        options.put("statsPath", statsFile(service).path)
        options.put("fakeDnsPath", File(service.filesDir, "rynet.fakedns").path)
        options.put("systemDns", JSONArray(systemDns(service, null)))
        // IPv6 stays off unless the setting is enabled.
        options.put("ipv4Only", !MmkvManager.decodeSettingsBool("pref_ipv6_enabled", false))

        // fake DNS only together with the local DNS setting
        options.put(
            "fakeDns",
            MmkvManager.decodeSettingsBool("pref_local_dns_enabled", false)
                    && MmkvManager.decodeSettingsBool("pref_fake_dns_enabled", false)
        )

        if (noTun) {
            // without a tunnel the proxy port is the only inbound
            options.put("proxyPort", SettingsManager.getSocksPort())
            options.put(
                "proxyListen",
                if (MmkvManager.decodeSettingsBool("pref_proxy_sharing_enabled")) "0.0.0.0" else "127.0.0.1"
            )
            options.put("proxyUser", SettingsManager.socksUsername ?: "")
            options.put("proxyPass", SettingsManager.socksPassword ?: "")
            options.put("proxyUdp", MmkvManager.decodeSettingsBool("pref_socks_enable_udp", true))
        }
        return options.toString()
    }

    /** The DNS servers of [network], or of the active network; empty when there is none. */
    private fun systemDns(context: Context, network: Network?): List<String> {
        val connectivity = context.getSystemService(ConnectivityManager::class.java) ?: return emptyList()
        val target = network ?: connectivity.activeNetwork ?: return emptyList()
        return connectivity.getLinkProperties(target)?.dnsServers?.mapNotNull { it.hostAddress } ?: emptyList()
    }

    /** Hands the system roots of the Android CA store to the core, once. */
    private fun ensureRoots() {
        // The flag is set only after setRoots returns, so a failure is retried on the next start.
        // It is only reached from the synchronized start.
        if (rootsSet) return
        // Only aliases starting with "system:" are kept, so user-added certificates are never
        // handed over.
        val store = KeyStore.getInstance("AndroidCAStore").apply { load(null) }
        val roots = Collections.list(store.aliases())
            .filter { it.startsWith("system:") }
            .mapNotNull { (store.getCertificate(it) as? X509Certificate)?.encoded }
        val installed = Native.setRoots(roots.toTypedArray())
        LogUtil.i("fish.shrimp.ng", "ryNet: $installed system roots of ${roots.size}")
        rootsSet = true
    }

    /** What a ping needs of a running engine: the service, the prepared config and the options. */
    private class Started(val service: Service, val config: String, val options: String)
}
