/*
 * Builds the RemoteViews for the server list widget and reacts to its taps. update() takes one
 * ServerWidgetData snapshot per widget, renders it for each launcher size through
 * LauncherWidgets.responsiveViews, and fills the list through ServerWidgetRowsService; while a
 * disguise icon is active it draws a neutral face instead. Taps come back as broadcasts to
 * ServersWidgetProvider that carry the widget id and a destination in the intent data. handle()
 * checks them against a fresh snapshot, changes the navigation state in ServerWidgetData and
 * redraws that one widget, while a server pick goes through WidgetProfiles and asks WidgetProvider
 * to refresh.
 */
package com.belvetec.ang.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews

import com.belvetec.ang.R
import com.belvetec.ang.handler.AppIconManager
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.receiver.ServersWidgetProvider
import com.belvetec.ang.receiver.WidgetProvider
import com.belvetec.ang.util.MyContextWrapper

/**
 * Rendering and intent routing for the server list widget.
 */
object ServerListWidgets {

    /** Server-row taps travel through a shared PendingIntent template; this extra identifies the tapped row. */
    const val EXTRA_ROW = "server_widget_row"

    /**
     * Private actions carried by the widget's own broadcasts; handle() ignores any other action,
     * and each one names a navigation step or a pick.
     */
    private const val BROWSE_GROUP = "com.belvetec.ang.widget.BROWSE_GROUP"
    private const val SHOW_GROUPS = "com.belvetec.ang.widget.SHOW_GROUPS"
    private const val SHOW_SERVERS = "com.belvetec.ang.widget.SHOW_SERVERS"
    private const val PICK_GROUP = "com.belvetec.ang.widget.PICK_GROUP"
    private const val PICK_SERVER = "com.belvetec.ang.widget.PICK_SERVER"

    /**
     * Destination used when the snapshot has none, so the adapter URI and the row template always
     * carry a second path segment.
     */
    private const val EMPTY = "/empty"

    /**
     * True on API 37 and later; there no explicit data-changed notification is sent for the list.
     */
    val convertsCollectionsAsynchronously: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA + 1

    /**
     * Fallback area used when the launcher reports no size.
     */
    private val defaultArea = WidgetArea(232f, 224f)

    /**
     * The two chip slots, filled in order from serverWidgetChips; a slot without a matching group
     * is hidden.
     */
    private val chipViews = intArrayOf(R.id.widget_servers_chip_first, R.id.widget_servers_chip_second)

    private fun provider(context: Context) = ComponentName(context, ServersWidgetProvider::class.java)

    /**
     * A missing manager or unknown id yields null, which never equals the component, so the answer
     * is false.
     */
    fun owns(context: Context, appWidgetId: Int): Boolean =
        AppWidgetManager.getInstance(context)?.getAppWidgetInfo(appWidgetId)?.provider == provider(context)

    fun hasWidgets(context: Context): Boolean {
        val widgetManager = AppWidgetManager.getInstance(context) ?: return false
        // A null id array counts as no widgets, as does a missing manager.
        return widgetManager.getAppWidgetIds(provider(context))?.isNotEmpty() == true
    }

    /** Redraw every placed widget. */
    fun updateAll(context: Context) {
        val widgetManager = AppWidgetManager.getInstance(context) ?: return
        update(context, widgetManager, widgetManager.getAppWidgetIds(provider(context)))
    }

