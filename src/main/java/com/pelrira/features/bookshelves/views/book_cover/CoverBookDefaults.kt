/*
 * Chooses a cover's clip shape: audio books get uniform 3dp corners, others 1dp corners on the
 * start side and 7dp on the end side.
 */
package com.pelrira.features.bookshelves.views.book_cover

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

import com.pelrira.core.common.data.book_cover.ICoverBook

internal object CoverBookDefaults {
    fun baseShape(book: ICoverBook): Shape =
        when {
            book.isAudio -> RoundedCornerShape(3.dp)
            else -> RoundedCornerShape(1.0.dp, 7.0.dp, 7.0.dp, 1.0.dp)
        }
}
