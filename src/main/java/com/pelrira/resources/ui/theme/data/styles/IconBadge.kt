/*
 * Groups four Dp spacings around an icon and its badge as one value.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

data class IconBadge(
    val mainIconHorizontalPaddingEnd: Dp,
    val badgePaddingStart: Dp,
    val badgePaddingBottom: Dp,
    val textHorizontalPadding: Dp,
)
