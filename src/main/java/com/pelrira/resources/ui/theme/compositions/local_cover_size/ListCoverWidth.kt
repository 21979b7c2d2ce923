/*
 * Sizes list covers as a percentage of one column's width, and uses two columns once the parent is
 * at least 600dp wide.
 */
package com.pelrira.resources.ui.theme.compositions.local_cover_size

import androidx.compose.ui.unit.Dp

import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.CoverDisplayParams
import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions.AbstractCoverWidth

class ListCoverWidth(
    private val coverDisplayParams: CoverDisplayParams,
    private val percent: Int = 33
) : AbstractCoverWidth() {

    fun columnsCount(): Int {
        return if (Dp(600f) <= coverDisplayParams.parentWidth) {
            2
        } else {
            1
        }
    }

    override fun calcWidth(): Dp {
        coverDisplayParams.run {
            // Example: a 900dp parent has two columns of 450dp, and with the default 33 percent
            // that is 450 / 100 * 33 = 148.5dp.
            return parentWidth.div(columnsCount()).div(100).times(percent)
        }
    }

    override fun calcFontScale() = 1.1
}
