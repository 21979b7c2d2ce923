package net.lanlelin.ui.theme.filter;

/**
 * Pixel helpers for the filters.
 */
public final class PixelUtils {
    private PixelUtils() {
    }

    /**
     * Limits a channel value to 0..255.
     */
    public static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
