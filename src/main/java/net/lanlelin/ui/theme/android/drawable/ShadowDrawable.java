/*
 * Paints a filled rectangle or oval with a blurred, offset shadow of one color, inset inside its
 * bounds so the blur and the offset stay within them. The constructor fixes the paint and works
 * out the four insets from the radius and the offset. On a software canvas, draw paints the shape
 * directly. On a hardware-accelerated canvas, it renders the shape once into an offscreen bitmap
 * and draws that bitmap over the bounds. The bitmap is cached weakly, and onBoundsChange and
 * setPadding drop it so the next draw rebuilds it for the current size and insets.
 */
package net.lanlelin.ui.theme.android.drawable;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class ShadowDrawable extends Drawable {
    private final Paint paint;
    private final float shadow_radius;
    private final float shadow_dx;
    private final float shadow_dy;
    private final int shadow_color;
    private final boolean is_oval;
    private final Rect paddings;

    /**
     * Held weakly so the cached bitmap can be reclaimed under memory pressure; draw rebuilds it
     * when the reference is cleared, when the bitmap is recycled or when its size differs from the
     * bounds.
     */
    private WeakReference<Bitmap> shadow_bitmap;
    private Rect bm_rect;
    /**
     * Reused across draws as the shape rectangle and, in the hardware path, as the bitmap
     * destination, so no rectangle is allocated per frame.
     */
    private RectF dr_rect;

    public ShadowDrawable(float shadow_radius, float shadow_dx, float shadov_dy, int shadow_color, boolean is_oval) {
        this.shadow_radius = shadow_radius;
        this.shadow_dx = shadow_dx;
        this.shadow_dy = shadov_dy;
        this.shadow_color = shadow_color;
        this.is_oval = is_oval;

        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(shadow_color);
        paint.setShadowLayer(shadow_radius, shadow_dx, shadov_dy, shadow_color);

        // Calculate paddings
        int pleft = (int)(shadow_dx >= 0 ? Math.ceil(shadow_radius) - Math.ceil(shadow_dx) : Math.ceil(shadow_radius) + Math.ceil(-shadow_dx));
        // Each side gets the rounded-up blur radius, minus the offset on the side the shadow moves
        // away from and plus it on the side it moves toward. Example: radius 4 with dx 2 gives
        // left 2 and right 6; dx -2.5 gives left 4+3 = 7 and right 4-3 = 1.
        int ptop = (int)(shadov_dy >= 0 ? Math.ceil(shadow_radius) - Math.ceil(shadov_dy) : Math.ceil(shadow_radius) + Math.ceil(-shadov_dy));
        int pright  = (int)(shadow_dx >= 0 ? Math.ceil(shadow_radius) + Math.ceil(shadow_dx) : Math.ceil(shadow_radius) - Math.ceil(-shadow_dx));
        int pbottom = (int)(shadov_dy >= 0 ? Math.ceil(shadow_radius) + Math.ceil(shadov_dy) : Math.ceil(shadow_radius) - Math.ceil(-shadov_dy));
        paddings = new Rect(pleft, ptop, pright, pbottom);

        dr_rect = new RectF();
    }

    @SuppressLint("NewApi")
    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // On a hardware-accelerated canvas, the shape and its shadow are painted through a
        // software Canvas backed by a Bitmap, and that bitmap is then drawn over the bounds.
        if (canvas.isHardwareAccelerated()) {
            Bitmap bitmap = shadow_bitmap != null ? shadow_bitmap.get() : null;
            if (bitmap == null || bitmap.isRecycled() ||
                    bitmap.getWidth() != bounds.width() ||  bitmap.getHeight() != bounds.height()) {
                // Creation fails for empty bounds, because createBitmap rejects a zero width or
                // height, or when memory runs out; either way nothing is drawn this frame, and the
                // next draw tries again because no bitmap was stored.
                try {
                    bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                    Canvas tmp_canvas = new Canvas(bitmap);
                    // Coordinates are relative to the bitmap, so only the insets apply here, not
                    // the bounds origin.
                    dr_rect.set(paddings.left, paddings.top, bounds.width() - paddings.right, bounds.height() - paddings.bottom);
                    if (is_oval)
                        tmp_canvas.drawOval(dr_rect, paint);
                    else
                        tmp_canvas.drawRect(dr_rect, paint);
                    shadow_bitmap = new WeakReference<Bitmap>(bitmap);
                } catch (Throwable e) {
                    // shadow bitmap could not be created, skip drawing
                    return;
                }
            }
            if (bm_rect == null)
                bm_rect = new Rect();
            bm_rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Overwriting dr_rect is fine at this point because any offscreen painting has already
            // finished; the bitmap has the size of the bounds, so the copy is one to one.
            dr_rect.set(bounds);
            canvas.drawBitmap(bitmap, bm_rect, dr_rect, null);
        } else {
            // The software path adds the bounds origin to the insets, since this canvas uses the
            // host's coordinates.
            dr_rect.set(bounds.left + paddings.left, bounds.top + paddings.top, bounds.right - paddings.right, bounds.bottom - paddings.bottom);
            if (is_oval)
                canvas.drawOval(dr_rect, paint);
            else
                canvas.drawRect(dr_rect, paint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Forces the next hardware-accelerated draw to rebuild the bitmap for the new bounds.
        shadow_bitmap = null;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Reports the shadow insets so a host view can keep its content over the shape rather than
        // over the shadow margin; returning true tells the host that padding was set.
        padding.set(paddings);
        return true;
    }

    /**
     * Changes both the padding reported to the host and the shape inset; the cached bitmap is
     * dropped so the next draw uses it.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddings.set(left, top, right, bottom);
        shadow_bitmap = null;
    }
}
