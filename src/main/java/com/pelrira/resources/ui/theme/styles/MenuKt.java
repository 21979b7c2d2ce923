package com.pelrira.resources.ui.theme.styles;

import androidx.compose.ui.unit.Dp;

import com.pelrira.resources.ui.theme.data.styles.Menu;

public abstract class MenuKt {
    /**
     * Phone menu sizes, passed as seven Dp values in Menu constructor order. The values are not
     * sorted, so each value's slot depends on its position.
     */
    private static final Menu defaultMenuPhone = new Menu(
            Dp.constructor_impl(18),
            Dp.constructor_impl(48),
            Dp.constructor_impl(40),
            Dp.constructor_impl(26),
            Dp.constructor_impl(52),
            Dp.constructor_impl(20),
            Dp.constructor_impl(44),
            null
    );

    /**
     * Tablet menu sizes in the same seven slots. Every one is larger than the phone value in the
     * same slot.
     */
    private static final Menu defaultMenuTablet = new Menu(
            Dp.constructor_impl(21),
            Dp.constructor_impl(60),
            Dp.constructor_impl(52),
            Dp.constructor_impl(30),
            Dp.constructor_impl(71),
            Dp.constructor_impl(23),
            Dp.constructor_impl(68),
            null
    );

    public static final Menu getDefaultMenuPhone() {
        return defaultMenuPhone;
    }

    public static final Menu getDefaultMenuTablet() {
        return defaultMenuTablet;
    }
}
