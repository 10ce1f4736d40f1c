/*
 * Draws an emoji span from a bitmap supplied by the image function for the span's rasterizer, or
 * falls back to drawing the original text range with the given paint when it returns null.
 */
package androidx.emoji2.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

internal class AppleEmojiSpan(rasterizer: TypefaceEmojiRasterizer, private val image: (TypefaceEmojiRasterizer) -> Bitmap?) : EmojiSpan(rasterizer) {

    /**
     * FILTER_BITMAP_FLAG smooths the scaled bitmap.
     */
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Reused on every draw instead of allocating a new rectangle each time.
     */
    private val bounds = RectF()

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
        val bitmap = image(getTypefaceRasterizer())

        if (bitmap == null) {
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
        } else {

            // Square bitmap sized to the font's ascent-to-descent height, centred in the span width
            val fontMetrics = paint.getFontMetrics()
            val height = fontMetrics.descent - fontMetrics.ascent
            // Example: span width 40 and height 30 give left = x + 5.
            val left = x + (getWidth().toFloat() - height) / 2.0f
            // Ascent is negative, so the top sits above the baseline y.
            val textTop = y.toFloat() + fontMetrics.ascent
            bounds.set(left, textTop, height + left, textTop + height)
            // Copies the text paint's alpha so the bitmap fades along with surrounding text.
            bitmapPaint.alpha = paint.alpha
            canvas.drawBitmap(bitmap, null, bounds, bitmapPaint)
        }
    }
}
