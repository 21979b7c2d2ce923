/*
 * Enumerates action bar styles and maps strings or indices to them, with NONE as the fallback for
 * null, unknown or out-of-range input.
 */
package net.lanlelin.ui.theme.model;

public enum ActionBarStyle {
    NONE,
    LIST,
    TABS,
    STANDARD;

    private static final ActionBarStyle[] VALUES = values();

    public static ActionBarStyle valueOfString(final String value) {
        if (value == null) return NONE;
        for (final ActionBarStyle mode: VALUES) {
            // Case-insensitive, so "tabs" gives TABS.
            if (mode.name().equalsIgnoreCase(value))
                return mode;
        }
        return NONE;
    }

    public final int number = ordinal();

    public static ActionBarStyle valueOfInt(final int value) {
        // Only 0..3 are valid: 2 gives TABS and 4 gives NONE.
        return value >= 0 && value < VALUES.length? VALUES[value]: NONE;
    }

    public static ActionBarStyle valueOf(final int value) {
        return value >= 0 && value < VALUES.length? VALUES[value]: NONE;
    }
}
