package com.pelrira.resources.ui.theme.styles;

import androidx.compose.ui.unit.Dp;

import com.pelrira.resources.ui.theme.data.styles.IconSwitch;

public abstract class IconSwitchKt {
    /**
     * Phone switch sizes, passed in IconSwitch constructor order: 84, 44 and 20dp.
     */
    private static final IconSwitch defaultIconSwitchPhone = new IconSwitch(
            Dp.constructor_impl(84),
            Dp.constructor_impl(44),
            Dp.constructor_impl(20),
            null
    );

    /**
     * Tablet switch sizes in the same order, each larger than the phone value: 114, 63 and 23dp.
     */
    private static final IconSwitch defaultIconSwitchTablet = new IconSwitch(
            Dp.constructor_impl(114),
            Dp.constructor_impl(63),
            Dp.constructor_impl(23),
            null
    );

    public static final IconSwitch getDefaultIconSwitchPhone() {
        return defaultIconSwitchPhone;
    }

    public static final IconSwitch getDefaultIconSwitchTablet() {
        return defaultIconSwitchTablet;
    }
}
