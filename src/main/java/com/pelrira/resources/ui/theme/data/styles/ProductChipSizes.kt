/*
 * Nothing checks that minWidth stays at or below maxWidth, or that height is positive.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

data class ProductChipSizes(
    val minWidth: Dp,
    val maxWidth: Dp,
    val height: Dp,
)
