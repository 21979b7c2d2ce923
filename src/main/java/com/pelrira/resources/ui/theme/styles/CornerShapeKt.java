package com.pelrira.resources.ui.theme.styles;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.unit.Dp;

import com.pelrira.resources.ui.theme.data.styles.CornerShape;

/**
 * The shapes run from a plain rectangle, through rounded corners of increasing radius, to a
 * circle. The position of each argument decides which CornerShape slot it fills.
 */
public abstract class CornerShapeKt {
    /**
     * Phone radii are 4, 8, 12, 16, 20, 24, 28 and 36dp. The step is 4dp except for the last one,
     * which is 8dp.
     */
    private static final CornerShape defaultCornerShapePhone = new CornerShape(
            RectangleShapeKt.getRectangleShape(),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(4)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(8)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(16)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(20)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(24)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(28)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(36)),
            RoundedCornerShapeKt.getCircleShape()
    );
    /**
     * Tablet radii are 6, 12, 16, 20, 24, 28, 32 and 44dp, each one larger than the phone value in
     * the same slot.
     */
    private static final CornerShape defaultCornerShapeTablet = new CornerShape(
            RectangleShapeKt.getRectangleShape(),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(6)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(16)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(20)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(24)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(28)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(32)),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(44)),
            RoundedCornerShapeKt.getCircleShape()
    );

    public static final CornerShape getDefaultCornerShapePhone() {
        return defaultCornerShapePhone;
    }

    public static final CornerShape getDefaultCornerShapeTablet() {
        return defaultCornerShapeTablet;
    }
}
