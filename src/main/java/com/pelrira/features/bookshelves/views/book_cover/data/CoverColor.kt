package com.pelrira.features.bookshelves.views.book_cover.data

import androidx.compose.ui.graphics.Color

/** A cover background colour (ARGB) and whether it is light, so that it takes dark text. */
class CoverColor(color: Int, val isLightColor: Boolean) {
    val value: Int = color
    val color: Color = Color(color)

    val blackText: Boolean
        get() = isLightColor
}
