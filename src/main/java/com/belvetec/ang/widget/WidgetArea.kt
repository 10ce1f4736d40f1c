package com.belvetec.ang.widget

/**
 * A widget's size in dp and the layout it picks.
 */
data class WidgetArea(val width: Float, val height: Float) {

    /**
     * Picks a layout by the widget's size in dp.
     */
    val layout: WidgetLayout get() = when {
        // The first match wins, so order matters. 250x100 gives PANEL, 150x150 gives ORBIT,
        // 120x100 gives CONTROLS_ROW, and 100x100 gives MINI.
        width >= 226f && height >= 132f ->
            WidgetLayout.PANEL_TALL
        width >= 226f -> WidgetLayout.PANEL
        minOf(width, height) >= 132f -> WidgetLayout.ORBIT
        width >= 112f -> WidgetLayout.CONTROLS_ROW
        height >= 112f -> WidgetLayout.CONTROLS_COLUMN
        else -> WidgetLayout.MINI
    }

    /**
     * The mini button's face: the smaller side, capped at 68dp.
     */
    val miniFace: Float get() = minOf(width, height).coerceAtMost(68f)
}
