/*
 * Cover colour held as an int and a blackText flag; equality and hash use just those two.
 */
package com.pelrira.resources.ui.theme.views.book_cover.data

import androidx.compose.ui.graphics.Color

class CoverColor(val value: Int, val blackText: Boolean) {
    /**
     * Derived from value, so it is left out of equals.
     */
    val color: Color = Color(value)

    override fun equals(other: Any?): Boolean =
        this === other || (other is CoverColor && value == other.value && blackText == other.blackText)

    override fun hashCode(): Int = value.hashCode() * 31 + blackText.hashCode()

    override fun toString(): String = "CoverColor(value=$value, blackText=$blackText)"
}
