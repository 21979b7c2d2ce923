/*
 * Pass-through filter that returns its input unchanged. Unlike the drawing filters, its Bitmap
 * form neither copies nor recycles the source.
 */
package net.lanlelin.ui.theme.filter;

import android.graphics.Bitmap;

public class NoOpFilter extends BaseFilter {
    protected NoOpFilter(int width, int height) {
        super(width, height);
    }

    @Override
    public int[] filter(int[] inPixels) {
        return inPixels;
    }

    @Override
    public Bitmap filter(Bitmap src) {
        return src;
    }
}
