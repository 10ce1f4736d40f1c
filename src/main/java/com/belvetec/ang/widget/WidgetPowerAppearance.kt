package com.belvetec.ang.widget

/**
 * How the power control is drawn.
 */
enum class WidgetPowerAppearance {
    OFF,
    SOLID,
    STILL_FLOWER,
    ROTATING_FLOWER
}
