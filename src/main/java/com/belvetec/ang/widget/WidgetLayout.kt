/*
 * Enumerates widget shapes; hasFlowerPower defaults to false, so it is set only where passed true.
 */
package com.belvetec.ang.widget

/**
 * A widget's shape.
 */
enum class WidgetLayout(
    val hasFlowerPower: Boolean = false
) {
    MINI(hasFlowerPower = true),

    /**
     * Both controls shapes take the default, so hasFlowerPower is false.
     */
    CONTROLS_ROW,

    CONTROLS_COLUMN,

    ORBIT(hasFlowerPower = true),

    PANEL(hasFlowerPower = true),

    PANEL_TALL(hasFlowerPower = true);
}
