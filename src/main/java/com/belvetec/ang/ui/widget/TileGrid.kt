package com.belvetec.ang.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.belvetec.ang.R
import kotlin.math.max

/**
 * Card tiles laid out in equal-width columns that wrap into rows.
 *
 * There are at least three columns, and more when the width fits more tiles of the minimum width.
 * Tiles in a row are stretched to the row's tallest; children tagged as full rows span the width.
 */
class TileGrid @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewGroup(context, attrs) {

    private val gap = resources.getDimensionPixelSize(R.dimen.padding_spacing_dp8)

    /** Filled in by onMeasure, read back by onLayout. */
    private var tileWidth = 0
    private var columns = 3

    private val minTileWidth = (MIN_TILE_DP * resources.displayMetrics.density).toInt()

    /** Children tagged with tile_grid_full_row span the whole width. */
    private fun isFullRow(child: View) = child.getTag(R.id.tile_grid_full_row) != null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val usable = width - paddingLeft - paddingRight

        // At least three columns; more when the width fits more tiles of the minimum width.
        columns = max(3, (usable + gap) / (minTileWidth + gap))
        // With 4 columns, (1000 − 48) / 4 = 238. Leftover pixels from the division stay unused at
        // the right.
        tileWidth = (usable - gap * (columns - 1)) / columns

        var height = paddingTop + paddingBottom
        var runWidth = 0
        var runHeight = 0

        fun closeRun() {
            // An empty run adds no height and no gap.
            if (runWidth > 0) height += runHeight + gap
            runWidth = 0
            runHeight = 0
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (isFullRow(child)) {
                closeRun()
                child.measure(
                    MeasureSpec.makeMeasureSpec(usable, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                )
                height += child.measuredHeight + gap
                continue
            }

            child.measure(
                MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            )
            runHeight = max(runHeight, child.measuredHeight)
            runWidth++

            if (runWidth == columns) closeRun()
        }
        closeRun()
        // Drop the gap after the last row.
        if (height > paddingTop + paddingBottom) height -= gap

        // resolveSize keeps within an exact or at-most height from the parent.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var y = paddingTop
        var row = ArrayList<View>()
        var runHeight = 0

        fun placeRun() {
            if (row.isEmpty()) return
            row.forEachIndexed { col, child ->
                val left = paddingLeft + col * (tileWidth + gap)
                // Stretch every tile in the run to the run's tallest.
                if (child.measuredHeight != runHeight) {
                    // A tile shorter than its run is measured again at the run's exact height, so
                    // its content fills the stretched tile.
                    child.measure(
                        MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(runHeight, MeasureSpec.EXACTLY),
                    )
                }
                child.layout(left, y, left + tileWidth, y + runHeight)
            }
            y += runHeight + gap
            row = ArrayList()
            runHeight = 0
        }

        // Runs must break exactly as in onMeasure, with GONE children skipped and full rows
        // closing a run, or the laid-out height will not match the measured one.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (isFullRow(child)) {
                placeRun()
                // Full rows were measured at the exact usable width.
                child.layout(paddingLeft, y, paddingLeft + child.measuredWidth, y + child.measuredHeight)
                y += child.measuredHeight + gap
                continue
            }
            row.add(child)
            runHeight = max(runHeight, child.measuredHeight)
            if (row.size == columns) placeRun()
        }
        placeRun()
    }

    private companion object {
        /** Narrowest a tile may be when choosing the column count. */
        const val MIN_TILE_DP = 112
    }
}
