package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

/**
 * none is private and unreadable outside, but still takes part in equals, hashCode and copy.
 * Nothing checks that micro through gigantic grow in order.
 */
data class Paddings(
    val layout: LayoutPaddings,
    private val none: Dp,
    val micro: Dp,
    val extraSmall: Dp,
    val small: Dp,
    val medium: Dp,
    val large: Dp,
    val extraLarge: Dp,
    val huge: Dp,
    val extraHuge: Dp,
    val gigantic: Dp,
) {

    /**
     * Portrait and landscape values are kept apart so each orientation picks its own edge and gap.
     */
    data class LayoutPaddings(
        val screenEdgePortrait: Dp,
        val contentGapPortrait: Dp,
        val screenEdgeLandscape: Dp,
        val contentGapLandscape: Dp,
    )
}
