/*
 * Turns note lines into display text. Lines starting with "# " become headings and all other lines
 * become bullet items. The result is either a styled CharSequence with bold headings or a plain
 * string.
 */
package com.belvetec.ang.util

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

object UpdateNotesFormatter {
    private const val HEADING = "# "

    fun styled(lines: List<String>): CharSequence {
        val result = SpannableStringBuilder()
        lines.forEach { line ->
            if (result.isNotEmpty()) {
                result.append('\n')
            }
            if (line.startsWith(HEADING)) {
                // A heading after earlier content gets a second newline, which leaves a blank
                // line: ["A", "# H"] yields "•  A\n\nH".
                if (result.isNotEmpty()) {
                    result.append('\n')
                }
                val start = result.length
                result.append(line.removePrefix(HEADING))
                // The exclusive flags stop text appended later from taking on the bold style.
                result.setSpan(StyleSpan(Typeface.BOLD), start, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                result.append("•  ").append(line)
            }
        }
        return result
    }

    fun plain(lines: List<String>): String {
        // Headings end with a colon here instead of being bold, so ["# New", "Fix"] gives "New:\n•
        // Fix".
        return lines.joinToString("\n") { line ->
            if (line.startsWith(HEADING)) {
                "${line.removePrefix(HEADING)}:"
            } else {
                "• $line"
            }
        }
    }
}
