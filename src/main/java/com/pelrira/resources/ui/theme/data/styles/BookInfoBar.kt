/*
 * Holds the info bar height as a Dp; equality and hash depend on that height alone, so bars built
 * with the same Dp value are equal.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

class BookInfoBar(
    val height: Dp
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookInfoBar) return false

        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        return height.hashCode()
    }

    override fun toString(): String {
        return "BookInfoBar(height=$height)"
    }
}
