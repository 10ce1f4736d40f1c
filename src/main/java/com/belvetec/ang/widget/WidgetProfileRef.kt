package com.belvetec.ang.widget

import com.google.gson.annotations.SerializedName

/** Stored profile reference; `key` lets an entry be found again after its GUID changed. */
data class WidgetProfileRef(
    @SerializedName("guid") val guid: String,
    @SerializedName("key") val key: String,
) {
    /** GUID match wins; otherwise fall back to key, but only when exactly one candidate has it.
     * Keys starting with '|' are never matched by key. */
    fun resolve(candidates: List<WidgetProfileRef>): WidgetProfileRef? =
        candidates.firstOrNull { it.guid == guid }
            ?: if (key.startsWith('|')) null else candidates.singleOrNull { it.key == key }
}
