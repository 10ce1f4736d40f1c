package com.belvetec.ang.util

import android.content.Context
import android.content.Intent

/**
 * Messages between the app's pages and its service, which may run in another process: an app-internal
 * broadcast with the message code [EXTRA_WHAT] and its text [EXTRA_CONTENT].
 */
object MessageUtil {
    const val ACTION_SERVICE = "com.belvetec.ang.action.service"
    const val ACTION_UI = "com.belvetec.ang.action.ui"
    const val EXTRA_WHAT = "what"
    const val EXTRA_CONTENT = "content"

    fun sendMsg2Service(context: Context, what: Int, content: String) = send(context, ACTION_SERVICE, what, content)

    fun sendMsg2UI(context: Context, what: Int, content: String) = send(context, ACTION_UI, what, content)

    private fun send(context: Context, action: String, what: Int, content: String) {
        context.sendBroadcast(
            Intent(action).setPackage(context.packageName).putExtra(EXTRA_WHAT, what).putExtra(EXTRA_CONTENT, content),
        )
    }
}
