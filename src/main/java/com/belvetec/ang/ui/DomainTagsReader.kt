/*
 * Loads the geosite tags and then the geoip tags through the fragment's activity, returning them
 * as a pair with geosite first.
 */
package com.belvetec.ang.ui

import com.belvetec.ang.util.GeoTagReader

internal class DomainTagsReader(private val fragment: RulesFragment) {
    suspend fun read(): Pair<List<String>, List<String>> {
        val geositeTags = GeoTagReader.readGeositeTags(fragment.ownerActivity)
        val geoipTags = GeoTagReader.readGeoipTags(fragment.ownerActivity)
        return geositeTags to geoipTags
    }
}
