/*
 * Holds the follow-author bar height and its placement, which defaults to Bottom. Equality needs
 * both the Dp height and the Position to match.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.ui.unit.Dp

class FollowAuthorBarSize(
    val height: Dp,
    val position: Position = Position.Bottom
) {

    enum class Position { Bottom, BottomEnd }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FollowAuthorBarSize) return false

        if (height != other.height) return false
        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        var result = height.hashCode()
        // Enum hashCode is identity-based on the JVM, so this hash can differ between process runs
        // even for equal values.
        result = 31 * result + position.hashCode()
        return result
    }

    override fun toString(): String {
        return "FollowAuthorBarSize(height=$height, position=$position)"
    }
}
