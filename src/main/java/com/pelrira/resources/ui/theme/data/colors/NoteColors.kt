/*
 * Holds six note Color values with the same hue names as HighlightColors, grouped in one immutable
 * data class.
 */
package com.pelrira.resources.ui.theme.data.colors

import androidx.compose.ui.graphics.Color

data class NoteColors(
    val noteColorRed: Color,
    val noteColorYellow: Color,
    val noteColorGreen: Color,
    val noteColorBlue: Color,
    val noteColorViolet: Color,
    val noteColorGray: Color,
)
