package com.belvetec.ang.handler

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import androidx.emoji2.text.AppleEmojiExclusions
import androidx.emoji2.text.AppleEmojiSpan
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder
import androidx.emoji2.text.flatbuffer.MetadataItem
import androidx.emoji2.text.flatbuffer.MetadataList
import java.nio.ByteBuffer

/**
 * The emoji images the app bundles for one [EmojiStyle]: PNG files under assets/emoji/<style>/, each named by
 * its code points in hex ("1f1ef_1f1f5.png" is the flag of Japan). The widgets draw them through [forText];
 * in the app's own text EmojiCompat draws them, set up by [compatConfig].
 */
class EmojiImages private constructor(private val assets: AssetManager, private val folder: String, private val names: List<String>) {
    private val decoded = HashMap<String, Bitmap?>()

    /** The image of one emoji sequence, or null when the style bundles none; emoji variation selectors don't count. */
    fun forText(text: String): Bitmap? = image(text.codePoints().toArray())

    /** The image of [flag] cut to a circle, for the orbit's round targets. */
    fun forOrbitFlag(flag: String): Bitmap? = forText(flag)?.let { image ->
        val side = minOf(image.width, image.height)
        Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).also {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
            Canvas(it).drawCircle(side / 2f, side / 2f, side / 2f, paint)
        }
    }

    /**
     * EmojiCompat for these images: its metadata lists the bundled sequences, every one of them gets a span (on
     * any system font, replace all, and no exclusions once EmojiCompat has set them up) and AppleEmojiSpan draws
     * it from its image.
     */
    fun compatConfig(): EmojiCompat.Config {
        var repo: MetadataRepo? = null
        val loader = EmojiCompat.MetadataRepoLoader { callback ->
            try {
                callback.onLoaded(MetadataRepo.create(Typeface.DEFAULT, metadata()).also { repo = it })
            } catch (e: Exception) {
                callback.onFailed(e)
            }
        }
        return object : EmojiCompat.Config(loader) {}
            .setUseAfterUpdatableSystemFonts(true)
            .setReplaceAll(true)
            .setSpanFactory { rasterizer ->
                AppleEmojiSpan(rasterizer) { image(IntArray(it.codepointsLength, it::getCodepointAt)) }
            }
            .registerInitCallback(object : EmojiCompat.InitCallback() {
                override fun onInitialized() {
                    repo?.let(AppleEmojiExclusions::clear)
                }
            })
    }

    private fun image(codePoints: IntArray): Bitmap? {
        val name = codePoints.filter { it != 0xFE0F }.joinToString("_") { Integer.toHexString(it) }
        if (name !in names) return null
        return synchronized(decoded) {
            decoded.getOrPut(name) { assets.open("$folder/$name.png").use(BitmapFactory::decodeStream) }
        }
    }

    /**
     * The emoji metadata EmojiCompat reads from a font: an OpenType file with one table, `meta`, whose `Emji`
     * map holds the list of sequences (a flatbuffer), here one square item per bundled image.
     */
    private fun metadata(): ByteBuffer {
        val builder = FlatBufferBuilder()
        val items = names.mapIndexed { id, name ->
            val codePoints = MetadataItem.createCodepointsVector(builder, name.split('_').map { it.toInt(16) }.toIntArray())
            MetadataItem.createMetadataItem(builder, id, true, 0, 0, 100, 100, codePoints)
        }
        builder.finish(MetadataList.createMetadataList(builder, 1, MetadataList.createListVector(builder, items.toIntArray()), 0))
        val list = builder.sizedByteArray()
        // The file header with one table record ('meta' at 28), the table's header with one map ('Emji' at 28 in it).
        return ByteBuffer.allocate(56 + list.size)
            .putInt(0x00010000).putShort(1).put(ByteArray(6))
            .putInt(0x6D657461).putInt(0).putInt(28).putInt(28 + list.size)
            .putInt(1).putInt(0).putInt(0).putInt(1)
            .putInt(0x456D6A69).putInt(28).putInt(list.size)
            .put(list)
            .flip()
    }

    companion object {
        private var cached: EmojiImages? = null

        /** The images of [style], or null for the system's emoji (and a style that bundles none). */
        @Synchronized
        fun forStyle(context: Context, style: EmojiStyle): EmojiImages? {
            if (style == EmojiStyle.SYSTEM) return null
            val folder = "emoji/${style.prefValue}"
            cached?.takeIf { it.folder == folder && it.assets === context.assets }?.let { return it }
            val names = context.assets.list(folder).orEmpty().filter { it.endsWith(".png") }.map { it.removeSuffix(".png") }
            return names.takeIf { it.isNotEmpty() }?.let { EmojiImages(context.assets, folder, it) }?.also { cached = it }
        }
    }
}
