package com.belvetec.ang.widget

data class ServerWidgetNavigation(
    val saved: String? = null,
    val choosing: Boolean = false,
) {
    // Prefers the saved subscription, then the active one, then the first visible.
    fun subscription(
        visible: List<String>,
        active: String?,
    ) = saved?.takeIf { it in visible }
        ?: active?.takeIf { it in visible }
        ?: visible.firstOrNull()

    /**
     * Server rows count only outside the chooser, and only while the rendered subscription is
     * still the visible one.
     */
    fun allowsServerRow(
        visibleSubscription: String?,
        renderedSubscription: String?,
    ) = !choosing && visibleSubscription != null && visibleSubscription == renderedSubscription
}
