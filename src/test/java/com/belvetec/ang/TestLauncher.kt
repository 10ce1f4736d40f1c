package com.belvetec.ang

import android.app.Activity
import android.app.Service
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The launcher's and the system's part in tests and runs: places the app's widgets (ShadowAppWidgetManager),
 * taps their views and starts the activities and services the app asks for (Robolectric hands the broadcasts
 * a tap sends to their receivers).
 */
object TestLauncher {
    private val app get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    private var nextId = 1

    /**
     * Places a widget of [provider], reporting [widthDp] × [heightDp] when given, and has the provider draw it
     * (Robolectric would hand the addressed APPWIDGET_UPDATE to every widget provider).
     */
    fun add(provider: Class<out AppWidgetProvider>, widthDp: Int = 0, heightDp: Int = 0): Int {
        val id = nextId++
        // Each update draws the widget anew, so a list takes the adapter of its new rows.
        widgets.alwaysRecreateViewsDuringUpdate = true
        widgets.addBoundWidget(id, AppWidgetProviderInfo().apply { this.provider = ComponentName(app, provider) })
        if (widthDp > 0) {
            val options = Bundle()
            listOf(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH).forEach { options.putInt(it, widthDp) }
            listOf(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT).forEach { options.putInt(it, heightDp) }
            AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, options)
        }
        receive(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)),
        )
        return id
    }

    /** Widget [id] as the launcher shows it, laid out on [widthDp] × [heightDp]. */
    fun view(id: Int, widthDp: Int = 320, heightDp: Int = 200): View = layOut(widgets.getViewFor(id), widthDp, heightDp)

    private fun layOut(view: View, widthDp: Int, heightDp: Int) = view.apply {
        val density = resources.displayMetrics.density
        measure(
            View.MeasureSpec.makeMeasureSpec((widthDp * density).toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec((heightDp * density).toInt(), View.MeasureSpec.EXACTLY),
        )
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /**
     * The rows of the list [listId] in widget [id], as the launcher binds them: from the RemoteViewsService its
     * adapter intent names, one applied row view each (so a row tap goes through the list's click template).
     */
    fun bindRows(id: Int, listId: Int): ListView {
        val list = widgets.getViewFor(id).findViewById<ListView>(listId)
        val adapter = AbsListView::class.java.getDeclaredField("mRemoteAdapter").apply { isAccessible = true }.get(list)
        val intent = adapter.javaClass.getDeclaredField("mIntent").apply { isAccessible = true }.get(adapter) as Intent
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.setupService(type(intent) as Class<RemoteViewsService>)
        val rows = service.onGetViewFactory(intent).apply { onCreate(); onDataSetChanged() }
        list.adapter = object : BaseAdapter() {
            override fun getCount() = rows.count
            override fun getItem(position: Int) = null
            override fun getItemId(position: Int) = rows.getItemId(position)
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = rows.getViewAt(position)!!.apply {
                addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD)
            }.apply(app, parent)
        }
        return list
    }

    /** Taps row [position] of [list] and runs what the tap sends. */
    fun tapRow(list: ListView, position: Int): List<Activity> {
        layOut(list.rootView, 320, 480)
        list.performItemClick(list.getChildAt(position), position, list.adapter.getItemId(position))
        return run()
    }

    /** Taps the view [viewId] of widget [id] and runs what the tap sends; returns the activities it started. */
    fun tap(id: Int, viewId: Int): List<Activity> {
        widgets.getViewFor(id).findViewById<View>(viewId).performClick()
        return run()
    }

    /** Starts the activities and services the app asks for, until none is left; returns the activities. */
    @Suppress("UNCHECKED_CAST")
    fun run(): List<Activity> {
        val started = mutableListOf<Activity>()
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val activity = shadowOf(app).nextStartedActivity
            val service = shadowOf(app).nextStartedService
            activity?.let { started += Robolectric.buildActivity(type(it) as Class<Activity>, it).setup().get() }
            service?.let { Robolectric.buildService(type(it) as Class<Service>, it).create().startCommand(0, 1) }
            if (activity == null && service == null) return started
        }
    }

    private fun receive(intent: Intent) =
        (type(intent).getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent)

    /** The class a component runs as; a launcher alias runs its target activity, as the system does. */
    private fun type(intent: Intent) =
        Class.forName(app.packageManager.resolveActivity(intent, 0)?.activityInfo?.targetActivity ?: intent.component!!.className)
}
