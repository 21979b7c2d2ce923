package com.pelrira.resources.ui.theme.styles;

import androidx.compose.ui.unit.Dp;

import com.pelrira.resources.ui.theme.data.styles.Paddings;

public abstract class PaddingsKt {
    /**
     * Layout paddings come first. They are followed by a 0dp step and then nine steps rising by
     * 4dp, from 4dp to 36dp.
     */
    private static final Paddings defaultPaddingsPhone = new Paddings(
            new Paddings.LayoutPaddings(
                    Dp.constructor_impl(20),
                    Dp.constructor_impl(12),
                    Dp.constructor_impl(24),
                    Dp.constructor_impl(16),
                    null
            ),
            Dp.constructor_impl(0),
            Dp.constructor_impl(4),
            Dp.constructor_impl(8),
            Dp.constructor_impl(12),
            Dp.constructor_impl(16),
            Dp.constructor_impl(20),
            Dp.constructor_impl(24),
            Dp.constructor_impl(28),
            Dp.constructor_impl(32),
            Dp.constructor_impl(36),
            null
    );

    /**
     * In the tablet steps, the first step after zero is 8dp and then the steps rise by 4dp to
     * 40dp. Each step is one notch above the phone value at the same position.
     */
    private static final Paddings defaultPaddingsTablet = new Paddings(
            new Paddings.LayoutPaddings(
                    Dp.constructor_impl(32),
                    Dp.constructor_impl(20),
                    Dp.constructor_impl(40),
                    Dp.constructor_impl(20),
                    null
            ),
            Dp.constructor_impl(0),
            Dp.constructor_impl(8),
            Dp.constructor_impl(12),
            Dp.constructor_impl(16),
            Dp.constructor_impl(20),
            Dp.constructor_impl(24),
            Dp.constructor_impl(28),
            Dp.constructor_impl(32),
            Dp.constructor_impl(36),
            Dp.constructor_impl(40),
            null
    );

    public static final Paddings getDefaultPaddingsPhone() {
        return defaultPaddingsPhone;
    }

    public static final Paddings getDefaultPaddingsTablet() {
        return defaultPaddingsTablet;
    }
}
