package com.belvetec.ang.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.Typeface
import android.icu.lang.UCharacter
import android.icu.lang.UProperty
import android.icu.text.BreakIterator
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ReplacementSpan
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Renders a profile name into bitmaps for the widget.
 *
 * Emoji are taken from the optional [bundled] lookup, which returns a glyph
 * bitmap for a sequence (or null); without it only what the system font can
 * draw is used.
 */
class WidgetEmojiText(private val bundled: ((String) -> Bitmap?)? = null) {

    fun glyph(text: String): Bitmap? = bundled?.invoke(text)

    /**
     * The name laid out on a single line that fits into [width].
     *
     * Null when there is no lookup, the width is empty, or no glyph of the
     * name came from the bundled set.
     */
    fun title(name: String, width: Int, textSize: Float): Layers? {
        if (bundled == null || width < 1) return null
        val paint = paint(textSize, Typeface.DEFAULT_BOLD)
        val decorated = decorate(name, paint)
        if (!decorated.hasBundled) return null
        return line(decorated, paint, width).layers
    }

    /**
     * The name bent along an arc of the ring.
     *
     * Plain text is drawn directly on the path; text with emoji is laid flat
     * first and then mesh-warped onto the arc, once for the ink and once for
     * the emoji layer.
     */
    fun orbit(name: String): Layers {
        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        val paint = paint(34.24f, typeface).apply { letterSpacing = 0.065f }
        // A 100-degree arc inset 19.2 px (6 × SCALE) from each edge of the CAPTION_PX square, so
        // the orbit bitmaps below match it.
        val path = Path().apply { addArc(19.2f, 19.2f, 300.80002f, 300.80002f, 180f, -100f) }
        val pathMeasure = PathMeasure(path, false)
        // Leaves SCALE px of the arc unused, so the centred text never quite reaches the arc's
        // ends.
        val maxWidth = pathMeasure.length - SCALE
        val decorated = decorate(name, paint)
        if (!decorated.hasEmoji) {
            val text = TextUtils.ellipsize(name, paint, maxWidth, TextUtils.TruncateAt.END).toString()
            val ink = bitmap(CAPTION_PX, CAPTION_PX)
            // The horizontal offset is half the spare arc length, which centres the text on the
            // arc.
            Canvas(ink).drawTextOnPath(text, path, (pathMeasure.length - paint.measureText(text)) / 2f, 0f, paint)
            return Layers(ink, null)
        }
        // Floor keeps the strip within maxWidth, so the mesh start stays on the path.
        val strip = line(decorated, paint, floor(maxWidth).toInt())
        val mesh = curveMesh(pathMeasure, strip)
        return Layers(
            ink = orbitWarp(mesh, strip.layers.ink),
            emoji = strip.layers.emoji?.let { orbitWarp(mesh, it) }
        )
    }

