/*
 * Stores one settings value, the chain entry key, and uses it to route other profiles' traffic
 * through an entry profile. toggle and clear write that key, while entryKey, isOn, isEntry and
 * takes read it to decide whether a profile gets chained. attach resolves the key back to a stored
 * profile through entry, builds a one-outbound config from it with entryConfig, and passes both to
 * ChainConfig.apply. It returns null when chaining succeeds, or a localized reason string when
 * chaining is skipped.
 */
package com.belvetec.ang.handler

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.belvetec.ang.R
import com.belvetec.ang.core.ChainConfig
import com.belvetec.ang.core.CoreOutboundBuilder
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.EConfigType
import com.belvetec.ang.util.JsonUtil
import com.belvetec.ang.util.LogUtil

/**
 * Chain mode: one entry profile that other profiles' traffic goes through.
 * Toggle picks the entry; its outbound is built fresh each time it is attached.
 */
object ChainManager {

    // Protocols that are never chained through the entry.
    private val UNCHAINABLE = setOf("hysteria", "hysteria2", "wireguard")

    /**
     * A missing value and an empty one both become null, so writing an empty string turns chain
     * mode off.
     */
    fun entryKey(): String? =
        MmkvManager.decodeSettingsString("pref_chain_entry").orEmpty().ifEmpty { null }

    fun isOn(): Boolean = entryKey() != null

    fun isEntry(profile: ProfileItem): Boolean = entryKey() == FavoritesManager.keyOf(profile)

    fun takes(profile: ProfileItem): Boolean {
        if (!isOn() || isEntry(profile)) return false
        // A null protocol becomes an empty string, which is not in UNCHAINABLE, so such a profile
        // is still chained.
        val proto = if (profile.configType == EConfigType.CUSTOM) profile.customProtocol
                    else profile.configType.name
        return (proto ?: "").lowercase() !in UNCHAINABLE
    }

    fun toggle(profile: ProfileItem): Boolean {
        val key = FavoritesManager.keyOf(profile)
        // Toggling the current entry turns chain mode off, and toggling any other profile replaces
        // the entry with it.
        val on = entryKey() != key
        MmkvManager.encodeSettings("pref_chain_entry", if (on) key else "")
        return on
    }

    fun clear() {
        MmkvManager.encodeSettings("pref_chain_entry", "")
    }

    /** The live entry profile, or null if Chain Mode is off or the
     *  entry was deleted. */
    fun entry(): Pair<String, ProfileItem>? {
        val key = entryKey() ?: return null
        // Uses the part before the first '|', or the whole key if there is no '|', and an empty
        // part searches every server.
        val subId = key.substringBefore('|')
        val guids = if (subId.isEmpty()) MmkvManager.decodeAllServerList()
                    else MmkvManager.decodeServerList(subId)
        // The first guid whose stored config still yields the same key wins, so a deleted or
        // edited entry gives null.
        return guids.firstNotNullOfOrNull { guid ->
            MmkvManager.decodeServerConfig(guid)
                ?.takeIf { FavoritesManager.keyOf(it) == key }
                ?.let { guid to it }
        }
    }

    fun attach(context: Context, exitGuid: String, exitName: String, config: JsonObject): String? {
        val entry = entry()
            ?: return context.getString(R.string.chain_skip_entry_gone)
        // The exit is the entry itself, so there is nothing to chain through.
        if (entry.first == exitGuid) return context.getString(R.string.chain_skip_same)

        val entryJson = entryConfig(entry.first, entry.second)
            ?: return context.getString(R.string.chain_skip_entry_bad)

        // A Chained outcome returns null, meaning there is no message, and each Skipped reason is
        // mapped to a string that is logged and returned.
        return when (val outcome = ChainConfig.apply(config, entryJson,
                SettingsManager.getDelayTestUrl())) {
            is ChainConfig.Outcome.Chained -> {
                LogUtil.i("fish.shrimp.ng", "Chain: '$exitName' through '${entry.second.remarks}'")
                null
            }
            is ChainConfig.Outcome.Skipped -> {
                val reason = when (outcome.reason) {
                    ChainConfig.Reason.EXIT_PROTOCOL ->
                        context.getString(R.string.chain_skip_exit_protocol, outcome.protocol)
                    ChainConfig.Reason.EXIT_NO_PROXY ->
                        context.getString(R.string.chain_skip_exit_none)
                    ChainConfig.Reason.ENTRY_NO_PROXY ->
                        context.getString(R.string.chain_skip_entry_bad)
                }
                LogUtil.w("fish.shrimp.ng", "Chain: '$exitName' goes without it: $reason")
                reason
            }
        }
    }

    private fun entryConfig(guid: String, profile: ProfileItem): JsonObject? {
        if (profile.configType == EConfigType.CUSTOM) {
            // Custom entries are used as their raw stored JSON, with no wrapping or tag default.
            return JsonUtil.parseString(MmkvManager.decodeServerRaw(guid))
        }
        val outbound = CoreOutboundBuilder.convert(profile) ?: return null
        val obj = JsonUtil.parseString(JsonUtil.toJson(outbound)) ?: return null
        // A missing or empty tag gets "proxy" before the outbound is wrapped.
        if (obj.get("tag")?.asString.isNullOrEmpty()) obj.addProperty("tag", "proxy")
        // Wrap the single outbound in a minimal config holding only outbounds.
        return JsonObject().also {
            it.add("outbounds", JsonArray().apply { add(obj) })
        }
    }
}
