package com.belvetec.ang.ui.widget

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.view.View
import androidx.annotation.AttrRes
import com.google.android.material.R
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * One rounded block of a grouped list: large corners on the group's outer ends, small ones on
 * any side shared with a neighbour.
 *
 * The ripple mask is a white copy of the same shape, so the press highlight follows the corners.
 */
object SegmentedTiles {

    /**
     * @param fillAttr color attribute for the resting fill; [R.attr.colorSurfaceContainerLow] by default.
     */
    fun background(
        view: View,
        first: Boolean,
        last: Boolean,
        @AttrRes fillAttr: Int = R.attr.colorSurfaceContainerLow,
    ): RippleDrawable {
        val density = view.resources.displayMetrics.density
        // Outer corners are 16 dp and shared corners are 4 dp.
        val outer = 16f * density
        val inner = 4f * density

        // The fill and the mask share one shape model, so the press highlight matches the visible
        // corners.
        val corners = ShapeAppearanceModel.builder()
            .setTopLeftCornerSize(if (first) outer else inner)
            .setTopRightCornerSize(if (first) outer else inner)
            .setBottomLeftCornerSize(if (last) outer else inner)
            .setBottomRightCornerSize(if (last) outer else inner)
            .build()

        val surface = MaterialShapeDrawable(corners).apply {
            fillColor = ColorStateList.valueOf(MaterialColors.getColor(view, fillAttr))
        }
        // The mask is used only for its coverage, so an opaque fill clips the ripple to the
        // rounded shape.
        val mask = MaterialShapeDrawable(corners).apply {
            fillColor = ColorStateList.valueOf(Color.WHITE)
        }
        val ripple = ColorStateList.valueOf(
            MaterialColors.getColor(view, androidx.appcompat.R.attr.colorControlHighlight),
        )
        return RippleDrawable(ripple, surface, mask)
    }
}
