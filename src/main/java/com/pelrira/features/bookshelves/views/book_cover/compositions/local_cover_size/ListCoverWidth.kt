/*
 * Sizes list-layout covers as a percent of one column's width. There is one column under 600dp and
 * two otherwise, and the font scale is fixed at 1.1.
 */
package com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions.AbstractCoverWidth

class ListCoverWidth(
    private val coverDisplayParams: CoverDisplayParams,
    private val percent: Int = 33
) : AbstractCoverWidth() {

    fun columnsCount(): Int {
        return if (coverDisplayParams.parentWidth < 600.dp) 1 else 2
    }

    override fun calcWidth(): Dp {

        val coverCountByWidth = columnsCount()
        // For example, an 800dp parent with the default 33 percent gives 800 / 2 / 100 * 33 =
        // 132dp.
        return (coverDisplayParams.parentWidth / coverCountByWidth / 100) * percent
    }

    override fun calcFontScale(): Double {
        return 1.1
    }
}
