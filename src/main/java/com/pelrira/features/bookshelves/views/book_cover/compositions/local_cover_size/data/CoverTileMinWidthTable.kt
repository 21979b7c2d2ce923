/*
 * Computes one tile width for each of four tile sizes, so that the requested number of tiles fits
 * across a parent width, and keeps each count next to its width. create calls calcWidth once per
 * count. calcWidth subtracts the edge and gap paddings from allSpaces and divides what is left by
 * the count.
 */
package com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data

import androidx.compose.ui.unit.Dp
import com.pelrira.resources.ui.theme.data.styles.Paddings
import kotlin.math.truncate

/**
 * The constructor is private, so instances come only from create.
 */
class CoverTileMinWidthTable private constructor(
    // width
    val mini: Dp,
    val small: Dp,
    val default: Dp,
    val large: Dp,

    // base count
    val baseMiniCount: Float,
    val baseSmallCount: Float,
    val baseDefaultCount: Float,
    val baseLargeCount: Float
) {
    companion object {
        private fun allSpaces(layoutPaddings: Paddings.LayoutPaddings, widthCount: Float): Dp {
            // A fractional count reserves one screen edge, and a whole count reserves two. With an
            // edge of 16 dp, a gap of 8 dp and a parent of 400 dp, a count of 2.5 leaves (400 −
            // 28) / 2.5 = 148.8 dp, and a count of 3 leaves (400 − 48) / 3 ≈ 117.3 dp.
            if (truncate(widthCount) < widthCount) {
                // fractional count -> screen edge padding only once
                return layoutPaddings.screenEdgePortrait + layoutPaddings.contentGapPortrait * (widthCount - 1f)
            } else {
                // whole count -> screen edge padding on both sides
                return layoutPaddings.screenEdgePortrait * 2 + layoutPaddings.contentGapPortrait * (widthCount - 1f)
            }
        }

        private fun calcWidth(
            layoutPaddings: Paddings.LayoutPaddings,
            parentWidth: Dp,
            widthCount: Float
        ): Dp = (parentWidth - allSpaces(layoutPaddings, widthCount)) / widthCount

        fun create(
            layoutPaddings: Paddings.LayoutPaddings,
            parentWidth: Dp,
            miniCount: Float,
            smallCount: Float,
            defaultCount: Float,
            largeCount: Float
        ): CoverTileMinWidthTable =
            CoverTileMinWidthTable(
                calcWidth(layoutPaddings, parentWidth, miniCount),
                calcWidth(layoutPaddings, parentWidth, smallCount),
                calcWidth(layoutPaddings, parentWidth, defaultCount),
                calcWidth(layoutPaddings, parentWidth, largeCount),
                miniCount,
                smallCount,
                defaultCount,
                largeCount
            )
    }
}
