/*
 * Keeps one shared CustomStyles built when the class loads from false, false, 3 and null, and
 * returns that same instance on every call.
 */
package com.pelrira.resources.ui.theme.styles;

import com.pelrira.resources.ui.theme.data.styles.CustomStyles;

public abstract class CustomStylesKt {
    private static final CustomStyles defaultCustomStyles = new CustomStyles(
            false,
            false,
            3,
            null
    );

    public static final CustomStyles getDefaultCustomStyles() {
        return defaultCustomStyles;
    }
}
