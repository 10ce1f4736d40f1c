/*
 * Checks the widget's pure helpers: which layout each size picks and how it draws the power
 * button, the orbit layout's sizes and positions, how a profile name splits into flag and short
 * name, and when two taps count as a double tap.
 */
package com.belvetec.ang.widget

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WidgetShapeTest {
    @Test
    fun theWidgetSizePicksTheLayoutAndItsPowerFace() {
        val picks = mapOf(
            WidgetArea(250f, 140f) to WidgetLayout.PANEL_TALL,
            WidgetArea(250f, 100f) to WidgetLayout.PANEL,
            WidgetArea(150f, 150f) to WidgetLayout.ORBIT,
            WidgetArea(120f, 100f) to WidgetLayout.CONTROLS_ROW,
            WidgetArea(100f, 120f) to WidgetLayout.CONTROLS_COLUMN,
            WidgetArea(100f, 100f) to WidgetLayout.MINI,
        )
        // Maps every area to its computed layout so a single assertion compares all six picks.
        assertEquals(picks, picks.mapValues { it.key.layout })
        assertEquals(68f, WidgetArea(100f, 90f).miniFace)

        assertEquals(WidgetPowerAppearance.OFF, WidgetLayout.ORBIT.powerAppearance(false, true))
        assertEquals(WidgetPowerAppearance.SOLID, WidgetLayout.CONTROLS_ROW.powerAppearance(true, true))
        assertEquals(WidgetPowerAppearance.ROTATING_FLOWER, WidgetLayout.MINI.powerAppearance(true, true))
        // With the first argument false the result is OFF whatever the layout; with it true, MINI
        // and PANEL give a flower and CONTROLS_ROW a solid face.
        assertEquals(WidgetPowerAppearance.STILL_FLOWER, WidgetLayout.PANEL.powerAppearance(true, false))
    }

    @Test
    fun orbitPartsScaleWithTheSquareWithinTheirBounds() {
        val large = OrbitGeometry(WidgetArea(300f, 200f))
        val disk = floatArrayOf(large.side, large.diskSize, large.diskLeft, large.diskTop)
        assertArrayEquals(floatArrayOf(200f, 176f, 9f, 24f), disk, 0.001f)
        assertEquals(64f, large.powerSize)
        assertEquals(48f, large.pickSize)
        // Picks step by 52, their size of 48 plus a gap of 4.
        assertEquals(listOf(0f, 52f, 104f), (0..2).map(large::pickLeft))
        val small = OrbitGeometry(WidgetArea(100f, 120f))
        assertEquals(48f, small.flagTarget)
        assertEquals(32f, small.pickSize)
        // Three picks of 32 leave 2 on each gap.
        assertEquals(68f, small.pickLeft(2))
        // The three picks sit at falling heights, the last at the top edge.
        assertArrayEquals(floatArrayOf(15f, 5.5f, 0f), (0..2).map(small::pickTop).toFloatArray(), 0.001f)
    }

    @Test
    fun profileLabelsSplitTheFlagAndTheShortName() {
        assertEquals(
            WidgetProfileLabel("\uD83C\uDDE9\uD83C\uDDEA", "Frankfurt · fast", "Frankfurt"),
            WidgetProfileLabel.from(" \u200E\uD83C\uDDE9\uD83C\uDDEA  Frankfurt · fast "),
        )
        // The text before " | " also ends the short name.
        assertEquals(WidgetProfileLabel(null, "Home | backup", "Home"), WidgetProfileLabel.from("Home | backup"))
        // One regional indicator alone is no flag.
        assertEquals(null, WidgetProfileLabel.from("\uD83C\uDDE9 x").flag)
    }

    @Test
    fun aDoubleTapIsTwoTapsOnOneTargetWithinTheTimeout() {
        val tap = WidgetNameTap(400)
        assertFalse(tap.record(1, "name", 1000))
        assertTrue(tap.record(1, "name", 1399))
        // The pair closed the sequence, so a third tap starts a new one.
        assertFalse(tap.record(1, "name", 1500))
        // 1900 is exactly 400 after 1500, which no longer counts as within the timeout.
        assertFalse(tap.record(1, "name", 1900))
        // A tap from another first argument doesn't pair with the last one.
        assertFalse(tap.record(2, "name", 1950))
        assertFalse(tap.record(2, "flag", 2000))
        tap.clear()
        // Clearing forgets the tap at 2000, so this one starts afresh.
        assertFalse(tap.record(2, "flag", 2100))
    }
}
