package com.belvetec.ang

import android.app.Application
import androidx.emoji2.text.EmojiCompat
import com.belvetec.ang.handler.EmojiImages
import com.belvetec.ang.handler.EmojiStyle
import com.belvetec.ang.util.LogUtil
import com.tencent.mmkv.MMKV

/**
 * Sets up, in every process of the app, what all its parts read: the MMKV store, the log level kept in it and,
 * when a bundled emoji style is chosen, EmojiCompat drawing its images in the app's text.
 */
class AngApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        LogUtil.refreshLogLevel()
        EmojiImages.forStyle(this, EmojiStyle.current())?.let { EmojiCompat.init(it.compatConfig()) }
    }
}
