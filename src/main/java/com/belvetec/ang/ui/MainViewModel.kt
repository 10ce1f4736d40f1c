package com.belvetec.ang.ui

import androidx.lifecycle.ViewModel
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.FavoritesManager
import com.belvetec.ang.handler.MmkvManager

/** The main page's state, kept across its pages and rotations: the chosen subscription and its servers. */
class MainViewModel : ViewModel() {
    /** The subscription whose servers the home page lists. */
    var subscriptionId = ""

    /** [subscriptionId]'s servers as (guid, server), favourites first; [updateCache] reads them again. */
    var serversCache: List<Pair<String, ProfileItem>> = emptyList()
        private set

    fun updateCache() {
        val favorites = FavoritesManager.all()
        serversCache = MmkvManager.decodeServerList(subscriptionId)
            .mapNotNull { guid -> MmkvManager.decodeServerConfig(guid)?.let { guid to it } }
            .sortedBy { FavoritesManager.keyOf(it.second) !in favorites }
    }
}
