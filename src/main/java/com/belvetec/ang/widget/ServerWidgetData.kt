/*
 * Builds a per-widget Snapshot from MMKV settings and the current session, then derives the
 * widget's list rows and checks which server taps are allowed. Each widget id keeps its own saved
 * subscription and chooser flag under keys made from that id, written by showGroups and browse and
 * cleared by delete. rows and canSelect work only from a Snapshot taken by snapshot, and they
 * re-read server lists from MMKV.
 */
package com.belvetec.ang.widget

import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.util.Utils

object ServerWidgetData {
    private fun groupKey(id: Int) = "server_widget_subscription_$id"

    private fun chooserKey(id: Int) = "server_widget_chooser_$id"

    fun snapshot(id: Int): Snapshot {
        MmkvManager.syncFromOtherProcesses()
        val session = CoreServiceManager.widgetSession
        // A running session's guid takes priority over the stored selection, and running is true
        // only when that session exists.
        val activeGuid = session?.guid ?: MmkvManager.getSelectServer()
        val activeProfile =
            activeGuid
                ?.let(MmkvManager::decodeServerConfig)
                ?.takeUnless { Utils.isPlaceholderServerAddress(it.server) }
        val groups =
            MmkvManager
                .decodeVisibleSubscriptions()
                .filterNot { it.subscription.hiddenFromHome }
                .map { Group(it.guid, it.subscription.remarks) }
        val navigation =
            ServerWidgetNavigation(
                saved = MmkvManager.decodeSettingsString(groupKey(id)),
                choosing = MmkvManager.decodeSettingsBool(chooserKey(id)) && groups.isNotEmpty(),
            )
        val group =
            groups.firstOrNull { it.id == navigation.subscription(groups.map(Group::id), activeProfile?.groupId()) }
        return Snapshot(
            navigation,
            groups,
            group,
            activeGuid,
            session?.remarks ?: activeProfile?.remarks,
            session != null,
        )
    }

    fun showGroups(
        id: Int,
        choosing: Boolean,
    ) {
        MmkvManager.encodeSettings(chooserKey(id), choosing)
    }

    fun browse(
        id: Int,
        group: String,
    ) {
        MmkvManager.encodeSettings(groupKey(id), group)
        // Opening a subscription also leaves chooser mode.
        showGroups(id, false)
    }

    fun delete(id: Int) {
        // Both keys go through the String overload with null.
        MmkvManager.encodeSettings(groupKey(id), null as String?)
        MmkvManager.encodeSettings(chooserKey(id), null as String?)
    }

    fun rows(
        snapshot: Snapshot,
        destination: String,
    ): List<Row> {
        // A render for a destination the snapshot no longer shows gets no rows.
        if (snapshot.destination != destination) return emptyList()
        if (snapshot.navigation.choosing) {
            return snapshot.groups.map {
                Row(
                    it.id,
                    it.title,
                    it == snapshot.group,
                )
            }
        }
        return MmkvManager
            .decodeServerList(destination)
            .distinct()
            .mapNotNull {
                val profile = profile(it, destination) ?: return@mapNotNull null
                Row(it, profile.remarks, it == snapshot.activeGuid)
            }
    }

    fun canSelect(
        snapshot: Snapshot,
        renderedGroup: String?,
        guid: String,
    ): Boolean {
        // A tap counts only outside chooser mode, on the group actually rendered, for a guid that
        // is not already active and still has a usable profile in that group.
        val group = snapshot.group?.id ?: return false
        return snapshot.navigation.allowsServerRow(group, renderedGroup) &&
            guid != snapshot.activeGuid &&
            guid in MmkvManager.decodeServerList(group) &&
            profile(guid, group) != null
    }

    private fun profile(
        guid: String,
        group: String?,
    ) = MmkvManager
        .decodeServerConfig(guid)
        ?.takeIf { it.groupId() == group }
        ?.takeUnless { Utils.isPlaceholderServerAddress(it.server) }

    // Profiles without a subscription belong to the default group.
    private fun ProfileItem.groupId() = subscriptionId.takeUnless(String::isBlank) ?: "__default_subscription__"

    data class Group(
        val id: String,
        val title: String,
    )

    data class Row(
        val id: String,
        val title: String,
        val selected: Boolean,
    )

    data class Snapshot(
        val navigation: ServerWidgetNavigation,
        val groups: List<Group>,
        val group: Group?,
        val activeGuid: String?,
        val activeName: String?,
        val running: Boolean,
    ) {
        /**
         * This is CHOOSER while choosing, otherwise the group id, or null with no groups.
         */
        val destination = if (navigation.choosing) CHOOSER else group?.id
    }

    const val CHOOSER = "/subscriptions"
}
