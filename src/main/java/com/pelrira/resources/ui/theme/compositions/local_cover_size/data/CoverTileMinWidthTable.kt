/*
 * Holds the minimum tile width for each cover size class, alongside the per-row counts those
 * widths were derived from. create divides a reference screen width, less edge paddings and gaps,
 * by each count. It keeps the raw counts as the lower bounds that FixedCoverWidth reads.
 */
package com.pelrira.resources.ui.theme.compositions.local_cover_size.data

import androidx.compose.ui.unit.Dp

import com.pelrira.resources.ui.theme.data.styles.Paddings

import kotlin.math.truncate

class CoverTileMinWidthTable private constructor(
    val mini: Dp,
    val small: Dp,
    val default: Dp,
    val large: Dp,
    //don't touch
    val baseMiniCount: Float,
    val baseSmallCount: Float,
    val baseDefaultCount: Float,
    val baseLargeCount: Float,
) {
    companion object {

        fun create(
            paddings: Paddings.LayoutPaddings,
            screenWidth: Dp,
            mini: Float,
            small: Float,
            default: Float,
            large: Float
        ): CoverTileMinWidthTable {
            return CoverTileMinWidthTable(
                mini = calcWidth(paddings, screenWidth, mini),
                small = calcWidth(paddings, screenWidth, small),
                default = calcWidth(paddings, screenWidth, default),
                large = calcWidth(paddings, screenWidth, large),
                baseMiniCount = mini,
                baseSmallCount = small,
                baseDefaultCount = default,
                baseLargeCount = large
            )
        }

        // A fractional count leaves a partly visible tail, so only one screen edge is counted
        private fun allSpaces(paddings: Paddings.LayoutPaddings, count: Float): Dp {
            // Example: with a 375dp screen, a 16dp edge and an 8dp gap, count 1.5 reserves 16 + 4
            // = 20dp and gives a 236.7dp tile. Count 2 reserves 32 + 8 = 40dp and gives 167.5dp.
            return if (truncate(count) < count) {
                paddings.screenEdgePortrait.plus(paddings.contentGapPortrait.times(count - 1))
            } else {
                paddings.screenEdgePortrait.times(2)
                    .plus(paddings.contentGapPortrait.times(count - 1))
            }
        }

        /**
         * The count must be positive. Gaps scale with the count minus one, fractional part
         * included.
         */
        private fun calcWidth(paddings: Paddings.LayoutPaddings, screenWidth: Dp, count: Float): Dp {
            return (screenWidth - allSpaces(paddings, count)) / count
        }
    }
}
