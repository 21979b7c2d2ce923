package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

class Border(
    val Hairline: Dp,
    val Thin: Dp,
    val Base: Dp,
    val Solid: Dp,
    val Thick: Dp,
    val Massive: Dp
)
