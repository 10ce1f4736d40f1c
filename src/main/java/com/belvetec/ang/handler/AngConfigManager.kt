package com.belvetec.ang.handler

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Base64
import com.belvetec.ang.dto.SubscriptionUpdateResult
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.SubscriptionCache
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.util.HttpUtil
import com.belvetec.ang.util.JsonUtil
import com.belvetec.ang.util.LogUtil
import com.google.gson.JsonParser
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.UUID
import okhttp3.Request

/**
 * Servers in the forms they are handed around: a subscription's body, and the text that shares one server.
 */
object AngConfigManager {
    /**
     * Fetches [sub]'s URL (directly) and stores the servers it lists in place of the subscription's old ones.
     * The body holds whole configs (a JSON object, or a list of them), each a CUSTOM server, or share links one
     * a line, maybe base64-encoded, of the types [EConfigType] holds. A server keeps the guid of an old one with
     * the same name, so the selection and the widgets still find it.
     */
    fun updateConfigViaSub(sub: SubscriptionCache): SubscriptionUpdateResult {
        val body = try {
            val request = Request.Builder().url(sub.subscription.url).build()
            HttpUtil.buildOkHttpClient(15_000, 0, null, null, true).newCall(request).execute().use { response ->
                if (!response.isSuccessful) return SubscriptionUpdateResult(error = "HTTP ${response.code}")
                response.body?.string().orEmpty()
            }
        } catch (e: Exception) {
            // IOException, or IllegalArgumentException for a URL that isn't one.
            LogUtil.w("fish.shrimp.ng", "Subscription: '${sub.subscription.remarks}' not fetched", e)
            return SubscriptionUpdateResult(error = e.message ?: e.javaClass.simpleName)
        }
        val entries = entries(body.trim())
        val servers = entries.mapNotNull { parse(it, sub.guid) }
        // A body with no server the app reads leaves the old servers in place.
        if (servers.isEmpty()) return SubscriptionUpdateResult(skipped = entries.size, error = "no servers")
        val old = MmkvManager.decodeServerList(sub.guid)
        val oldGuids = old.mapNotNull { guid -> MmkvManager.decodeServerConfig(guid)?.let { FavoritesManager.keyOf(it) to guid } }
            .toMap(HashMap())
        val guids = servers.map { (profile, raw) ->
            val guid = oldGuids.remove(FavoritesManager.keyOf(profile)) ?: UUID.randomUUID().toString().replace("-", "")
            MmkvManager.encodeServerConfig(guid, profile, raw)
            guid
        }
        (old - guids.toSet()).forEach(MmkvManager::removeServer)
        MmkvManager.encodeServerList(sub.guid, guids)
        LogUtil.i("fish.shrimp.ng", "Subscription: '${sub.subscription.remarks}' has ${guids.size} servers")
        return SubscriptionUpdateResult(guids.size, entries.size - servers.size)
    }

    /** Copies the server's share text ([shareText]) to the clipboard: 0 when done, -1 when the server is gone. */
    fun share2Clipboard(context: Context, guid: String): Int {
        val text = shareText(guid) ?: return -1
        context.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("server", text))
        return 0
    }

    /** A server's share link; a CUSTOM server's is its whole config. */
    private fun shareText(guid: String): String? {
        val profile = MmkvManager.decodeServerConfig(guid) ?: return null
        val host = profile.server.orEmpty().let { if (':' in it) "[$it]" else it }
        val address = "$host:${profile.serverPort.orEmpty()}"
        val name = "#" + encode(profile.remarks)
        return when (profile.configType) {
            EConfigType.CUSTOM -> MmkvManager.decodeServerRaw(guid)
            EConfigType.HYSTERIA2 -> "hysteria2://${encode(profile.password)}@$address$name"
            EConfigType.HYSTERIA -> "hysteria://$address?auth=${encode(profile.password)}$name"
            EConfigType.WIREGUARD -> "wireguard://${encode(profile.secretKey)}@$address" +
                "?publickey=${encode(profile.publicKey)}&address=${encode(profile.localAddress)}$name"
        }
    }

    private fun encode(value: String?) = URLEncoder.encode(value.orEmpty(), "UTF-8").replace("+", "%20")

    /** The entries of a subscription's body: each config of a JSON body, else each line (base64 decoded first). */
    private fun entries(body: String): List<String> {
        if (body.startsWith("[")) {
            return runCatching { JsonParser.parseString(body).asJsonArray.map { it.toString() } }.getOrDefault(listOf(body))
        }
        if (body.startsWith("{")) return listOf(body)
        val text = if ("://" in body) body else runCatching { String(Base64.decode(body, Base64.DEFAULT)) }.getOrDefault(body)
        return text.lines().map { it.trim() }.filter { it.isNotEmpty() }
    }

    /** The server in one entry, with a CUSTOM server's config; null for anything else. */
    private fun parse(entry: String, subId: String): Pair<ProfileItem, String?>? = runCatching {
        if (entry.startsWith("{")) {
            val config = JsonUtil.parseString(entry) ?: return null
            val protocol = config.getAsJsonArray("outbounds")[0].asJsonObject.get("protocol").asString
            val remarks = config.get("remarks")?.asString ?: protocol
            return ProfileItem(EConfigType.CUSTOM, subId, remarks, customProtocol = protocol) to entry
        }
        val uri = URI(entry)
        val query = uri.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val host = uri.host?.removeSurrounding("[", "]")
        val port = uri.port.takeIf { it > 0 }?.toString()
        val remarks = uri.fragment ?: host.orEmpty()
        when (uri.scheme?.lowercase()) {
            "hysteria2", "hy2" -> ProfileItem(EConfigType.HYSTERIA2, subId, remarks, host, port, uri.userInfo)
            "hysteria" -> ProfileItem(EConfigType.HYSTERIA, subId, remarks, host, port, query["auth"])
            "wireguard" -> ProfileItem(
                EConfigType.WIREGUARD, subId, remarks, host, port,
                localAddress = query["address"], secretKey = uri.userInfo, publicKey = query["publickey"],
            )
            else -> null
        }?.let { it to null }
    }.getOrNull()
}
