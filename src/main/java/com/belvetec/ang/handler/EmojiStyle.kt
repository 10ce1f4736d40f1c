package com.belvetec.ang.handler

/** Where the emoji the app draws come from: the system's font, or the images the app bundles in one of two styles. */
enum class EmojiStyle(val prefValue: String) {
    SYSTEM("system"),
    TWEMOJI("twemoji"),
    APPLE("apple"),
    ;

    companion object {
        /** The style stored in `pref_emoji_style`; the system's emoji when none is. */
        fun current(): EmojiStyle =
            MmkvManager.decodeSettingsString("pref_emoji_style").let { value -> entries.firstOrNull { it.prefValue == value } }
                ?: SYSTEM
    }
}
