/*
 * Decides how many covers of one dimension fit across the parent width. The count may be
 * fractional, so a trailing cover can be partly visible. The width left after gaps is then divided
 * by that count. calcCoversCount reads the dimension's min width and base count from the table.
 * calcWidth builds on that count, and calcFontScale scales text relative to Small's min width.
 */
package com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size

import androidx.compose.ui.unit.Dp

import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data.CoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions.AbstractCoverWidth

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.truncate

class FixedCoverWidth(
    private val dimension: CoverDimension,
    private val coverDisplayParams: CoverDisplayParams,
    private val minSizeTable: CoverTileMinWidthTable
) : AbstractCoverWidth() {

    /**
     * Gaps are counted from the rounded-up count. For example, 360dp parent, 8dp spacing and 2.5
     * covers gives (360 - 8 * 2) / 2.5 = 137.6dp.
     */
    override fun calcWidth(): Dp {
        val coverCount = calcCoversCount()
        val commonSpace = coverDisplayParams.spaceBetween * (ceil(coverCount) - 1)
        return (coverDisplayParams.parentWidth - commonSpace) / coverCount
    }

    fun calcCoversCount(): Float {
        val minWidth = when (dimension) {
            CoverDimension.Mini -> minSizeTable.mini
            CoverDimension.Small -> minSizeTable.small
            CoverDimension.Default -> minSizeTable.default
            CoverDimension.Large -> minSizeTable.large
        }
        // Start with the tail fraction added, then step down by whole covers until they fit the parent width
        var autoCount = truncate(coverDisplayParams.parentWidth / minWidth)
        var shift = coverDisplayParams.tailPerc / 100f
        do {
            autoCount += shift
            // In a do-while, continue jumps to the loop test, so a nonpositive count ends the
            // loop. The max below then replaces that count.
            if (autoCount <= 0) continue
            val coversWidth = minWidth * autoCount
            val commonSpace = coverDisplayParams.spaceBetween * (ceil(autoCount) - 1)
            val autoWidth = coversWidth + commonSpace
            val isFit = coverDisplayParams.parentWidth >= autoWidth
            if (isFit) break
            shift = -1f
        } while (autoCount > 0)

        val fixedValue = when (dimension) {
            CoverDimension.Mini -> minSizeTable.baseMiniCount
            CoverDimension.Small -> minSizeTable.baseSmallCount
            CoverDimension.Default -> minSizeTable.baseDefaultCount
            CoverDimension.Large -> minSizeTable.baseLargeCount
        }.let {
            // A whole base count also gets the tail fraction, so 3 with tailPerc 50 becomes 3.5,
            // while 2.5 stays unchanged.
            if (it % 1f == 0f) it + (coverDisplayParams.tailPerc / 100f) else it
        }
        // The table's base count is a floor, even when fewer covers fit by min width.
        return max(autoCount, fixedValue)
    }

    override fun calcFontScale(): Double {
        return when (dimension) {
            CoverDimension.Mini,
            CoverDimension.Small -> 1.1

            // Font scale is the ratio of this dimension's min width to Small's.
            CoverDimension.Default -> (minSizeTable.default / minSizeTable.small).toDouble()
            CoverDimension.Large -> (minSizeTable.large / minSizeTable.small).toDouble()
        }
    }
}
