package com.belvetec.ang.handler

import android.app.NotificationChannel
import android.app.PendingIntent
import android.app.Service
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.Formatter
import androidx.core.app.NotificationCompat
import com.belvetec.ang.R
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.core.RynetCore
import com.belvetec.ang.dto.entities.ProfileItem

/**
 * The running service's notification, which keeps it in the foreground: the server it connects or
 * runs, with a ryNet session's traffic refreshed every few seconds, and a tap opens the app.
 */
object NotificationManager {
    private const val NOTIFICATION_ID = 1
    private const val CHANNEL_ID = "fish.shrimp.ng.service"
    private const val TRAFFIC_INTERVAL_MS = 3000L

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** The server the notification shows, and when ryNet's counters were last read. */
    private var shown: ProfileItem? = null
    private var trafficRead = 0L

    private val refresh = Runnable { if (RynetCore.isRunning) shown?.let(::showNotification) }

    /** Shows the notification for [profile], or a "connecting" one while it is null. */
    fun showNotification(profile: ProfileItem?) {
        val service = CoreServiceManager.serviceControl?.get()?.getService() ?: return
        val system = service.getSystemService(android.app.NotificationManager::class.java)
        if (system.getNotificationChannel(CHANNEL_ID) == null) {
            system.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    service.getString(R.string.notification_channel_service),
                    android.app.NotificationManager.IMPORTANCE_LOW,
                ),
            )
        }
        val open = service.packageManager.getLaunchIntentForPackage(service.packageName)?.let {
            PendingIntent.getActivity(service, NOTIFICATION_ID, it, PendingIntent.FLAG_IMMUTABLE)
        }
        val state = if (profile == null) {
            service.getString(R.string.notification_connecting)
        } else {
            withTraffic(service, service.getString(R.string.notification_connected))
        }
        // A disguise's icon, so the notice doesn't tell what the app is.
        val variant = AppIconManager.notificationVariant(service)
        val notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(variant.statIconRes)
            .setColor(variant.notificationColor)
            .setContentTitle(profile?.remarks ?: service.getString(R.string.notification_connecting))
            .setContentText(state)
            .setContentIntent(open)
            .setOngoing(true)
            .build()
        service.startForeground(NOTIFICATION_ID, notification)
        shown = profile
        handler.removeCallbacks(refresh)
        if (profile != null && RynetCore.isRunning) handler.postDelayed(refresh, TRAFFIC_INTERVAL_MS)
    }

    /**
     * [state] with the rates since the last look at a running ryNet's counters, which it gives in the
     * "proxy,uplink,…;proxy,downlink,…;" form; [state] alone while ryNet doesn't run.
     */
    private fun withTraffic(service: Service, state: String): String {
        if (!RynetCore.isRunning) return state
        val bytes = RynetCore.queryTraffic().split(';').map { it.split(',') }
            .filter { it.size == 3 && it[0] == "proxy" }
            .associate { it[1] to (it[2].toLongOrNull() ?: 0L) }
        val now = SystemClock.elapsedRealtime()
        // A session's first look has no earlier one: its counters cover about one interval.
        val ms = if (trafficRead == 0L) TRAFFIC_INTERVAL_MS else (now - trafficRead).coerceAtLeast(1000L)
        trafficRead = now
        val rate = { way: String -> Formatter.formatShortFileSize(service, (bytes[way] ?: 0L) * 1000 / ms) }
        return service.getString(R.string.notification_traffic, state, rate("uplink"), rate("downlink"))
    }

    fun cancelNotification() {
        handler.removeCallbacks(refresh)
        shown = null
        trafficRead = 0L
        CoreServiceManager.serviceControl?.get()?.getService()?.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
}
