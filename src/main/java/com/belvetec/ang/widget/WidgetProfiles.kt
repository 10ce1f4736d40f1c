package com.belvetec.ang.widget

import android.content.Context
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.FavoritesManager
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.util.JsonUtil
import com.belvetec.ang.util.MessageUtil
import com.belvetec.ang.util.Utils

object WidgetProfiles {
    data class Entry(val ref: WidgetProfileRef, val remarks: String, val group: String = "")
    /** A stored reference together with the entry it resolved to. */
    data class Pin(val saved: WidgetProfileRef, val entry: Entry)

    private fun key(id: Int) = "launcher_widget_profiles_$id"

    /**
     * An absent setting yields an empty list.
     */
    fun read(id: Int): List<WidgetProfileRef> =
        MmkvManager.decodeSettingsString(key(id))?.let {
            JsonUtil.fromJsonSafe<Array<WidgetProfileRef>>(it, Array<WidgetProfileRef>::class.java)
        }?.toList().orEmpty()

    fun save(id: Int, entries: List<WidgetProfileRef>) = MmkvManager.encodeSettings(key(id), JsonUtil.toJson(entries))
    fun delete(id: Int) = MmkvManager.encodeSettings(key(id), null as String?)

    /** The currently selected profile, if any. */
    fun selected(): Entry? {
        // Refreshes values another process may have written before reading the selection.
        MmkvManager.syncFromOtherProcesses()
        val guid = MmkvManager.getSelectServer() ?: return null
        return MmkvManager.decodeServerConfig(guid)?.let { entry(guid, it) }
    }

    /** Persists the selection and notifies the service when a live session runs a different profile. */
    fun select(context: Context, guid: String) {
        if (guid != MmkvManager.getSelectServer()) MmkvManager.setSelectServer(guid)
        val live = CoreServiceManager.widgetSession?.guid
        // Nothing is sent when no session runs or it already runs this guid.
        if (live != null && live != guid) {
            MessageUtil.sendMsg2Service(context, 5, "")
        }
    }

    fun all(): List<Entry> {
        MmkvManager.syncFromOtherProcesses()
        val favs = FavoritesManager.all()
        val groups = MmkvManager.decodeSubscriptions().associate { it.guid to it.subscription.remarks.orEmpty() }
        // Duplicate guids in the server list are collapsed before lookup.
        return MmkvManager.decodeAllServerList().distinct().mapNotNull { guid ->
            MmkvManager.decodeServerConfig(guid)?.let { entry(guid, it, groups[it.subscriptionId].orEmpty()) }
        }.sortedBy { it.ref.key !in favs }   // stable: favorites float to the top
    }

    /** Stored profiles resolved against current MMKV by guid, if unchanged, otherwise by key. */
    fun configured(id: Int, loaded: List<Entry>? = null): List<Pin> {
        val stored = read(id)
        // No stored refs means nothing to resolve, so the sync is skipped.
        if (stored.isEmpty()) return emptyList()
        MmkvManager.syncFromOtherProcesses()
        // Only load the full list when a stored guid no longer resolves.
        val moved = stored.any { MmkvManager.decodeServerConfig(it.guid) == null }
        // A caller-supplied list is used as given; otherwise every profile is loaded only when
        // some stored guid vanished, since key fallback needs all candidates.
        val entries = loaded ?: if (moved) all()
            else stored.mapNotNull { ref -> MmkvManager.decodeServerConfig(ref.guid)?.let { entry(ref.guid, it) } }
        val byRef = entries.associateBy { it.ref }
        // Stored order is kept; refs that resolve to nothing are dropped.
        return stored.mapNotNull { ref -> ref.resolve(entries.map { it.ref })?.let(byRef::get)?.let { Pin(ref, it) } }
            // Several stored refs may resolve to the same entry; keep the first.
            .distinctBy { it.entry.ref.guid }
    }

    private fun entry(guid: String, profile: ProfileItem, group: String = "") =
        // Profiles with a placeholder server address are skipped.
        if (Utils.isPlaceholderServerAddress(profile.server)) null
        else Entry(WidgetProfileRef(guid, FavoritesManager.keyOf(profile)), profile.remarks, group)
}
