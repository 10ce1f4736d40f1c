/*
 * Posts at most one "update available" notification per version, keyed by the manifest versionCode
 * stored in "pref_update_notified". notifyAvailable holds the same withUpdateNoticeLock as
 * AppIconManager.apply. Under it, notifyAvailable checks the dedupe value, picks the variant
 * through notificationVariant and asks presentation for string ids or a veto. It then checks
 * notification permission, calls post and records the code. post builds the text and a
 * PendingIntent under one fixed notification id, so a new notice replaces the old one and cancel
 * removes it. Exceptions are logged and swallowed.
 */
package com.belvetec.ang.handler

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.belvetec.ang.R
import com.belvetec.ang.enums.AppIconVariant
import com.belvetec.ang.ui.DecoyCalculatorActivity
import com.belvetec.ang.ui.UpdatesActivity
import com.belvetec.ang.util.LogUtil
import com.belvetec.ang.util.UpdateNotesFormatter

/**
 * Best-effort, one-shot "update available" notice.
 *
 * Nothing is posted unless notifications are enabled for the app.
 */
object AppUpdateNotifier {

    // Dedicated channel for update notices.
    private const val CHANNEL_ID = "app_update_channel"
    /**
     * Serves as the notification id for post and cancel and as the PendingIntent request code.
     */
    private const val NOTIFICATION_ID = 3900

    /**
     * Holds string resource ids, not text. includeReleaseDetails decides whether post adds the
     * version name, the release notes and the expanded style.
     */
    internal data class Presentation(
        val title: Int,
        val fallbackText: Int,
        val action: Int,
        val includeReleaseDetails: Boolean
    )

    /**
     * For example, disguised=true, ready=true and neutral=true gives update_title, update_ready
     * and update_action_open without details. Not disguised with ready=false gives the available
     * title, update_notify_text and the open action with details.
     */
    internal fun presentation(
        disguised: Boolean,
        ready: Boolean,
        neutralApplicationLabel: Boolean = false
    ): Presentation? {
        // A disguised variant only gets a notice when its label is neutral.
        if (disguised && !neutralApplicationLabel) return null
        return if (disguised) {
            Presentation(R.string.update_title,
                if (ready) R.string.update_ready else R.string.update_badge,
                R.string.update_action_open, includeReleaseDetails = false)
        } else {
            Presentation(
                if (ready) R.string.update_notify_ready_title else R.string.update_notify_available_title,
                R.string.update_notify_text,
                if (ready) R.string.update_action_install else R.string.update_action_open,
                includeReleaseDetails = true)
        }
    }

    /** @param ready the update is ready to install — the tap
     * becomes "install" rather than "open". */
    fun notifyAvailable(
        context: Context,
        available: AppUpdateManager.Available,
        ready: Boolean,
        force: Boolean = false
    ) {
        val code = available.manifest.versionCode
        try {
            // Serialized with icon changes so the notice matches the current icon state.
            withUpdateNoticeLock(context.filesDir) {
                // If the stored code is 120 and the incoming code is 120, nothing is posted; force
                // skips this check. The default 0 lets any positive code through.
                if (!force
                    && MmkvManager.decodeSettingsLong("pref_update_notified", 0L) >= code
                ) return@withUpdateNoticeLock

                val variant = AppIconManager.notificationVariant(context)
                // neutralApplicationLabel is left at false here, so a disguised variant gets null
                // and nothing is posted or recorded.
                val notice = presentation(
                    variant.isDisguise,
                    ready
                ) ?: return@withUpdateNoticeLock
                // Checked before the dedupe write, so while notifications are off the version
                // stays unrecorded and a later call can try again.
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    return@withUpdateNoticeLock
                }

                // If post throws, the write below is skipped and the catch only logs the failure.
                post(context, available, variant, notice)
                // Dedupe only a notification that actually had a chance to appear.
                MmkvManager.encodeSettings("pref_update_notified", code)
            }
        } catch (e: Exception) {
            LogUtil.w("fish.shrimp.ng", "AppUpdate: notification not posted: ${e.message}")
        }
    }

    /**
     * AppIconManager.apply calls this under the lock when a disguise is chosen.
     */
    fun cancel(context: Context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    private fun post(
        context: Context,
        available: AppUpdateManager.Available,
        variant: AppIconVariant,
        notice: Presentation
    ) {
        ensureChannel(context)
        val manifest = available.manifest
        // Release notes are localized, then flattened to plain text. A blank result falls back to
        // fallbackText.
        val body = if (notice.includeReleaseDetails) {
            UpdateNotesFormatter.plain(AppUpdateManager.localized(manifest.notes))
                .ifBlank { context.getString(notice.fallbackText) }
        } else context.getString(notice.fallbackText)
        val title = if (notice.includeReleaseDetails) {
            // With details, the title resource takes versionName as its format argument.
            context.getString(notice.title, manifest.versionName)
        } else context.getString(notice.title)
        // A disguised variant opens DecoyCalculatorActivity with the OPEN_UPDATES action instead
        // of UpdatesActivity. NEW_TASK is needed because the context may not be an Activity.
        val openIntent = if (variant.isDisguise) {
            Intent(context, DecoyCalculatorActivity::class.java)
                .setAction("com.belvetec.ang.action.OPEN_UPDATES")
        } else {
            Intent(context, UpdatesActivity::class.java)
        }.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_UPDATE_CURRENT makes a repeated notice reuse the same PendingIntent with the new
        // intent's extras.
        val pi = PendingIntent.getActivity(
            context, NOTIFICATION_ID, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The collapsed text shows only the body's first line, and the full body appears only
        // through BigTextStyle. The tap and the action button fire the same intent.
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(variant.statIconRes)
            .setColor(variant.notificationColor)
            .setContentTitle(title)
            .setContentText(body.lineSequence().first())
            .setContentIntent(pi)
            .setAutoCancel(true)
            // Only a critical release gets high priority.
            .setPriority(
                if (manifest.critical) NotificationCompat.PRIORITY_HIGH
                else NotificationCompat.PRIORITY_DEFAULT
            )
            .addAction(0, context.getString(notice.action), pi)
        if (notice.includeReleaseDetails) {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
        }
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    private fun ensureChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        // An existing channel is returned early and left as it is, so its name and importance are
        // set only on first creation.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                context.getString(R.string.update_notify_channel),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }
}
