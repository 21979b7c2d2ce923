/*
 * Holds six highlight Color values, one per hue from red through violet to gray, in one immutable
 * data class.
 */
package com.pelrira.resources.ui.theme.data.colors

import androidx.compose.ui.graphics.Color

data class HighlightColors(
    val highlightColorRed: Color,
    val highlightColorYellow: Color,
    val highlightColorGreen: Color,
    val highlightColorBlue: Color,
    val highlightColorViolet: Color,
    val highlightColorGray: Color,
)
