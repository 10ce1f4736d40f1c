package com.belvetec.ang

import android.app.Application
import com.belvetec.ang.util.LogUtil
import com.tencent.mmkv.MMKV

/**
 * Sets up, in every process of the app, what all its parts read: the MMKV store and the log level kept in it.
 */
class AngApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        LogUtil.refreshLogLevel()
    }
}
