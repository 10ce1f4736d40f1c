package com.belvetec.ang.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object MyContextWrapper {
    /** [context] with its resources in [locale], for the language chosen in the settings. */
    fun wrap(context: Context, locale: Locale): Context {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
