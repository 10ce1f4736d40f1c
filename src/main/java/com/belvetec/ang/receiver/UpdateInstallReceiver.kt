package com.belvetec.ang.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.core.content.IntentCompat
import com.belvetec.ang.handler.AppUpdateManager
import com.belvetec.ang.handler.AppUpdateNotifier
import com.belvetec.ang.util.LogUtil

/**
 * Hears how an update install went: the installer's result for the session [AppUpdateManager.install] committed,
 * and the system's word that the app was replaced. A session that waits for the user opens the installer's
 * confirmation when the user asked for the install, and posts the "ready" notice when a background task did.
 */
class UpdateInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            AppUpdateManager.onPackageReplaced(context)
            return
        }
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
        val versionCode = intent.getLongExtra("fish.shrimp.ng.update.VERSION_CODE", 0L)
        when (status) {
            PackageInstaller.STATUS_SUCCESS -> LogUtil.i("fish.shrimp.ng", "AppUpdate: $versionCode installed")
            PackageInstaller.STATUS_PENDING_USER_ACTION ->
                if (intent.getBooleanExtra("fish.shrimp.ng.update.INTERACTIVE", false)) {
                    IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent::class.java)?.let {
                        context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                } else {
                    AppUpdateManager.availableUpdate(context)?.let { AppUpdateNotifier.notifyAvailable(context, it, true) }
                }
            // The user's cancel is no failure: the page goes back to its offer.
            PackageInstaller.STATUS_FAILURE_ABORTED -> AppUpdateManager.onInstallFailed(null)
            else -> AppUpdateManager.onInstallFailed(
                intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: "installer status $status",
            )
        }
    }
}
