package com.belvetec.ang.widget

/** Splits an optional leading flag emoji off the remarks; shortName is the part before the first separator. */
data class WidgetProfileLabel(
    val flag: String?,
    val name: String,
    val shortName: String,
) {
    companion object {
        /**
         * Skips leading format characters, then takes exactly two regional-indicator code points
         * plus any whitespace after them.
         */
        private val leadingFlag = Regex("^\\p{Cf}*([\\x{1F1E6}-\\x{1F1FF}]{2})\\s*")

        fun from(remarks: String): WidgetProfileLabel {
            var rest = remarks.trim()
            val flag = leadingFlag.find(rest)
            if (flag != null) rest = rest.substring(flag.range.last + 1).trim()
            // With no separator, shortName equals name.
            val shortName = rest
                .split(" · ", " | ", " — ", limit = 2)
                .first()
            return WidgetProfileLabel(flag?.groupValues?.get(1), rest, shortName)
        }
    }
}
