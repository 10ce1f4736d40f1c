/*
 * Picks the widget toggle's action; a running service means stop, whatever else holds.
 */
package com.belvetec.ang.widget

internal fun widgetToggle(running: Boolean, hasProfile: Boolean, needsConsent: Boolean): WidgetToggle = when {
    running -> WidgetToggle.STOP
    !hasProfile -> WidgetToggle.OPEN_APP
    needsConsent -> WidgetToggle.REQUEST_CONSENT
    else -> WidgetToggle.START
}
