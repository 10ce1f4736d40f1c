package com.belvetec.ang.handler

import android.app.NotificationChannel
import android.app.PendingIntent
import android.app.Service
import androidx.core.app.NotificationCompat
import com.belvetec.ang.R
import com.belvetec.ang.core.CoreServiceManager
import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.enums.AppIconVariant

/**
 * The running service's notification, which keeps it in the foreground: the server it connects or
 * runs, and a tap opens the app.
 */
object NotificationManager {
    private const val NOTIFICATION_ID = 1
    private const val CHANNEL_ID = "fish.shrimp.ng.service"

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
        val state = if (profile == null) R.string.notification_connecting else R.string.notification_connected
        val notification = NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(AppIconVariant.DEFAULT.statIconRes)
            .setColor(AppIconVariant.DEFAULT.notificationColor)
            .setContentTitle(profile?.remarks ?: service.getString(R.string.notification_connecting))
            .setContentText(service.getString(state))
            .setContentIntent(open)
            .setOngoing(true)
            .build()
        service.startForeground(NOTIFICATION_ID, notification)
    }

    fun cancelNotification() {
        CoreServiceManager.serviceControl?.get()?.getService()?.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
}
