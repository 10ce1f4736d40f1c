/*
 * TEMPORARY BRIDGE, not a stand-in: handler/AppUpdateNotifier.kt (the update notice, issue 9) can't compile
 * before the update code it needs exists, yet handler/AppIconManager.kt, which the widgets read, calls its
 * cancel. This holds that one member, as the real file writes it, until issue 9 brings the real file into
 * the build; delete this file then.
 */
package com.belvetec.ang.handler

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object AppUpdateNotifier {
    /** AppIconManager.apply calls this under the lock when a disguise is chosen. */
    fun cancel(context: Context) {
        NotificationManagerCompat.from(context).cancel(3900)
    }
}