    /**
     * Marks every emoji grapheme of [name] with a [Glyph] span when a bundled
     * bitmap or a system glyph exists for it.
     */
    private fun decorate(name: String, paint: TextPaint): Decorated {
        val mode = DrawMode()
        var text: SpannableString? = null
        var emoji = false
        var bundledGlyph = false
        // Character breaks keep ZWJ sequences, flags and keycaps as one grapheme, so each gets a
        // single span.
        val breaks = BreakIterator.getCharacterInstance(Locale.ROOT)
        breaks.setText(name)
        var start = breaks.first()
        var end = breaks.next()
        while (end != BreakIterator.DONE) {
            val codePoint = name.codePointAt(start)
            // The EMOJI property also covers digits, '#' and '*', so isEmoji decides whether the
            // grapheme is actually drawn as emoji.
            if (UCharacter.hasBinaryProperty(codePoint, UProperty.EMOJI)) {
                val sequence = name.substring(start, end)
                if (isEmoji(codePoint, sequence)) {
                    val bitmap = glyph(sequence)
                    if (bitmap != null || paint.hasGlyph(sequence)) {
                        emoji = true
                        // Created lazily; a name without any drawable emoji is returned as the
                        // plain string.
                        if (text == null) text = SpannableString(name)
                        // All spans share one DrawMode, so a single flag switches every glyph to
                        // the second pass.
                        text.setSpan(Glyph(bitmap, mode), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        if (bitmap != null) bundledGlyph = true
                    }
                }
            }
            start = end
            end = breaks.next()
        }
        return Decorated(text ?: name, mode, emoji, bundledGlyph)
    }

    /**
     * Whether a grapheme should be drawn as emoji: never with a text
     * variation selector, otherwise by default presentation or by an emoji
     * variation selector, zero width joiner or enclosing keycap.
     */
    private fun isEmoji(codePoint: Int, sequence: String): Boolean {
        if (sequence.contains('\uFE0E')) return false
        return UCharacter.hasBinaryProperty(codePoint, UProperty.EMOJI_PRESENTATION) ||
            sequence.any {
                // FE0F is the emoji variation selector, 200D the zero width joiner and 20E3 the
                // enclosing keycap.
                it == '\uFE0F' ||
                    it == '\u200D' ||
                    it == '\u20E3'
            }
    }

    private fun line(decorated: Decorated, paint: TextPaint, widthPx: Int): Strip {
        val text = TextUtils.ellipsize(decorated.text, paint, widthPx.toFloat(), TextUtils.TruncateAt.END)
        // Sized to the ellipsized text, at least 1 because a bitmap cannot be empty, at most
        // widthPx.
        val width = ceil(Layout.getDesiredWidth(text, paint)).toInt().coerceIn(1, widthPx)
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setMaxLines(1)
            .setIncludePad(false)
            .build()
        // Bitmaps need a height of at least 1.
        val height = layout.height.coerceAtLeast(1)

        val ink = bitmap(width, height)
        layout.draw(Canvas(ink))

        var emoji: Bitmap? = null
        // Checks the ellipsized text, since emoji cut off by the ellipsis no longer need a layer.
        if (text is Spanned && text.getSpans(0, text.length, Glyph::class.java).isNotEmpty()) {
            // Second pass with transparent text: only the emoji spans draw,
            // into a bitmap of the same size and baseline as the ink.
            decorated.mode.onlyEmoji = true
            layout.paint.color = Color.TRANSPARENT
            emoji = bitmap(width, height)
            layout.draw(Canvas(emoji))
        }
        // The baseline is kept so the mesh can put the line's baseline on the path.
        return Strip(Layers(ink, emoji), layout.getLineBaseline(0))
    }

    /**
     * Builds a two-row mesh that maps the flat strip onto the path, centred
     * on its length, with a column every four pixels of the strip.
     */
    private fun curveMesh(path: PathMeasure, strip: Strip): FloatArray {
        val ink = strip.layers.ink
        val stripWidth = ink.width.toFloat()
        val length = path.length
        val start = (length - stripWidth) / 2f
        // One column per 4 px, rounded up: a 242 px strip gives 61 columns.
        val columns = ((ink.width + 3) / 4).coerceAtLeast(1)
        // Two rows of columns + 1 vertices, each with an x and y.
        val mesh = FloatArray((columns + 1) * 2 * 2)
        val pos = FloatArray(2)
        val tan = FloatArray(2)
        for (column in 0..columns) {
            path.getPosTan(start + stripWidth * column / columns, pos, tan)
            for (row in 0..1) {
                // Row 0 is the strip's top (-baseline), row 1 its bottom (height - baseline), both
                // relative to the baseline on the path.
                val dy = (row * ink.height - strip.baseline).toFloat()
                val i = (row * (columns + 1) + column) * 2
                // Offsets along the normal (-tan.y, tan.x) by dy, so the glyphs stand upright on
                // the curve.
                mesh[i] = pos[0] - dy * tan[1]
                mesh[i + 1] = pos[1] + dy * tan[0]
            }
        }
        return mesh
    }

    private fun orbitWarp(mesh: FloatArray, source: Bitmap): Bitmap {
        val bitmap = bitmap(CAPTION_PX, CAPTION_PX)
        // Inverts the size used in curveMesh: (columns + 1) × 4 floats.
        val columns = mesh.size / 4 - 1
        Canvas(bitmap).drawBitmapMesh(source, columns, 1, mesh, 0, null, 0, Paint(Paint.FILTER_BITMAP_FLAG))
        return bitmap
    }

    private fun paint(sizePx: Float, typeface: Typeface) = TextPaint(
        Paint.ANTI_ALIAS_FLAG
    ).apply {
        color = Color.WHITE
        this.typeface = typeface
        textSize = sizePx
    }

    private fun bitmap(width: Int, height: Int): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // No density, so the bitmap is not rescaled when drawn.
            .apply { density = Bitmap.DENSITY_NONE }

    /** The rendered text: [ink] holds the whole line, [emoji] only its emoji glyphs, if any. */
    data class Layers(val ink: Bitmap, val emoji: Bitmap?)

    private data class Strip(val layers: Layers, val baseline: Int)

    private data class Decorated(
        val text: CharSequence,
        val mode: DrawMode,
        val hasEmoji: Boolean,
        val hasBundled: Boolean
    )

    /** Set for the second pass, in which only the emoji spans draw. */
    private class DrawMode(var onlyEmoji: Boolean = false)

    // Stands in for one emoji grapheme, drawn from a bundled bitmap or, with
    // no bitmap, from the system font.
    private class Glyph(
        private val bitmap: Bitmap?,
        private val mode: DrawMode
    ) : ReplacementSpan() {

        // A bitmap takes a square as tall as the text line; without a bitmap
        // the system glyph is measured.
        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Rounded and at least 1, so every glyph reserves some width.
            val width = if (bitmap == null) paint.measureText(text, start, end) else paint.descent() - paint.ascent()
            return width.roundToInt().coerceAtLeast(1)
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // In the ink pass nothing is drawn here, leaving a gap of the reserved width where the
            // emoji goes.
            if (!mode.onlyEmoji) return
            if (bitmap == null) {
                // The line paint is transparent in this pass, so the system
                // glyph is drawn with an opaque copy.
                canvas.drawText(text, start, end, x, y.toFloat(), Paint(paint).apply { color = Color.WHITE })
                return
            }
            // Same side as getSize, so the bitmap fills exactly the reserved space.
            val side = paint.descent() - paint.ascent()
            val target = RectF(x, y + paint.ascent(), x + side, y + paint.descent())
            canvas.drawBitmap(bitmap, null, target, Paint(Paint.FILTER_BITMAP_FLAG))
        }
    }

    private companion object {
        const val SCALE = 3.2f

        /**
         * 320 px.
         */
        const val CAPTION_PX = (100f * SCALE).toInt()
    }
}
