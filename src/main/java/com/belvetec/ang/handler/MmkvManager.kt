package com.belvetec.ang.handler

import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.dto.entities.RulesetItem
import com.belvetec.ang.dto.entities.SubscriptionCache
import com.belvetec.ang.dto.entities.SubscriptionItem
import com.belvetec.ang.util.JsonUtil
import com.tencent.mmkv.MMKV

/**
 * The app's stored state on MMKV, shared by its processes:
 * - settings: every setting by key, the selected server's guid under [KEY_SELECTED_SERVER] and the expert
 *   routing rules under [KEY_ROUTING_RULESETS] (a JSON list of RulesetItem);
 * - profiles: each server's ProfileItem as JSON, by guid; profiles_raw: a server's own config text, by guid;
 * - subscriptions: each SubscriptionItem as JSON, by guid;
 * - server_lists: the server guids of each subscription as a JSON list, by subscription guid.
 */
object MmkvManager {
    private const val KEY_SELECTED_SERVER = "selected_server"
    private const val KEY_ROUTING_RULESETS = "routing_rulesets"

    private val settingsStorage get() = open("settings")
    private val profileStorage get() = open("profiles")
    private val profileRawStorage get() = open("profiles_raw")
    private val subscriptionStorage get() = open("subscriptions")
    private val serverListStorage get() = open("server_lists")

    // MMKV keeps one instance per store, so opening is a lookup.
    private fun open(id: String) = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE)

    // ===== Settings =====

    fun decodeSettingsString(key: String, defaultValue: String? = null): String? =
        settingsStorage.decodeString(key, defaultValue)

    fun decodeSettingsBool(key: String, defaultValue: Boolean = false): Boolean =
        settingsStorage.decodeBool(key, defaultValue)

    fun decodeSettingsLong(key: String, defaultValue: Long): Long = settingsStorage.decodeLong(key, defaultValue)

    /** A null value removes the key, whatever type it was written with. */
    fun encodeSettings(key: String, value: String?): Boolean = settingsStorage.encode(key, value)

    fun encodeSettings(key: String, value: Boolean): Boolean = settingsStorage.encode(key, value)

    fun encodeSettings(key: String, value: Long): Boolean = settingsStorage.encode(key, value)

    /** Reads again what the app's other processes (the service, the widgets) wrote since the last read. */
    fun syncFromOtherProcesses() {
        listOf(settingsStorage, profileStorage, profileRawStorage, subscriptionStorage, serverListStorage)
            .forEach { it.checkContentChangedByOuterProcess() }
    }

    // ===== Servers =====

    fun getSelectServer(): String? = settingsStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) {
        settingsStorage.encode(KEY_SELECTED_SERVER, guid)
    }

    fun decodeServerConfig(guid: String): ProfileItem? =
        profileStorage.decodeString(guid)?.let { JsonUtil.fromJsonSafe(it, ProfileItem::class.java) }

    fun decodeServerRaw(guid: String): String? = profileRawStorage.decodeString(guid)

    /** Stores a server, with a CUSTOM server's own config text in [raw]. */
    fun encodeServerConfig(guid: String, profile: ProfileItem, raw: String?) {
        profileStorage.encode(guid, JsonUtil.toJson(profile))
        profileRawStorage.encode(guid, raw)
    }

    fun removeServer(guid: String) {
        profileStorage.encode(guid, null as String?)
        profileRawStorage.encode(guid, null as String?)
    }

    fun encodeServerList(subscriptionId: String, guids: List<String>) {
        serverListStorage.encode(subscriptionId, JsonUtil.toJson(guids))
    }

    /** The servers of one subscription, in their stored order. */
    fun decodeServerList(subscriptionId: String): List<String> =
        serverListStorage.decodeString(subscriptionId)
            ?.let { JsonUtil.fromJsonSafe(it, Array<String>::class.java) }?.toList().orEmpty()

    /** The servers of every subscription, one list after the other. */
    fun decodeAllServerList(): List<String> = serverListStorage.allKeys().flatMap(::decodeServerList)

    // ===== Subscriptions =====

    fun decodeSubscriptions(): List<SubscriptionCache> =
        subscriptionStorage.allKeys().mapNotNull { guid ->
            subscriptionStorage.decodeString(guid)
                ?.let { JsonUtil.fromJsonSafe(it, SubscriptionItem::class.java) }
                ?.let { SubscriptionCache(guid, it) }
        }

    fun encodeSubscription(guid: String, subscription: SubscriptionItem) {
        subscriptionStorage.encode(guid, JsonUtil.toJson(subscription))
    }

    /** The subscriptions that hold servers. */
    fun decodeVisibleSubscriptions(): List<SubscriptionCache> =
        decodeSubscriptions().filter { decodeServerList(it.guid).isNotEmpty() }

    // ===== Routing =====

    /** The expert routing rules, in order; null when none were ever stored. */
    fun decodeRoutingRulesets(): List<RulesetItem>? =
        settingsStorage.decodeString(KEY_ROUTING_RULESETS)
            ?.let { JsonUtil.fromJsonSafe(it, Array<RulesetItem>::class.java) }?.toList()

    fun encodeRoutingRulesets(rulesets: List<RulesetItem>) {
        settingsStorage.encode(KEY_ROUTING_RULESETS, JsonUtil.toJson(rulesets))
    }
}
