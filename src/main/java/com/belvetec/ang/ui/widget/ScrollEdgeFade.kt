package com.belvetec.ang.ui.widget

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min

/**
 * Eases rows in and out as they meet the top and bottom of a [RecyclerView]'s visible viewport.
 *
 * Rows cut off by an edge fade and shrink slightly along an ease-out curve; rows cut off at the
 * bottom also sit a little lower. Fully visible rows are left at rest.
 */
class ScrollEdgeFade private constructor(
    private val list: RecyclerView,
    private val basePaddingBottom: Int,
) : View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {

    private val density = list.resources.displayMetrics.density
    private val rise = RISE_DP * density

    private var waitingForAnimator = false

    override fun onPreDraw(): Boolean {
        place()
        return true
    }

    /**
     * This runs on every pre-draw, so each frame sees the rows' current positions.
     */
    private fun place() {
        // While item animations run, wait for them to finish and then repaint once.
        val animator = list.itemAnimator
        if (animator?.isRunning == true) {
            // Register only one callback per batch of item animations. After it fires, the next
            // draw places the rows.
            if (!waitingForAnimator) {
                waitingForAnimator = true
                animator.isRunning {
                    waitingForAnimator = false
                    list.invalidate()
                }
            }
            // Rows keep their previous look while item animations move them.
            return
        }
        val animateEdges = ValueAnimator.areAnimatorsEnabled()

        val top = list.paddingTop
        // Only padding added after attach moves the bottom edge. The padding present at attach
        // stays inside the viewport.
        val bottom = list.height - (list.paddingBottom - basePaddingBottom)
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            val height = child.height
            if (!animateEdges || height == 0) {
                // With animations off, or before the row has a height, it stays at rest.
                rest(child)
                continue
            }
            val overTop = (top - child.top).coerceAtLeast(0)
            val overBottom = (child.bottom - bottom).coerceAtLeast(0)
            val overrun = overTop + overBottom
            if (overrun == 0) {
                rest(child)
                continue
            }
            // For example, a 100 px row cut by 25 px gets t = 0.75. A cut of 100 px or more gives
            // 0.
            val t = 1f - min(overrun, height).toFloat() / height // 0 fully past the edge → 1 once inside

            val ease = EASE.getInterpolation(t)
            child.alpha = ease
            // At ease 0 the scale is 0.94, and at ease 1 it is 1.
            val scale = MIN_SCALE + SCALE_RANGE * ease
            child.scaleX = scale
            child.scaleY = scale

            // Rows cut off at the bottom sit lower and rise into place as they scroll in.
            child.translationY = if (overBottom > overTop) rise * (1f - ease) else 0f
        }
    }

    private fun rest(row: View) {
        // Values are written only when they differ, so rows already at rest are not touched on
        // each pre-draw.
        if (row.alpha != 1f) row.alpha = 1f
        if (row.scaleX != 1f) row.scaleX = 1f
        if (row.scaleY != 1f) row.scaleY = 1f
        if (row.translationY != 0f) row.translationY = 0f
    }

    override fun onViewAttachedToWindow(v: View) {
        v.viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        v.viewTreeObserver.removeOnPreDrawListener(this)
    }

    companion object {
        /** Smallest scale a row shrinks to at the edge. */
        private const val MIN_SCALE = 0.94f
        private const val SCALE_RANGE = 1f - MIN_SCALE

        /** How far a row at the bottom edge is lowered. */
        private const val RISE_DP = 20f

        // Material's standard easing curve.
        private val EASE = PathInterpolator(0.2f, 0f, 0f, 1f)

        fun attach(list: RecyclerView): ScrollEdgeFade {
            val fade = ScrollEdgeFade(list, list.paddingBottom)
            list.addOnAttachStateChangeListener(fade)
            // The attach listener only fires on a later attach, so a list already on screen is
            // wired by hand.
            if (list.isAttachedToWindow) fade.onViewAttachedToWindow(list)
            return fade
        }
    }
}
