package com.belvetec.ang.util

import android.util.Log
import com.belvetec.ang.handler.LogLevel

/**
 * The app's log, filtered by the core log level the user chose (LogLevel): "debug" and "info" let
 * everything through, "warning" warnings and errors, "error" errors only, and "none" nothing.
 */
object LogUtil {
    /** The lowest priority written; everything until the stored level is read at app start. */
    @Volatile
    private var minPriority = Log.INFO

    fun i(tag: String, msg: String) {
        if (minPriority <= Log.INFO) Log.i(tag, msg)
    }

    fun w(tag: String, msg: String, tr: Throwable? = null) {
        if (minPriority <= Log.WARN) Log.w(tag, msg, tr)
    }

    fun e(tag: String, msg: String, tr: Throwable? = null) {
        if (minPriority <= Log.ERROR) Log.e(tag, msg, tr)
    }

    /** Reads the stored level again; a value outside LogLevel.values counts as "warning". */
    fun refreshLogLevel() {
        minPriority = when (LogLevel.current()) {
            LogLevel.OFF -> Int.MAX_VALUE
            "debug", "info" -> Log.INFO
            "error" -> Log.ERROR
            else -> Log.WARN
        }
    }
}
