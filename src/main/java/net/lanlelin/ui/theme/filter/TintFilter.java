/*
 * Blends each pixel with a fixed ARGB colour under a PorterDuff mode. The colour plays the
 * Porter-Duff source and the pixel the destination, even though the variables are prefixed s for
 * pixel and d for colour. filterRGB blends 8-bit channels taken straight from the packed ints. The
 * Bitmap form draws through a PorterDuffColorFilter onto a new bitmap and recycles the source. A
 * null mode becomes DST, which leaves pixels unchanged.
 */
package net.lanlelin.ui.theme.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class TintFilter extends PointFilter {
    private final int color;
    private PorterDuff.Mode mode;
    private static Canvas canvas;
    private static Paint paint;
    private ColorFilter filter;

    protected TintFilter(int width, int height, int color, PorterDuff.Mode mode) {
        super(width, height);
        this.color = color;
        this.mode = mode == null ? PorterDuff.Mode.DST : mode;
    }

    @Override
    public int filterRGB(int x, int y, int rgb) {
        int sa = (rgb >> 24) & 0xff;
        int sr = (rgb >> 16) & 0xff;
        int sg = (rgb >> 8) & 0xff;
        int sb = rgb & 0xff;

        int color = this.color;
        int da = (color >> 24) & 0xff;
        int dr = (color >> 16) & 0xff;
        int dg = (color >> 8) & 0xff;
        int db = color & 0xff;

        // Modes without a case, DST among them, take the default branch and return the pixel
        // unchanged.
        switch (this.mode) {
            // Pixel 0xFF808080 with colour 0xFFFF0000 gives red 128*255/255 = 128 and green and
            // blue 0, so the result is 0xFF800000.
            case MULTIPLY:
                sa = sa * da / 255;
                sr = sr * dr / 255;
                sg = sg * dg / 255;
                sb = sb * db / 255;

                return (PixelUtils.clamp(sa) << 24) |
                        (PixelUtils.clamp(sr) << 16) |
                        (PixelUtils.clamp(sg) << 8) |
                        PixelUtils.clamp(sb);

            // Sums can pass 255 (red 200 plus 100 gives 300), so each sum goes through
            // PixelUtils.clamp before packing.
            case ADD:
                sa += da;
                sr += dr;
                sg += dg;
                sb += db;

                return (PixelUtils.clamp(sa) << 24) |
                        (PixelUtils.clamp(sr) << 16) |
                        (PixelUtils.clamp(sg) << 8) |
                        PixelUtils.clamp(sb);

            case CLEAR:
                return 0;
            case SRC:
                return this.color;
            // Pixel over colour: the colour shows only through the pixel's missing alpha.
            case DST_OVER: {
                int a = 255 - sa;
                sa += a * da / 255;
                sr += a * dr / 255;
                sg += a * dg / 255;
                sb += a * db / 255;
                break;
            }
            // Colour over pixel: colour 0x80FF0000 on opaque blue gives a = 127, so alpha 255, red
            // 255 and blue 127*255/255 = 127.
            case SRC_OVER: {
                int a = 255 - da;
                sa = da + a * sa / 255;
                sr = dr + a * sr / 255;
                sg = dg + a * sg / 255;
                sb = db + a * sb / 255;
                break;
            }
            // RGB is computed before sa is overwritten, because it needs the pixel's original
            // alpha to keep the colour only where the pixel is.
            case SRC_IN: {
                sr = dr * sa / 255;
                sg = dg * sa / 255;
                sb = db * sa / 255;
                sa = sa * da / 255;
                break;
            }
            case DST_IN: {
                sr = sr * da / 255;
                sg = sg * da / 255;
                sb = sb * da / 255;
                sa = sa * da / 255;
                break;
            }
            // Scales the pixel by the colour's missing alpha, so an opaque colour clears it.
            case DST_OUT: {
                int a = 255 - da;
                sa = sa * a / 255;
                sr = sr * a / 255;
                sg = sg * a / 255;
                sb = sb * a / 255;
                break;
            }
            // Keeps the colour only where the pixel is transparent.
            case SRC_OUT: {
                int a = 255 - sa;
                sa = da * a / 255;
                sr = dr * a / 255;
                sg = dg * a / 255;
                sb = db * a / 255;
                break;
            }
            // Alpha stays the pixel's, while RGB mixes the colour weighted by pixel alpha with the
            // pixel weighted by the colour's missing alpha.
            case SRC_ATOP: {
                int a = 255 - da;
                sr = (dr * sa + sr * a) / 255;
                sg = (dg * sa + sg * a) / 255;
                sb = (db * sa + sb * a) / 255;
                break;
            }
            // sa is assigned last because the RGB lines still read the pixel's alpha; the result
            // takes the colour's alpha.
            case DST_ATOP: {
                int a = 255 - sa;
                sr = (sr * da + dr * a) / 255;
                sg = (sg * da + dg * a) / 255;
                sb = (sb * da + db * a) / 255;
                sa = da;
                break;
            }
            case XOR: {
                sr = (sr * (255 - da) + dr * (255 - sa)) / 255;
                sg = (sg * (255 - da) + dg * (255 - sa)) / 255;
                sb = (sb * (255 - da) + db * (255 - sa)) / 255;
                // The product term is divided by 255, so two opaque inputs give a transparent
                // result.
                sa = sa + da - (2 * sa * da) / 255;
                break;
            }
            default:
                return rgb;
        }

        // Cases that break instead of returning are clamped and packed here.
        return (PixelUtils.clamp(sa) << 24) |
                (PixelUtils.clamp(sr) << 16) |
                (PixelUtils.clamp(sg) << 8) |
                PixelUtils.clamp(sb);
    }

    @Override
    public Bitmap filter(Bitmap src) {
        if (canvas == null) {
            canvas = new Canvas();
            paint = new Paint();
        }
        // The filter is built once per instance and reinstalled on the paint that every TintFilter
        // shares whenever another instance's filter is set on it.
        if (this.filter == null) this.filter = new PorterDuffColorFilter(color, this.mode);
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
