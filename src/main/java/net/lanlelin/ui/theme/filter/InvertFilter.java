/*
 * Inverts red, green and blue while keeping alpha. It works per pixel through filterRGB, or on a
 * whole Bitmap by drawing through a colour matrix onto a new bitmap and recycling the source.
 */
package net.lanlelin.ui.theme.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class InvertFilter extends PointFilter {
    private static Canvas canvas;
    private static Paint paint;

    public InvertFilter(int width, int height) {
        super(width, height);
        this.canFilterIndexColorModel = true;
    }

    @Override
    public String toString() {
        return "Colors/Invert";
    }

    @Override
    public Bitmap filter(Bitmap src) {
        // The canvas and the inverting paint are created once and shared by every instance.
        if (canvas == null) {
            canvas = new Canvas();
            paint = new Paint();
            // Each colour row computes 255 minus its channel; the last row passes alpha through.
            paint.setColorFilter(new ColorMatrixColorFilter(new float[]{
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0}));
        }

        Bitmap.Config config = src.getConfig();
        if (config == null) config = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        canvas.setBitmap(bitmap);
        canvas.drawBitmap(src, 0f, 0f, paint);
        try {
            canvas.setBitmap(null);
        } catch (NullPointerException e) {
        }

        src.recycle();

        return bitmap;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        // Bitwise NOT of a byte equals 255 minus that byte, so 0xFF102030 becomes 0xFFEFDFCF, with
        // alpha taken from the original.
        int a = rgb & 0xff000000;
        int r = (~rgb >> 16) & 0xff;
        int g = (~rgb >> 8) & 0xff;
        int b = ~rgb & 0xff;
        return a | r << 16 | g << 8 | b;
    }
}
