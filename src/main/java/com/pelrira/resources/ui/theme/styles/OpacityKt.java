package com.pelrira.resources.ui.theme.styles;

import com.pelrira.resources.ui.theme.data.styles.Opacity;

public abstract class OpacityKt {
    /**
     * Alpha levels from 0 (fully transparent) to 1 (fully opaque), ascending in constructor order.
     */
    private static final Opacity defaultOpacityPhone = new Opacity(
            0.0f,
            0.08F,
            0.12f,
            0.16f,
            0.32f,
            0.52f,
            0.68f,
            0.8f,
            1.0f
    );

    /**
     * Holds the same levels as the phone set. It is a separate instance, but equals treats the two
     * as equal.
     */
    private static final Opacity defaultOpacityTablet = new Opacity(
            0.0f,
            0.08f,
            0.12f,
            0.16f,
            0.32f,
            0.52f,
            0.68f,
            0.8f,
            1.0f
    );

    public static final Opacity getDefaultOpacityPhone() {
        return defaultOpacityPhone;
    }

    public static final Opacity getDefaultOpacityTablet() {
        return defaultOpacityTablet;
    }
}
