/*
 * Mirrors an image left to right. The array form swaps pixels in place in a row-major array; the
 * Bitmap form draws through a negative-x scale onto a new bitmap of the filter's size.
 */
package net.lanlelin.ui.theme.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class FlipFilter extends BaseFilter {
    private static Canvas canvas;
    private Matrix matrix;

    protected FlipFilter(int width, int height) {
        super(width, height);
    }

    @Override
    public int[] filter(int[] inPixels) {
        // Each row is reversed by swapping its ends inward: the 4-wide row [a,b,c,d] becomes
        // [d,c,b,a], and on odd widths the middle pixel stays put.
        for (int y = 0; y < height; y++) {
            int p1 = y * width;
            int p2 = p1 + width - 1;
            while (p1 < p2) {
                int pixel1 = inPixels[p1];
                int pixel2 = inPixels[p2];
                inPixels[p1] = pixel2;
                inPixels[p2] = pixel1;
                p1++;
                p2--;
            }
        }

        return inPixels;
    }

    @Override
    public Bitmap filter(Bitmap src) {
        if (canvas == null) canvas = new Canvas();
        if (matrix == null) {
            matrix = new Matrix();
            // Scaling x by -1 about width/2 maps x to width - x, which keeps the mirrored image
            // inside the output.
            matrix.setScale(-1f, 1f, width * 0.5f, 0f);
        }

        Bitmap.Config config = src.getConfig();
        if (config == null) config = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        canvas.setBitmap(bitmap);
        canvas.drawBitmap(src, matrix, null);
        try {
            canvas.setBitmap(null);
        } catch (NullPointerException e) {
        }

        // The source is recycled, so callers may use only the returned bitmap afterwards.
        src.recycle();

        return bitmap;
    }
}
