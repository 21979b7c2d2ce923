/*
 * Base for image filters whose size is fixed at construction. Each offers a pixel-array form and a
 * Bitmap form of the same transform.
 */
package net.lanlelin.ui.theme.filter;

import android.graphics.Bitmap;

public abstract class BaseFilter {
    protected final int width;
    protected final int height;

    protected BaseFilter(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract int[] filter(int[] inPixels);

    public abstract Bitmap filter(Bitmap src);

}