    fun update(context: Context, manager: AppWidgetManager, ids: IntArray) {
        // An empty id list returns before the localized context is built.
        if (ids.isEmpty()) return
        // Strings are resolved in the locale chosen in settings.
        val localized = MyContextWrapper.wrap(context, SettingsManager.getLocale())
        // Only a disguise icon matters here; null means the normal server list is drawn.
        val currentIcon = AppIconManager.current().let { if (it.isDisguise) it else null }
        for (appWidgetId in ids) {
            val options = manager.getAppWidgetOptions(appWidgetId)
            // While disguised, every widget shows the neutral face with the icon's status glyph
            // and label, and no server data is read.
            if (currentIcon != null) {
                manager.updateAppWidget(
                    appWidgetId,
                    LauncherWidgets.responsiveViews(options, defaultArea) { area ->
                        LauncherWidgets.neutral(
                            localized,
                            appWidgetId,
                            area,
                            currentIcon.statIconRes,
                            currentIcon.labelRes,
                        )
                    },
                )
                // Skips the snapshot and the collection notify, since the neutral face has no
                // list.
                continue
            }

            // One snapshot per widget is shared by every size variant, so all layouts show the
            // same state.
            val snapshot = ServerWidgetData.snapshot(appWidgetId)
            manager.updateAppWidget(
                appWidgetId,
                LauncherWidgets.responsiveViews(options, defaultArea) { area ->
                    render(localized, appWidgetId, area, snapshot)
                },
            )
            // On older releases the list adapter is told its data changed so it reloads rows; on
            // the releases noted above the call is skipped.
            if (!convertsCollectionsAsynchronously) {
                manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_servers_list)
            }
        }
    }

    private fun render(
        context: Context,
        appWidgetId: Int,
        area: WidgetArea,
        snapshot: ServerWidgetData.Snapshot,
    ): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_servers_list)
        // Decides from the reported size whether the chip row and the larger header are used.
        val twoRows = serverWidgetShowsChips(area.width, area.height)

        // A stored name whose parsed label is blank falls back to the raw name; if that is blank
        // too, or no profile is active, the no-profile text is shown.
        val activeProfile = snapshot.activeName
            ?.let { WidgetProfileLabel.from(it).name.ifBlank { it } }
            ?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.widget_no_profile)
        views.setTextViewText(R.id.widget_servers_active, activeProfile)
        views.setTextViewText(
            R.id.widget_servers_status,
            context.getString(
                if (snapshot.running) R.string.connection_connected else R.string.connection_not_connected,
            ),
        )
        // Tapping the header sends the shared OPEN action through LauncherWidgets.
        views.setOnClickPendingIntent(
            R.id.widget_servers_header,
            LauncherWidgets.action(context, appWidgetId, WidgetActionActivity.OPEN),
        )
        // The power button follows the mini layout's appearance rules and the snapshot's running
        // flag.
        LauncherWidgets.bindPower(context, views, appWidgetId, snapshot.running, WidgetLayout.MINI)

        // setViewLayoutWidth and setViewLayoutHeight exist only from Android 12, so older devices
        // keep the compact sizes even when chips fit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && twoRows) {
            // Larger header and power button when the chip row fits.
            views.setTextViewTextSize(R.id.widget_servers_active, TypedValue.COMPLEX_UNIT_SP, 22f)
            views.setViewLayoutHeight(R.id.widget_servers_top, 65f, TypedValue.COMPLEX_UNIT_DIP)
            views.setViewLayoutWidth(R.id.widget_power, 55f, TypedValue.COMPLEX_UNIT_DIP)
            views.setViewLayoutHeight(R.id.widget_power, 55f, TypedValue.COMPLEX_UNIT_DIP)
        }
        bindNavigation(views, context, appWidgetId, snapshot, twoRows)

        // The adapter intent's data holds the widget id and collection, so each widget and
        // collection gets its own row factory, because RemoteViewsService keys its factories on
        // intent equality.
        val collection = snapshot.destination ?: EMPTY
        val intent = Intent(context, ServerWidgetRowsService::class.java)
            .setData(address("rows", appWidgetId, collection))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        views.setRemoteAdapter(R.id.widget_servers_list, intent)

        // Rows fill in their identity; handle() checks it against the widget's own navigation.
        val pickAction = if (snapshot.navigation.choosing) PICK_GROUP else PICK_SERVER
        // Request code 0 is shared, but PendingIntents differ by action and data, so templates of
        // different widgets stay apart. Row fill-in intents merge only into a mutable template,
        // and Android 12 and later need the mutability stated.
        val template = PendingIntent.getBroadcast(
            context,
            0,
            event(context, appWidgetId, pickAction, collection),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0,
        )
        views.setPendingIntentTemplate(R.id.widget_servers_list, template)

        // The empty text depends on whether any groups exist.
        views.setEmptyView(R.id.widget_servers_list, R.id.widget_servers_empty)
        views.setTextViewText(
            R.id.widget_servers_empty,
            context.getString(if (snapshot.groups.isEmpty()) R.string.widget_list_no_groups else R.string.widget_list_no_servers),
        )
        return views
    }

    /**
     * Visibilities are set for every case before the early returns, so views from an earlier
     * render never stay shown; click handlers are bound only for the form in use.
     */
    private fun bindNavigation(
        views: RemoteViews,
        context: Context,
        appWidgetId: Int,
        snapshot: ServerWidgetData.Snapshot,
        twoRows: Boolean,
    ) {
        val choosing = snapshot.navigation.choosing
        val group = snapshot.group
        views.setViewVisibility(R.id.widget_servers_nav, visibility(group != null))
        views.setViewVisibility(R.id.widget_servers_nav_back, visibility(choosing))
        // Large widgets show group chips; compact ones a single group title that opens the group list.
        views.setViewVisibility(R.id.widget_servers_nav_title, visibility(group != null && !twoRows && !choosing))
        views.setViewVisibility(R.id.widget_servers_nav_chips, visibility(group != null && twoRows && !choosing))
        // Without a current group the nav row is gone and nothing in it is bound.
        group ?: return

        // In choosing mode only the back action is wired, and it returns to the server list.
        if (choosing) {
            views.setOnClickPendingIntent(
                R.id.widget_servers_back,
                click(context, appWidgetId, SHOW_SERVERS),
            )
            return
        }

        if (twoRows) {
            // serverWidgetChips gives the group ids for the two slots from all ids and the current
            // one; each is looked up by id to get its group.
            val selectedChips = serverWidgetChips(snapshot.groups.map { it.id }, group.id)
            chipViews.forEachIndexed { index, viewId ->
                val chip = snapshot.groups.firstOrNull { it.id == selectedChips.getOrNull(index) }
                views.setViewVisibility(viewId, visibility(chip != null))
                chip ?: return@forEachIndexed
                views.setTextViewText(viewId, groupTitle(context, chip.title))
                // The current group's chip gets the highlighted background, the others the plain
                // chip background.
                views.setInt(
                    viewId,
                    "setBackgroundResource",
                    if (chip == group) R.drawable.bg_widget_choose_face else R.drawable.bg_widget_server_chip,
                )
                // Each chip carries its group id as the destination, which handle() reads back as
                // the second path segment.
                views.setOnClickPendingIntent(
                    viewId,
                    click(context, appWidgetId, BROWSE_GROUP, chip.id),
                )
            }
            views.setContentDescription(
                R.id.widget_servers_more,
                context.getString(R.string.widget_list_groups),
            )
            // The more button opens the group list; with no groups handle() changes nothing and
            // only redraws.
            views.setOnClickPendingIntent(
                R.id.widget_servers_more,
                click(context, appWidgetId, SHOW_GROUPS),
            )
            return
        }

        // Compact form: a single title for the current group, described as a choose-group action
        // for accessibility.
        val title = groupTitle(context, group.title)
        views.setTextViewText(R.id.widget_servers_nav_title, title)
        views.setContentDescription(
            R.id.widget_servers_nav_title,
            context.getString(R.string.widget_list_choose_group, title),
        )
        views.setOnClickPendingIntent(
            R.id.widget_servers_nav_title,
            click(context, appWidgetId, SHOW_GROUPS),
        )
    }

    /**
     * Order matters: the ownership and disguise checks come first, then a snapshot taken before
     * any change, so a tap from an outdated layout is rejected instead of acting on the new state.
     */
    fun handle(context: Context, intent: Intent) {
        if (intent.action !in setOf(SHOW_GROUPS, SHOW_SERVERS, BROWSE_GROUP, PICK_GROUP, PICK_SERVER)) return
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Ids that belong to another provider or are missing are dropped, and so are all taps
        // while disguised, since the neutral face has no list.
        if (!owns(context, appWidgetId) || AppIconManager.current().isDisguise) return
        val snapshot = ServerWidgetData.snapshot(appWidgetId)

        // Targets are looked up in the widget's own snapshot before anything changes.
        val collection = intent.data?.pathSegments?.getOrNull(1)
        // Path segment 0 is the widget id and segment 1 the destination from address(); appendPath
        // encodes it, so a value such as /subscriptions stays one segment and comes back decoded.
        // The row extra comes from the tapped row's fill-in.
        val selected = intent.getStringExtra(EXTRA_ROW)
        when (intent.action) {
            // With no groups the mode stays as it is, but the widget is still redrawn below.
            SHOW_GROUPS -> if (snapshot.groups.isNotEmpty()) {
                ServerWidgetData.showGroups(appWidgetId, true)
            }

            SHOW_SERVERS -> ServerWidgetData.showGroups(appWidgetId, false)

            BROWSE_GROUP, PICK_GROUP -> {
                val choosingServer = intent.action == PICK_GROUP
                // A chip tap counts only in server mode and a group row tap only in choosing mode;
                // a mismatch means a stale layout, so nothing changes and nothing is redrawn.
                if (snapshot.navigation.choosing != choosingServer) return
                // Group rows count only when tapped in the subscriptions collection.
                if (choosingServer && collection != ServerWidgetData.CHOOSER) return
                // Chips name their group in the path, group rows in the row extra; an id missing
                // from the snapshot is ignored.
                val group = snapshot.groups.firstOrNull { it.id == (if (choosingServer) selected else collection) }
                    ?: return
                ServerWidgetData.browse(appWidgetId, group.id)
            }

            PICK_SERVER -> {
                // canSelect checks the row against the snapshot and the collection it was tapped
                // in before the profile is switched.
                if (selected != null && ServerWidgetData.canSelect(snapshot, collection, selected)) {
                    WidgetProfiles.select(context, selected)
                    WidgetProvider.refresh(context)
                }
                // Returns without redrawing this widget here.
                return
            }
        }
        // Only this widget is redrawn after its navigation state changed.
        AppWidgetManager.getInstance(context)?.let { update(context, it, intArrayOf(appWidgetId)) }
    }

    /**
     * Blank group titles fall back to the generic groups label.
     */
    fun groupTitle(context: Context, title: String): String =
        title.ifBlank { context.getString(R.string.widget_list_groups) }

    private fun address(kind: String, appWidgetId: Int, destination: String? = null): Uri =
        Uri.Builder().scheme("shrimp-widget").authority(kind).appendPath(appWidgetId.toString())
            .also { builder -> if (destination != null) builder.appendPath(destination) }
            .build()

    /**
     * An explicit broadcast to ServersWidgetProvider; FLAG_RECEIVER_FOREGROUND lets the receiver
     * run at foreground priority.
     */
    private fun event(
        context: Context,
        appWidgetId: Int,
        action: String,
        destination: String? = null,
    ): Intent = Intent(context, ServersWidgetProvider::class.java)
        .setAction(action)
        .setData(address("servers", appWidgetId, destination))
        .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

    /**
     * Immutable because nothing is filled in; request code 0 is shared, and the action and data
     * keep these PendingIntents distinct.
     */
    private fun click(context: Context, appWidgetId: Int, action: String, destination: String? = null): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            0,
            event(context, appWidgetId, action, destination),
            PendingIntent.FLAG_IMMUTABLE,
        )

    /**
     * GONE rather than INVISIBLE, so hidden views take no space.
     */
    private fun visibility(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
}
