/*
 * Picks the power face: off when stopped, then solid, rotating or still flower.
 */
package com.belvetec.ang.widget

internal fun WidgetLayout.powerAppearance(running: Boolean, allowMotion: Boolean): WidgetPowerAppearance = when {
    !running -> WidgetPowerAppearance.OFF
    !hasFlowerPower -> WidgetPowerAppearance.SOLID
    allowMotion -> WidgetPowerAppearance.ROTATING_FLOWER
    else -> WidgetPowerAppearance.STILL_FLOWER
}
