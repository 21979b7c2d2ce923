/*
 * Groups six brand Color values into one immutable value; as a data class, copy() can override
 * single colors.
 */
package com.pelrira.resources.ui.theme.data.colors

import androidx.compose.ui.graphics.Color

data class BrandColors(
    val emeraldGreenAccent: Color,
    val yellowEverAfter: Color,
    val redSuspense: Color,
    val blueCrime: Color,
    val neverEndingNavy: Color,
    val purplePrince: Color,
)
