package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.graphics.Shape

class CornerShape(
    val Sharp: Shape,
    val Subtle: CornerBasedShape,
    val Soft: CornerBasedShape,
    val Smooth: CornerBasedShape,
    val Fluent: CornerBasedShape,
    val Curved: CornerBasedShape,
    val Circular: CornerBasedShape,
    val Bulky: CornerBasedShape,
    val Bubble: CornerBasedShape,
    val Rounded: CornerBasedShape,
) {

    /**
     * Converts [CornerShape] values to [Shapes] for [MaterialTheme].
     *
     * - [Shapes.extraSmall] -> [CornerShape.Soft]
     * - [Shapes.small] -> [CornerShape.Smooth]
     * - [Shapes.medium] -> [CornerShape.Fluent]
     * - [Shapes.large] -> [CornerShape.Curved]
     * - [Shapes.extraLarge] -> [CornerShape.Circular]
     *
     */
    fun toShapes(): Shapes = Shapes().copy(
            extraSmall = Soft,
            small = Smooth,
            medium = Fluent,
            large = Curved,
            extraLarge = Circular
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CornerShape) return false

        if (Sharp != other.Sharp) return false
        if (Subtle != other.Subtle) return false
        if (Soft != other.Soft) return false
        if (Smooth != other.Smooth) return false
        if (Fluent != other.Fluent) return false
        if (Curved != other.Curved) return false
        if (Circular != other.Circular) return false
        if (Bulky != other.Bulky) return false
        if (Bubble != other.Bubble) return false
        if (Rounded != other.Rounded) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Sharp.hashCode()
        result = 31 * result + Subtle.hashCode()
        result = 31 * result + Soft.hashCode()
        result = 31 * result + Smooth.hashCode()
        result = 31 * result + Fluent.hashCode()
        result = 31 * result + Curved.hashCode()
        result = 31 * result + Circular.hashCode()
        result = 31 * result + Bulky.hashCode()
        result = 31 * result + Bubble.hashCode()
        result = 31 * result + Rounded.hashCode()
        return result
    }

    override fun toString(): String {
        return "CornerShape(" +
                "Sharp=$Sharp, " +
                "Subtle=$Subtle, " +
                "Soft=$Soft, " +
                "Smooth=$Smooth, " +
                "Fluent=$Fluent, " +
                "Curved=$Curved, " +
                "Circular=$Circular, " +
                "Bulky=$Bulky, " +
                "Bubble=$Bubble, " +
                "Rounded=$Rounded" +
                ")"
    }
}
