/*
 * Derives the orbit layout's sizes and offsets from one square side, the smaller area dimension
 * capped at 220, with most sizes clamped to fixed ranges.
 */
package com.belvetec.ang.widget

import kotlin.math.min

internal class OrbitGeometry(area: WidgetArea) {
    val side = min(area.width, area.height).coerceAtMost(220f)
    val diskSize = side * 0.88f
    val diskLeft = side * 0.045f
    /**
     * The disk sits at the bottom of the square: side 200 gives disk 176, left 9, top 24.
     */
    val diskTop = side - diskSize

    val flagCenterX = diskLeft + diskSize / 2f
    val flagCenterY = diskTop + diskSize / 2f
    val flagTarget = (side * 0.38f).coerceIn(48f, 76f)
    val flagSize = (side * 0.285f).coerceIn(34f, 55f)

    val powerSize = (side * 0.33f).coerceIn(48f, 64f)
    val pickSize = min(48f, (side - 4f) / 3f)
    val pickFlagSize = (pickSize * 0.57f).coerceAtMost(28f)

    // Picks are spaced by at most 4 units, less when three of them barely fit.
    fun pickLeft(index: Int) = index * (pickSize + min(4f, (side - 3f * pickSize) / 2f))
    fun pickTop(index: Int) = when (index) { 0 -> side * 0.15f; 1 -> side * 0.055f; else -> 0f }
}
