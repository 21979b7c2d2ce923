package com.pelrira.resources.ui.theme.styles;

import androidx.compose.ui.unit.Dp;

import com.pelrira.resources.ui.theme.data.styles.IconBadge;

public abstract class IconBadgeKt {
    /**
     * Phone badge sizes. Only the second value differs from the tablet set: 10dp here against 8dp
     * there.
     */
    private static final IconBadge defaultIconBadgePhone = new IconBadge(
            Dp.constructor_impl(5),
            Dp.constructor_impl(10),
            Dp.constructor_impl(15),
            Dp.constructor_impl(5),
            null
    );

    /**
     * The tablet second value is smaller than the phone one, unlike most other tablet sizes.
     */
    private static final IconBadge defaultIconBadgeTablet = new IconBadge(
            Dp.constructor_impl(5),
            Dp.constructor_impl(8),
            Dp.constructor_impl(15),
            Dp.constructor_impl(5),
            null
    );

    public static final IconBadge getDefaultIconBadgePhone() {
        return defaultIconBadgePhone;
    }

    public static final IconBadge getDefaultIconBadgeTablet() {
        return defaultIconBadgeTablet;
    }
}
