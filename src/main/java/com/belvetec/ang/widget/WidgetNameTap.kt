package com.belvetec.ang.widget

/**
 * Detects a double-tap on a widget target.
 *
 * The double-tap pairs two intents of the same widget on the same target
 * within [timeoutMillis]. After a pair the sequence closes: a third tap starts
 * a new one.
 *
 * The clock is an argument, so the rule can be tested without a widget.
 */
class WidgetNameTap(private val timeoutMillis: Long) {

    private data class Click(val widgetId: Int, val target: String, val uptime: Long)

    private var first: Click? = null

    /**
     * Records a tap.
     *
     * @return true when this tap completes a double-tap.
     */
    fun record(widgetId: Int, target: String, uptime: Long): Boolean {
        val prior = first
        val paired = prior != null &&
            prior.widgetId == widgetId &&
            prior.target == target &&
            uptime - prior.uptime in 0 until timeoutMillis
        // A completed pair closes the sequence; otherwise this tap starts a
        // new one.
        first = if (paired) null else Click(widgetId, target, uptime)
        return paired
    }

    /**
     * Drops an uncompleted sequence, so a stale first tap cannot pair with a
     * later one.
     */
    fun clear() {
        first = null
    }
}
