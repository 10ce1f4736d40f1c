package com.belvetec.ang.receiver

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ViewConfiguration
import com.belvetec.ang.widget.LauncherWidgets
import com.belvetec.ang.widget.ServerListWidgets
import com.belvetec.ang.widget.WidgetActionActivity
import com.belvetec.ang.widget.WidgetNameTap
import com.belvetec.ang.widget.WidgetProfiles

/**
 * The switch widget, and the base of the orbit and panel widgets: each draws its widgets through
 * LauncherWidgets and forgets the pinned profiles of a removed one. Taps on a profile name arrive here
 * as PROFILE_NAME_TAP for all three: one tap opens the app once the double-tap time has passed, a
 * second tap on the same name within it opens the widget's profile list instead.
 */
open class WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        LauncherWidgets.update(context, appWidgetManager, ComponentName(context, javaClass), appWidgetIds)
    }

    // A new size may take another layout.
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        onUpdate(context, appWidgetManager, intArrayOf(appWidgetId))
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach(WidgetProfiles::delete)
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != NAME_TAP) return super.onReceive(context, intent)
        val id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // The data is shrimp-widget://name/<id>/<orbit|panel>.
        val region = intent.data?.pathSegments?.getOrNull(1) ?: return
        val app = context.applicationContext
        main.removeCallbacksAndMessages(null)
        if (nameTaps.record(id, region, SystemClock.uptimeMillis())) {
            LauncherWidgets.action(app, id, WidgetActionActivity.EDIT).send()
        } else {
            main.postDelayed({ LauncherWidgets.action(app, id, WidgetActionActivity.OPEN).send() }, doubleTapMillis)
        }
    }

    companion object {
        private const val NAME_TAP = "com.belvetec.ang.widget.PROFILE_NAME_TAP"
        private val doubleTapMillis = ViewConfiguration.getDoubleTapTimeout().toLong()
        private val nameTaps = WidgetNameTap(doubleTapMillis)
        private val main by lazy { Handler(Looper.getMainLooper()) }

        /** Redraws every widget of the app: the launcher widgets and the server lists. */
        fun refresh(context: Context) {
            LauncherWidgets.updateAll(context)
            ServerListWidgets.updateAll(context)
        }

        /** Drops a first tap on a name, and the app opening it has scheduled, when another action runs. */
        fun cancelNameTap() {
            main.removeCallbacksAndMessages(null)
            nameTaps.clear()
        }
    }
}
