/*
 * Holds a parent width, a spacing between items, and a tail percentage that defaults to zero.
 */
package com.pelrira.features.bookshelves.views.book_cover.compositions.local_cover_size.data

import androidx.compose.ui.unit.Dp

data class CoverDisplayParams(val parentWidth: Dp, val spaceBetween: Dp, val tailPerc: Int = 0)
