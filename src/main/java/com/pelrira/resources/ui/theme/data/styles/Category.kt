/*
 * Holds a category element's icon sizes and height bounds as Dp values. equals, hashCode and
 * toString cover all four fields in the order leading icon, trailing icon, max height, min height.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

class Category(
    val leadingIconSize: Dp,
    val trailingIconSize: Dp,
    val maxHeight: Dp,
    val minHeight: Dp
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Category) return false

        if (leadingIconSize != other.leadingIconSize) return false
        if (trailingIconSize != other.trailingIconSize) return false
        if (maxHeight != other.maxHeight) return false
        if (minHeight != other.minHeight) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field's weight depends on its position in the fold, so swapping the maxHeight and
        // minHeight values gives a different hash.
        var result = leadingIconSize.hashCode()
        result = 31 * result + trailingIconSize.hashCode()
        result = 31 * result + maxHeight.hashCode()
        result = 31 * result + minHeight.hashCode()
        return result
    }

    override fun toString(): String {
        return "Category(leadingIconSize=$leadingIconSize, trailingIconSize=$trailingIconSize, maxHeight=$maxHeight, minHeight=$minHeight)"
    }
}
