/*
 * Wraps one shadow Color; equals, hashCode and toString read only that field, so instances holding
 * equal colors compare equal and hash to the same value.
 */
package com.pelrira.resources.ui.theme.data.colors

import androidx.compose.ui.graphics.Color

class ShadowColors(
    private val shadow: Color
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShadowColors) return false

        if (shadow != other.shadow) return false

        return true
    }

    override fun hashCode(): Int {
        return shadow.hashCode()
    }

    override fun toString(): String {
        return "ShadowColors(shadow=$shadow)"
    }
}
