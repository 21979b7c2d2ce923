/*
 * Holds five page Color values, from white through light gray, dark gray and sepia to black, each
 * named with a Fixed suffix.
 */
package com.pelrira.resources.ui.theme.data.colors

import androidx.compose.ui.graphics.Color

data class PageColors(
    val pageColorWhiteFixed: Color,
    val pageColorLightGrayFixed: Color,
    val pageColorDarkGrayFixed: Color,
    val pageColorSepiaFixed: Color,
    val pageColorBlackFixed: Color
)
