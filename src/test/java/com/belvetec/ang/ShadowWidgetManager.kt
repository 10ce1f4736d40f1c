package com.belvetec.ang

import android.appwidget.AppWidgetManager
import android.content.Context
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The host's part of AppWidgetManager: one widget host for the whole app, as the system's is. Robolectric keeps
 * one per context, so a locale context (MyContextWrapper) or the service's would see no widgets.
 */
@Implements(AppWidgetManager::class)
class ShadowWidgetManager : ShadowAppWidgetManager() {
    companion object {
        @JvmStatic
        @Implementation
        fun getInstance(context: Context): AppWidgetManager =
            context.applicationContext.getSystemService(AppWidgetManager::class.java)
    }
}
