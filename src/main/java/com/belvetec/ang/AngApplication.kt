package com.belvetec.ang

import android.app.Application
import androidx.work.Configuration
import androidx.emoji2.text.EmojiCompat
import com.belvetec.ang.handler.AppUpdateManager
import com.belvetec.ang.handler.EmojiImages
import com.belvetec.ang.handler.EmojiStyle
import com.belvetec.ang.util.LogUtil
import com.tencent.mmkv.MMKV

/**
 * Sets up, in every process of the app, what all its parts read: the MMKV store, the log level kept in it and,
 * when a bundled emoji style is chosen, EmojiCompat drawing its images in the app's text; and the daily update check
 * as the update settings ask for it.
 */
class AngApplication : Application(), Configuration.Provider {
    /** WorkManager starts on demand with this, in the app's processes (the update checks run through it). */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        LogUtil.refreshLogLevel()
        EmojiImages.forStyle(this, EmojiStyle.current())?.let { EmojiCompat.init(it.compatConfig()) }
        AppUpdateManager.schedule(this)
    }
}
