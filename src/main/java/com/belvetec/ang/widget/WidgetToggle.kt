package com.belvetec.ang.widget

/** What the widget's toggle button does when tapped. */
internal enum class WidgetToggle { STOP, OPEN_APP, REQUEST_CONSENT, START }
