/*
 * Holds a width, height and icon size in Dp; nothing checks that the icon fits.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

data class IconSwitch(
    val width: Dp,
    val height: Dp,
    val iconSize: Dp,
)
