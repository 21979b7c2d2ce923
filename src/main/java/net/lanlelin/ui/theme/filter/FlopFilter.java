/*
 * Mirrors an image top to bottom. The array form swaps whole rows in place in a row-major array;
 * the Bitmap form draws through a negative-y scale onto a new bitmap of the filter's size.
 */
package net.lanlelin.ui.theme.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class FlopFilter extends BaseFilter {
    private static Canvas canvas;
    private Matrix matrix;

    protected FlopFilter(int width, int height) {
        super(width, height);
    }

    @Override
    public int[] filter(int[] inPixels) {
        int h2 = height - 1;
        // Rows y and h2 close in from both ends: with height 3, rows 0 and 2 swap and row 1 stays.
        for (int y = 0; y < h2; y++, h2--) {
            int yx = y * width;
            int hx = h2 * width;
            for (int x = 0; x < width; x++) {
                int pixel1 = inPixels[yx + x];
                int pixel2 = inPixels[hx + x];
                inPixels[yx + x] = pixel2;
                inPixels[hx + x] = pixel1;
            }
        }

        return inPixels;
    }

    @Override
    public Bitmap filter(Bitmap src) {
        if (canvas == null) canvas = new Canvas();
        if (matrix == null) {
            matrix = new Matrix();
            // Scaling y by -1 about height/2 maps y to height - y.
            matrix.setScale(1f, -1f, 0f, height * 0.5f);
        }

        Bitmap.Config config = src.getConfig();
        if (config == null) config = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        canvas.setBitmap(bitmap);
        canvas.drawBitmap(src, matrix, null);

        // Detaches the output from the shared static canvas; any NullPointerException from this
        // call is swallowed, so the result is still returned.
        try {
            canvas.setBitmap(null);
        } catch (NullPointerException e) {
        }

        // Recycles the input; only the returned bitmap stays usable.
        src.recycle();

        return bitmap;
    }
}
