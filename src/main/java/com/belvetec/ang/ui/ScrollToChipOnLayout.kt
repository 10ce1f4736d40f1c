/*
 * Scrolls a horizontal scroller to a chip's left offset once, after the next layout pass has
 * placed the chip, either smoothly or at once.
 */
package com.belvetec.ang.ui

import android.view.View
import android.widget.HorizontalScrollView

class ScrollToChipOnLayout(
    private val animate: Boolean,
    private val scroller: HorizontalScrollView,
    private val chip: View
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing the listener first makes this a one-shot scroll.
        view.removeOnLayoutChangeListener(this)
        val targetX = chip.left
        if (animate) {
            scroller.smoothScrollTo(targetX, 0)
        } else {
            scroller.scrollTo(targetX, 0)
        }
    }
}
