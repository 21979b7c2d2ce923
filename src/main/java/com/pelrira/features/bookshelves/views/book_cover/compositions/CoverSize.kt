/*
 * Derives a cover's width, height and two text styles from one AbstractCoverWidth, so width and
 * font scale always come from the same sizing strategy. Height is fixed at 1.5 times the width.
 */
package com.pelrira.features.bookshelves.views.book_cover.compositions

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.pelrira.resources.ui.theme.compositions.local_cover_size.data.abstractions.AbstractCoverWidth
import com.pelrira.resources.ui.theme.notoSansFamily

class CoverSize(
    coverWidth: AbstractCoverWidth,
    val isMultiColumns: Boolean = true
) {

    val width: Dp = coverWidth.calcWidth()
    val height: Dp = width * 3 / 2

    val textStyleAuthor: TextStyle
    val textStyleTitle: TextStyle

    init {
        val baseStyle = TextStyle(
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = notoSansFamily,
            letterSpacing = 0.sp,
            lineHeight = 16.sp
        )

        val fontScale = coverWidth.calcFontScale()

        // Size and line height scale together from the 11sp/16sp base. For example, a 1.1 font
        // scale gives the author style about 10.9sp/15.8sp and the title style about 9.7sp/14.1sp.
        textStyleAuthor = baseStyle.copy(fontSize = baseStyle.fontSize * 0.9 * fontScale, lineHeight = baseStyle.lineHeight * 0.9 * fontScale)
        textStyleTitle = baseStyle.copy(fontSize = baseStyle.fontSize * 0.8 * fontScale, lineHeight = baseStyle.lineHeight * 0.8 * fontScale)
    }

}
