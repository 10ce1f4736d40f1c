/*
 * Small pure helpers decide the widget's chips, its active guid and its size threshold.
 */
package com.belvetec.ang.widget

fun serverWidgetChips(
    visible: List<String>,
    current: String?,
): List<String> {
    val default = visible.firstOrNull() ?: return emptyList()
    // With visible [a,b,c], current a gives [a,b] and current c gives [a,c].
    val selected = current?.takeIf { it != default && it in visible } ?: visible.getOrNull(1)
    return listOfNotNull(default, selected)
}

fun serverWidgetActiveGuid(
    confirmed: String?,
    selected: String?,
) = confirmed ?: selected

fun serverWidgetShowsChips(
    width: Float,
    height: Float,
) = width >= 300f && height >= 285f
