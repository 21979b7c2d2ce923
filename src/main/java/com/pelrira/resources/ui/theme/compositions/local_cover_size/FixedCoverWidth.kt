/*
 * Works out how wide each cover tile is in a row that fills a parent width, given a size class and
 * a table of minimum tile widths. calcCoversCount decides how many covers fit, possibly a
 * fractional number that leaves a partly visible tail. calcWidth then divides the parent width
 * left after the gaps by that count. calcFontScale scales text by how much wider the class's
 * minimum tile is than the small one.
 */
package com.pelrira.resources.ui.theme.compositions.local_cover_size

import androidx.compose.ui.unit.Dp

import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDimension
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverTileMinWidthTable
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions.AbstractCoverWidth

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.truncate

open class FixedCoverWidth(
    private val dimension: CoverDimension,
    private val coverDisplayParams: CoverDisplayParams,
    private val minSizeTable: CoverTileMinWidthTable
) : AbstractCoverWidth() {
    override fun calcWidth(): Dp {
        coverDisplayParams.run {
            val coversCount = calcCoversCount()
            val allSpaces =
                spaceBetween.times(ceil(coversCount) - 1)
            val allCoversWidth = parentWidth - allSpaces
            // Example: with 3.5 covers and a 10dp gap there are three gaps, which take 30dp, so a
            // 400dp parent gives 370 / 3.5 ≈ 105.7dp per cover.
            return allCoversWidth / coversCount
        }
    }

    /**
     * Example: a 400dp parent, a 100dp minimum tile, a 10dp gap and tailPerc 50 start at 4 covers.
     * That becomes 4.5, which needs 490dp, then 3.5, which needs 380dp and fits.
     */
    fun calcCoversCount(): Float {
        coverDisplayParams.run {
            val minTileSize =
                when (dimension) {
                    CoverDimension.Large -> minSizeTable.large
                    CoverDimension.Default -> minSizeTable.default
                    CoverDimension.Small -> minSizeTable.small
                    CoverDimension.Mini -> minSizeTable.mini
                }
            var coverCountTmp = truncate(parentWidth / minTileSize)
            var increment = tailPerc.toFloat().div(100)

            // Add the tail fraction, then drop whole covers until tiles and gaps fit into the parent width
            do {
                coverCountTmp += increment
                val allSpaces =
                    spaceBetween.times(ceil(coverCountTmp) - 1)
                val allCoversWidth = minTileSize.times(coverCountTmp)
                val fullWidth = allCoversWidth + allSpaces
                if (parentWidth < fullWidth) {
                    increment = -1f
                } else {
                    break
                }
            } while (coverCountTmp > 0)

            val baseCoversCount =
                when (dimension) {
                    CoverDimension.Large -> minSizeTable.baseLargeCount
                    CoverDimension.Small -> minSizeTable.baseSmallCount
                    CoverDimension.Default -> minSizeTable.baseDefaultCount
                    CoverDimension.Mini -> minSizeTable.baseMiniCount
                }

            // The table's base count, plus the tail fraction when the base count is whole, is a
            // lower bound, so the result stays positive even if the loop drove the count to zero
            // or below.
            return max(
                coverCountTmp,
                when (baseCoversCount % 1f == 0f) {
                    true -> baseCoversCount + tailPerc.toFloat().div(100)
                    false -> baseCoversCount
                }
            )
        }
    }

    override fun calcFontScale(): Double {
        return when (dimension) {
            CoverDimension.Mini -> 1.1
            CoverDimension.Small -> 1.1
            // Dividing Dp by Dp gives a plain Float ratio.
            CoverDimension.Default -> minSizeTable.default / minSizeTable.small
            CoverDimension.Large -> minSizeTable.large / minSizeTable.small
        }.toDouble()
    }
}
