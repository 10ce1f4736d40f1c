package com.belvetec.ang.receiver

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvetec.ang.widget.ServerListWidgets
import com.belvetec.ang.widget.ServerWidgetData

/** The server list widget: drawn by ServerListWidgets, which also takes its taps on groups and servers. */
class ServersWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        ServerListWidgets.handle(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        ServerListWidgets.update(context, appWidgetManager, appWidgetIds)
    }

    // Before Android 12 the layouts follow the reported size, so a new size redraws.
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        onUpdate(context, appWidgetManager, intArrayOf(appWidgetId))
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach(ServerWidgetData::delete)
    }
}
