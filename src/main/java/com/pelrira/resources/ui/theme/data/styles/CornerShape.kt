/*
 * Collects ten named corner shapes and maps five of them onto Material 3 Shapes. toShapes starts
 * from a default Shapes() and copies it with all five slots replaced, so no default slot value
 * remains in the result. sharp, subtle, bulky, bubble and rounded stay outside that mapping and
 * are read only from this class. equals, hashCode and toString cover all ten fields in declaration
 * order.
 */
package com.pelrira.resources.ui.theme.data.styles

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.graphics.Shape

/**
 * sharp is typed as plain Shape, while the other nine are CornerBasedShape. The Shapes slots take
 * CornerBasedShape values, so sharp cannot be handed to toShapes as written.
 */
class CornerShape(
    val sharp: Shape,
    val subtle: CornerBasedShape,
    val soft: CornerBasedShape,
    val smooth: CornerBasedShape,
    val fluent: CornerBasedShape,
    val curved: CornerBasedShape,
    val circular: CornerBasedShape,
    val bulky: CornerBasedShape,
    val bubble: CornerBasedShape,
    val rounded: CornerBasedShape,
) {

    /**
     * Converts [CornerShape] values to [Shapes] for [MaterialTheme].
     *
     * - [Shapes.extraSmall] -> [CornerShape.soft]
     * - [Shapes.small] -> [CornerShape.smooth]
     * - [Shapes.medium] -> [CornerShape.fluent]
     * - [Shapes.large] -> [CornerShape.curved]
     * - [Shapes.extraLarge] -> [CornerShape.circular]
     *
     */
    fun toShapes(): Shapes = Shapes().copy(
            extraSmall = soft,
            small = smooth,
            medium = fluent,
            large = curved,
            extraLarge = circular
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CornerShape) return false

        if (sharp != other.sharp) return false
        if (subtle != other.subtle) return false
        if (soft != other.soft) return false
        if (smooth != other.smooth) return false
        if (fluent != other.fluent) return false
        if (curved != other.curved) return false
        if (circular != other.circular) return false
        if (bulky != other.bulky) return false
        if (bubble != other.bubble) return false
        if (rounded != other.rounded) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds ten hashes, weighting earlier fields by higher powers of 31 with Int wraparound.
        // As a result, the same shape placed in different slots gives a different hash.
        var result = sharp.hashCode()
        result = 31 * result + subtle.hashCode()
        result = 31 * result + soft.hashCode()
        result = 31 * result + smooth.hashCode()
        result = 31 * result + fluent.hashCode()
        result = 31 * result + curved.hashCode()
        result = 31 * result + circular.hashCode()
        result = 31 * result + bulky.hashCode()
        result = 31 * result + bubble.hashCode()
        result = 31 * result + rounded.hashCode()
        return result
    }

    override fun toString(): String {
        return "CornerShape(" +
                "sharp=$sharp, " +
                "subtle=$subtle, " +
                "soft=$soft, " +
                "smooth=$smooth, " +
                "fluent=$fluent, " +
                "curved=$curved, " +
                "circular=$circular, " +
                "bulky=$bulky, " +
                "bubble=$bubble, " +
                "rounded=$rounded" +
                ")"
    }
}
