package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

/**
 * None is private and unreadable outside, but still takes part in equals, hashCode and copy.
 * Nothing checks that Micro through Gigantic grow in order.
 */
data class Paddings(
    val Layout: LayoutPaddings,
    private val None: Dp,
    val Micro: Dp,
    val ExtraSmall: Dp,
    val Small: Dp,
    val Medium: Dp,
    val Large: Dp,
    val ExtraLarge: Dp,
    val Huge: Dp,
    val ExtraHuge: Dp,
    val Gigantic: Dp,
) {

    /**
     * Portrait and landscape values are kept apart so each orientation picks its own edge and gap.
     */
    data class LayoutPaddings(
        val ScreenEdgePortrait: Dp,
        val ContentGapPortrait: Dp,
        val ScreenEdgeLandscape: Dp,
        val ContentGapLandscape: Dp,
    )
}
