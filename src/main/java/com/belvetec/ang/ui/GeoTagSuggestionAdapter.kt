/*
 * Feeds an autocomplete dropdown from a list it keeps itself rather than from ArrayAdapter's own
 * storage. The filter path and updateSuggestions both compute matches through GeoTagInput and hand
 * them to showSuggestions. showSuggestions stores the matches and notifies listeners only when
 * they differ from the previous ones.
 */
package com.belvetec.ang.ui

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

/**
 * Autocomplete adapter for the routing rule Geosite/GeoIP fields. Token location and tag prefix
 * matching live in [GeoTagInput]; this adapter only holds and publishes the current suggestions.
 */
class GeoTagSuggestionAdapter(
    context: Context,
    private val geositeTags: List<String>,
    private val geoipTags: List<String>
) : ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line) {

    /**
     * Backs getCount and getItem, and is replaced as a whole rather than edited in place.
     */
    private var currentSuggestions = emptyList<String>()

    override fun getCount(): Int = currentSuggestions.size

    override fun getItem(position: Int): String? = currentSuggestions.getOrNull(position)

    override fun getFilter(): Filter = tagFilter

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, and
     * only publishResults touches adapter state.
     */
    private val tagFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val suggestions = findSuggestions(constraint?.toString().orEmpty())
            return FilterResults().apply {
                values = suggestions
                count = suggestions.size
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            val suggestions = results?.values as? List<String> ?: emptyList()
            showSuggestions(suggestions)
        }
    }

    /**
     * Recomputes the suggestions for [query] right away and reports whether any are shown.
     */
    internal fun updateSuggestions(query: String): Boolean {
        return showSuggestions(findSuggestions(query))
    }

    private fun findSuggestions(query: String): List<String> {
        return GeoTagInput.suggestions(query, geositeTags, geoipTags)
    }

    private fun showSuggestions(suggestions: List<String>): Boolean {
        // Skipping equal lists avoids redundant notifications, for example when further typing
        // keeps the same matches.
        if (currentSuggestions != suggestions) {
            currentSuggestions = suggestions
            if (suggestions.isNotEmpty()) {
                notifyDataSetChanged()
            } else {
                // An empty list is reported as invalidated rather than as changed.
                notifyDataSetInvalidated()
            }
        }
        return suggestions.isNotEmpty()
    }

}
