/*
 * Wraps a single rating Color; equals, hashCode and toString read only that color, so two
 * instances built from equal colors compare equal and hash alike.
 */
package com.pelrira.resources.ui.theme.data.colors

import androidx.compose.ui.graphics.Color

class RatingColors(
    val rating: Color
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RatingColors) return false

        if (rating != other.rating) return false

        return true
    }

    override fun hashCode(): Int {
        return rating.hashCode()
    }

    override fun toString(): String {
        return "RatingColors(rating=$rating)"
    }
}
