/*
 * Lists the code strings in a geo data file made of consecutive length-delimited entries, and
 * caches the result per file. codes() builds a key from path, size and modification time and
 * checks the shared cache under its own lock; on a miss, read() opens the file and hands it to
 * parse(). parse() walks the entries, decoding varints from a fixed-size header buffer through
 * HeaderReader.
 */
package com.belvetec.ang.util

import java.io.File
import java.io.RandomAccessFile

object GeoDatIndex {
    private data class Key(
        val path: String,
        val length: Long,
        val lastModified: Long,
    )

    /**
     * Holds at most one entry per path; a null value records a file that could not be parsed.
     */
    private val cache = HashMap<Key, Set<String>?>()

    fun codes(file: File, cached: Boolean = true): Set<String>? {
        if (!file.isFile) return null
        if (!cached) return read(file)

        val key = Key(file.absolutePath, file.length(), file.lastModified())
        synchronized(cache) {
            // Tests membership rather than the value, so a cached null is returned without reading
            // the file again.
            if (key in cache) return cache[key]
        }

        val codes = read(file)
        synchronized(cache) {
            // Drops entries for an older size or timestamp of this path, so the map does not grow
            // when the file changes.
            cache.keys.removeAll { it.path == key.path }
            cache[key] = codes
        }
        return codes
    }

    private fun read(file: File): Set<String>? =
        try {
            RandomAccessFile(file, "r").use(::parse)
        } catch (e: Exception) {
            null
        }

    // Walks the top-level length-delimited entries and reads each entry's leading code string.
    private fun parse(raf: RandomAccessFile): Set<String>? {
        val fileSize = raf.length()
        if (fileSize == 0L) return null

        val codes = HashSet<String>()
        val header = ByteArray(EntryHeaderScanLimit)
        var entryOffset = 0L

        while (entryOffset < fileSize) {
            raf.seek(entryOffset)
            val headerBytes = raf.read(header, 0, minOf(EntryHeaderScanLimit.toLong(), fileSize - entryOffset).toInt())
            if (headerBytes <= 0) return null

            val reader = HeaderReader(header, headerBytes)
            if (reader.varint() != EntryFieldKey.toLong()) return null
            val messageLength = reader.varint() ?: return null
            // For example, a first byte matching EntryFieldKey followed by a length byte of 5 leaves
            // offset at 2, so an entry starting at 0 ends at 7.
            val entryEnd = entryOffset + reader.offset + messageLength
            if (messageLength < 0 || entryEnd > fileSize) return null

            // An entry whose first field is not CodeFieldKey, or whose code does not fit the header
            // or the entry, adds no code, but the walk continues.
            if (messageLength > 0 && reader.varint() == CodeFieldKey.toLong()) {
                val codeLength = reader.varint()
                if (codeLength != null && codeLength in 1 until 128 &&
                    reader.offset + codeLength <= headerBytes &&
                    entryEnd >= entryOffset + reader.offset + codeLength
                ) {
                    codes += String(header, reader.offset, codeLength.toInt(), Charsets.UTF_8)
                }
            }

            entryOffset = entryEnd
        }

        // Returns null unless the entries tile the file exactly and at least one code was found.
        return if (entryOffset == fileSize && codes.isNotEmpty()) codes else null
    }

    private class HeaderReader(
        private val bytes: ByteArray,
        private val limit: Int,
    ) {
        var offset = 0

        /**
         * Decodes a base-128 varint, seven low bits per byte with the least significant group
         * first, and stops at a byte below 0x80. For example, 0x96 0x01 gives 22 + (1 shl 7) =
         * 150. Returns null if limit or a 64-bit shift is reached first.
         */
        fun varint(): Long? {
            var result = 0L
            var shift = 0
            while (offset < limit && shift < 64) {
                val value = bytes[offset++].toLong() and 0xFF
                result = result or ((value and 0x7F) shl shift)
                if (value < 0x80) return result
                shift += 7
            }
            return null
        }
    }

    private const val EntryHeaderScanLimit = 160
    private const val EntryFieldKey = 10
    private const val CodeFieldKey = 10
}
