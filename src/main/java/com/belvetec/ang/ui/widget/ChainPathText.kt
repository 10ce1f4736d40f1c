package com.belvetec.ang.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.textview.MaterialTextView

/**
 * The chain's path: its hops joined on one line while they fit the available width, otherwise one
 * hop per line, each truncated with a tail ellipsis (see [compose]).
 *
 * The text is composed in [onMeasure], and the layout request caused by setting it there is
 * suppressed (see [requestLayout]).
 */
internal class ChainPathText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialTextView(context, attrs) {

    private var parts: List<String> = emptyList()
    private var composing = false

    /** Shows a single line as the only part. */
    fun showLine(line: String) = show(listOf(line))

    /** Shows the entry and exit hops as separate parts. */
    fun showPath(entry: String, exit: String) = show(listOf(entry, exit))

    private fun show(value: List<String>) {
        // Skipping equal input keeps the composed text and avoids a needless text change and
        // layout.
        if (parts == value) return
        parts = value
        text = value.joinToString(" ")
    }

    /**
     * The text is recomposed on every measure pass, because the available width depends on the
     * spec and on the siblings at that moment.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val available = availableWidth(widthMeasureSpec)
        // With no width to fit (unconstrained, or padding takes it all) the plain space-joined
        // text is measured; with no parts the text is measured as it is.
        if (parts.isNotEmpty()) {
            val wrapped = if (available > 0) compose(available.toFloat()) else parts.joinToString(" ")
            // Setting the text only when it differs keeps repeated passes from resetting it.
            if (wrapped != text.toString()) {
                composing = true
                try {
                    text = wrapped
                } finally {
                    composing = false
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // Setting the composed text inside onMeasure must not request another layout pass.
    override fun requestLayout() {
        if (!composing) super.requestLayout()
    }

    /**
     * Width left for the text in the pass being measured: capped by maxWidth and by the measure spec
     * minus the width reserved by trailing siblings, without the padding. 0 when unconstrained.
     */
    private fun availableWidth(spec: Int): Int {
        var width = if (maxWidth > 0) maxWidth else Int.MAX_VALUE
        if (MeasureSpec.getMode(spec) != MeasureSpec.UNSPECIFIED) {
            // Example: spec size 300, one trailing sibling 48 wide with 8 + 8 margins, leaves 236,
            // then capped by maxWidth.
            width = minOf(MeasureSpec.getSize(spec) - trailingWidth(), width)
        }
        if (width == Int.MAX_VALUE) return 0
        return width - totalPaddingLeft - totalPaddingRight
    }

    /** Width reserved by the siblings after this view, with margins. GONE siblings are skipped. */
    private fun trailingWidth(): Int {
        val group = parent as? ViewGroup ?: return 0
        var width = 0
        for (index in group.indexOfChild(this) + 1 until group.childCount) {
            val child = group.getChildAt(index)
            if (child.visibility == GONE) continue
            val params = child.layoutParams as? ViewGroup.MarginLayoutParams ?: continue
            // MATCH_PARENT and WRAP_CONTENT widths are negative and count as 0, so only fixed
            // widths are reserved.
            width += maxOf(params.width, 0) + params.marginStart + params.marginEnd
        }
        return width
    }

    /** Truncates one part with a tail ellipsis to fit [room]. */
    private fun fit(room: Float, part: String) =
        TextUtils.ellipsize(part, paint, room, TextUtils.TruncateAt.END).toString()

    /** The whole path on one line while it fits; otherwise one part per line, each fitted to [room]. */
    private fun compose(room: Float): String {
        // A single part never wraps; it is only truncated.
        if (parts.size == 1) return fit(room, parts[0])
        val joined = parts.joinToString(" ")
        if (paint.measureText(joined) <= room) return joined

        // Lines are separated by "\n", and each one is ellipsized on its own.
        return parts.joinToString("\n") { fit(room, it) }
    }
}
