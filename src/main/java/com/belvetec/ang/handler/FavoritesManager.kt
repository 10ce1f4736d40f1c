package com.belvetec.ang.handler

import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.util.JsonUtil

/**
 * The user's favourite servers, stored as a JSON list of keys in the `pref_favorites` setting. A key names a
 * server by its subscription and name, so it still finds the server after a subscription update gave it a new
 * guid; a server without a subscription has a key starting with '|'.
 */
object FavoritesManager {
    fun keyOf(profile: ProfileItem): String = "${profile.subscriptionId}|${profile.remarks}"

    fun all(): Set<String> =
        MmkvManager.decodeSettingsString("pref_favorites")
            ?.let { JsonUtil.fromJsonSafe(it, Array<String>::class.java) }?.toSet().orEmpty()

    /** Adds [profile] to the favourites, or takes it out again. */
    fun toggle(profile: ProfileItem) {
        val key = keyOf(profile)
        val favorites = all()
        MmkvManager.encodeSettings("pref_favorites", JsonUtil.toJson(if (key in favorites) favorites - key else favorites + key))
    }
}
