package com.pelrira.resources.ui.theme.styles;

import androidx.compose.ui.unit.Dp;

import com.pelrira.resources.ui.theme.data.styles.Border;

public abstract class BorderKt {
    /**
     * The widths rise from 0.25dp to 4dp, in the order of the Border constructor's parameters.
     */
    private static final Border defaultBorderPhone = new Border(
            Dp.constructor_impl((float) 0.25),
            Dp.constructor_impl((float) 0.5),
            Dp.constructor_impl(1),
            Dp.constructor_impl(2),
            Dp.constructor_impl(3),
            Dp.constructor_impl(4),
            null
    );

    /**
     * Each tablet width is greater than or equal to the phone width in the same position, from
     * 0.5dp up to 5dp.
     */
    private static final Border defaultBorderTablet = new Border(
            Dp.constructor_impl((float) 0.5),
            Dp.constructor_impl((float) 0.75),
            Dp.constructor_impl((float) 1.25),
            Dp.constructor_impl(3),
            Dp.constructor_impl(4),
            Dp.constructor_impl(5),
            null
    );

    public static final Border getDefaultBorderPhone() {
        return defaultBorderPhone;
    }

    public static final Border getDefaultBorderTablet() {
        return defaultBorderTablet;
    }
}
