package com.belvetec.ang.ui

/**
 * Pure helpers for the routing rule Geosite/GeoIP multi-tag inputs.
 *
 * Values are separated by commas or line breaks. These helpers split a field into its entries,
 * locate the token under the caret, and suggest `geosite:`/`geoip:` tags for a typed prefix.
 */
object GeoTagInput {
    private const val MAX_SUGGESTIONS = 30
    /**
     * '\r' is included so CRLF line breaks split too. The empty piece between '\r' and '\n' is
     * removed later as blank.
     */
    private val separators = charArrayOf(',', '\n', '\r')

    /** Trimmed bounds of a token and the text typed in it before the caret. */
    data class Token(val start: Int, val end: Int, val query: String)

    /** Splits a separated field into its non-blank entries; null when no entry remains. */
    fun entries(text: CharSequence?): List<String>? {
        // Blank and whitespace-only pieces are dropped, e.g. "a, ,b\r\n" gives ["a", "b"].
        val tags = text?.split(*separators)?.map(String::trim)?.filter { it.isNotEmpty() }.orEmpty()
        return tags.takeIf { it.isNotEmpty() }
    }

    /**
     * Locates the token currently editable under the cursor. Returns null when there is a
     * selection rather than a caret, when the caret sits inside nothing (e.g. on a
     * separator), or when the caret position is out of range.
     */
    fun tokenAt(text: CharSequence, selectionStart: Int, selectionEnd: Int): Token? {
        if (selectionStart != selectionEnd || selectionStart < 0 || selectionStart > text.length) return null
        var tokenStart = selectionStart
        // Scans outward from the caret to the nearest separator on each side. A caret right after
        // a separator starts a new token there.
        while (tokenStart > 0 && text[tokenStart - 1] !in separators) tokenStart--
        var tokenEnd = selectionStart
        while (tokenEnd < text.length && text[tokenEnd] !in separators) tokenEnd++
        while (tokenStart < tokenEnd && text[tokenStart].isWhitespace()) tokenStart++
        while (tokenEnd > tokenStart && text[tokenEnd - 1].isWhitespace()) tokenEnd--
        if (tokenStart == tokenEnd || selectionStart < tokenStart || selectionStart > tokenEnd) return null
        // The query stops at the caret, while end covers the whole token: caret at 7 in "geoip:cn"
        // gives query "geoip:c", start 0, end 8.
        return Token(tokenStart, tokenEnd, text.subSequence(tokenStart, selectionStart).toString())
    }

    /**
     * Returns up to [MAX_SUGGESTIONS] catalog tags starting with the typed geosite:/geoip: prefix.
     * Text without either prefix yields no suggestions.
     */
    fun suggestions(
        text: String,
        geositeTags: List<String>,
        geoipTags: List<String>
    ): List<String> {
        val (typedPrefix, tags) = when {
            // The prefix is matched ignoring case, but suggestions always carry the lowercase
            // prefix, e.g. "GeoIP:c" yields "geoip:cn".
            text.startsWith("geosite:", true) -> "geosite:" to geositeTags
            text.startsWith("geoip:", true) -> "geoip:" to geoipTags
            else -> return emptyList()
        }
        val tagPart = text.substring(typedPrefix.length)
        return tags.asSequence()
            .filter { it.startsWith(tagPart, true) }
            .sorted()
            .take(MAX_SUGGESTIONS)
            .map { typedPrefix + it }
            .toList()
    }
}
