/*
 * Enumerates alignment values, resolving names case-insensitively and indices by ordinal, with
 * NONE as the fallback for null, unknown or out-of-range input.
 */
package net.lanlelin.ui.theme.model;

public enum Align {
    NONE,
    CENTER,
    START,
    END,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    FILL;

    private static final Align[] VALUES = values();

    public static Align valueOfString(final String value) {
        if (value == null) return NONE;
        for (final Align v: VALUES) {
            if (v.name().equalsIgnoreCase(value))
                return v;
        }
        return NONE;
    }

    public final int number = ordinal();

    public static Align valueOfInt(final int value) {
        // Valid range is 0..8: 3 gives END and 9 gives NONE.
        return value >= 0 && value < VALUES.length? VALUES[value]: NONE;
    }

    public static Align valueOf(final int value) {
        return value >= 0 && value < VALUES.length? VALUES[value]: NONE;
    }
}
