/*
 * Multiplies every channel, alpha included, by a fixed ARGB colour, with 255 acting as one.
 * filterRGB does this per pixel in integer arithmetic. The Bitmap form draws through a PorterDuff
 * MULTIPLY colour filter onto a new bitmap and recycles the source.
 */
package net.lanlelin.ui.theme.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class MultiplayFilter extends PointFilter {
    private final int color;
    private static Canvas canvas;
    private static Paint paint;
    private ColorFilter filter;

    protected MultiplayFilter(int width, int height, int color) {
        super(width, height);
        this.color = color;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        int rs = (rgb >> 16) & 0xff;
        int gs = (rgb >> 8) & 0xff;
        int bs = rgb & 0xff;
        int as = (rgb >> 24) & 0xff;
        int ld = color;
        int rd = (ld >> 16) & 0xff;
        int gd = (ld >> 8) & 0xff;
        int bd = ld & 0xff;
        int ad = (ld >> 24) & 0xff;

        // Integer division truncates: channel 200 times colour 128 gives 25600/255 = 100.
        rs = ((rs * rd) / 255);
        gs = ((gs * gd) / 255);
        bs = ((bs * bd) / 255);
        as = ((as * ad) / 255);

        return (PixelUtils.clamp(as) << 24) |
                (PixelUtils.clamp(rs) << 16) |
                (PixelUtils.clamp(gs) << 8) |
                PixelUtils.clamp(bs);
    }

    @Override
    public Bitmap filter(Bitmap src) {
        if (canvas == null) {
            canvas = new Canvas();
            paint = new Paint();
        }
        // The paint is static and shared by all instances, so each call reinstalls this instance's
        // filter when the paint holds another instance's; the filter object itself is built once
        // per instance.
        if (this.filter == null) this.filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        ColorFilter colorFilter = paint.getColorFilter();
        if (colorFilter != this.filter) paint.setColorFilter(this.filter);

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
}
