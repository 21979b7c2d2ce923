/*
 * Chooses the clip shape for a book cover from the book's media flags.
 */
package com.pelrira.resources.ui.theme.views.book_cover

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

import com.pelrira.core.common.data.book_cover.ICoverBook

object CoverBookDefaults {
    fun baseShape(book: ICoverBook): Shape =
        when {
            // Checked first, so a book flagged both image and audio gets the sharp rectangle.
            book.isImage -> RectangleShape
            // Neither flag set gives 1 dp corners on the start side and 7 dp corners on the end
            // side.
            book.isAudio -> RoundedCornerShape(3.dp)
            else -> RoundedCornerShape(1.dp, 7.dp, 7.dp, 1.dp)
        }
}
