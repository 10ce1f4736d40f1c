/*
 * Supplies the rows of a widget's scrollable list. onGetViewFactory takes the widget id and a
 * destination from the second path segment of the intent's data, and Rows keeps a locale-wrapped
 * context, the row list and the emoji images as state shared between calls. readRows fills that
 * state, either in onDataSetChanged or in getCount, depending on
 * ServerListWidgets.convertsCollectionsAsynchronously. getViewAt and getItemId then read the
 * stored rows. When the destination equals ServerWidgetData.CHOOSER, rows show group titles and no
 * flags.
 */
package com.belvetec.ang.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.belvetec.ang.R
import com.belvetec.ang.handler.AppIconManager
import com.belvetec.ang.handler.EmojiImages
import com.belvetec.ang.handler.EmojiStyle
import com.belvetec.ang.handler.SettingsManager
import com.belvetec.ang.util.MyContextWrapper

/**
 * The scrollable server list inside a list-style widget.
 */
class ServerWidgetRowsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // A missing data URI, or a path with fewer than two segments, falls back to an empty
        // destination.
        val destination = intent.data?.pathSegments?.getOrNull(1)
            ?: ""
        return Rows(widgetId, destination)
    }

    private inner class Rows(
        private val appWidgetId: Int,
        private val destination: String,
    ) : RemoteViewsFactory {
        /**
         * Starts as the plain application context and is replaced on each readRows by one wrapped
         * with the configured locale; getViewAt resolves strings with whichever is current.
         */
        private var context: Context = applicationContext
        private var rows: List<ServerWidgetData.Row> = emptyList()
        private var emoji: EmojiImages? = null

        // The same list doubles as the group list; the picker variant renders no flags.
        private val choosing: Boolean
            get() = destination == ServerWidgetData.CHOOSER

        override fun onCreate() = Unit

        override fun onDataSetChanged() {
            if (!ServerListWidgets.convertsCollectionsAsynchronously) readRows()
        }

        // Launchers that convert collections asynchronously read the rows in
        // getCount; all others read them in onDataSetChanged.
        private fun readRows() {
            context = MyContextWrapper.wrap(applicationContext, SettingsManager.getLocale())
            // Rows load only for a widget ServerListWidgets owns while the disguise is off;
            // otherwise rows stay empty, so getCount reports 0.
            val live = ServerListWidgets.owns(context, appWidgetId) && !AppIconManager.current().isDisguise
            // The picker never renders flags, so it loads no emoji images.
            emoji = if (!live || choosing) null else EmojiImages.forStyle(context, EmojiStyle.current())
            rows = if (live) ServerWidgetData.rows(ServerWidgetData.snapshot(appWidgetId), destination) else emptyList()
        }

        override fun onDestroy() {
            rows = emptyList()
            emoji = null
        }

        /**
         * In asynchronous mode every count request rereads the rows, so the count and the views
         * that follow come from the same read.
         */
        override fun getCount() = if (ServerListWidgets.convertsCollectionsAsynchronously) {
            readRows()
            rows.size
        } else {
            rows.size
        }

        override fun getViewAt(position: Int): RemoteViews? {
            val row = rows.getOrNull(position) ?: return null
            // The disguise is checked again here because it can switch on after the rows were
            // read, and each row then yields no view.
            if (AppIconManager.current().isDisguise) return null
            val profile = if (choosing) null else WidgetProfileLabel.from(row.title)
            val title = when {
                choosing -> ServerListWidgets.groupTitle(context, row.title)
                // The profile name is used first, then the raw row title if the name is blank,
                // then the unnamed-server string; a name of "  " with an empty title gives the
                // unnamed string.
                profile?.name != null -> profile.name.ifBlank { row.title }.ifBlank {
                    context.getString(R.string.widget_list_unnamed_server)
                }
                else -> null
            }
            val flag = profile?.flag ?: context.getString(R.string.widget_no_flag)
            // No image is looked up when emoji is null, which happens for non-live widgets and the
            // picker.
            val flagImage = if (choosing) null else emoji?.forText(flag)
            return RemoteViews(packageName, R.layout.widget_server_row).apply {
                setTextViewText(R.id.widget_server_row_title, title)
                setViewVisibility(R.id.widget_server_row_flag, if (choosing) View.GONE else View.VISIBLE)
                // The flag text shows whenever no image was decoded for it; the
                // choosing variant hides the whole flag group above.
                setTextViewText(R.id.widget_server_row_flag_text, flag)
                setViewVisibility(R.id.widget_server_row_flag_text, if (flagImage == null) View.VISIBLE else View.GONE)
                setImageViewBitmap(R.id.widget_server_row_flag_image, flagImage)
                setViewVisibility(R.id.widget_server_row_flag_image, if (flagImage == null) View.GONE else View.VISIBLE)
                // Selected rows get the mark and the highlighted background.
                setViewVisibility(R.id.widget_server_row_mark, if (row.selected) View.VISIBLE else View.INVISIBLE)
                setInt(
                    R.id.widget_server_row,
                    "setBackgroundResource",
                    if (row.selected) R.drawable.bg_widget_server_row_selected else R.drawable.bg_widget_server_row,
                )
                setContentDescription(
                    R.id.widget_server_row,
                    if (row.selected) context.getString(R.string.widget_list_selected_row, title) else null,
                )
                // The row id is merged into the click template set for the list, so a tap tells
                // the handler which row was chosen.
                setOnClickFillInIntent(
                    R.id.widget_server_row,
                    Intent().putExtra(ServerListWidgets.EXTRA_ROW, row.id),
                )
            }
        }

        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount() = 1

        // Deterministic hash of the row id, stable across processes and restarts.
        override fun getItemId(position: Int): Long {
            val id = rows.getOrNull(position)?.id ?: return 0L
            // Polynomial hash with multiplier 31 in wrapping Long arithmetic: for id "a",
            // 1125899906842597 × 31 + 97 = 34902897112120604. An empty id returns the seed, and a
            // position with no row returns 0.
            var value = 1125899906842597L
            id.forEach { char -> value = value * 31 + char.code }
            return value
        }

        override fun hasStableIds() = true
    }

}
