/*
 * Six border widths in Dp; without an equals override, instances compare by reference.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

class Border(
    val hairline: Dp,
    val thin: Dp,
    val base: Dp,
    val solid: Dp,
    val thick: Dp,
    val massive: Dp
)
