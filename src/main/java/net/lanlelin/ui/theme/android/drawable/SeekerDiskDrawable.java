/*
 * Draws a translucent disk with a rim, fitted to the bounds, and centres the thumb drawable on the
 * rim. The angle comes from setAngles plus the drawable's level.
 */
package net.lanlelin.ui.theme.android.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import net.lanlelin.ui.theme.android.view.Seeker;

/**
 * The face of an unbounded round seeker (a wheel): a disk with a rim, and the thumb on the rim at
 * the angle that the level turns it to, a full level being one turn.
 */
public class SeekerDiskDrawable extends Drawable implements Seeker.SeekerSectorDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int diskColor = 0x20808080;
    private final int rimColor = 0xFF676566;
    private final float rimWidth;
    /**
     * In degrees on the canvas, where y grows downward, so 270 puts the thumb at the top.
     */
    private float thumbAngle = 270;
    private Drawable thumb;

    public SeekerDiskDrawable(Context context) {
        rimWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void setAngles(float sector, float padding, float thumb_angle) {
        thumbAngle = thumb_angle;
        invalidateSelf();
    }

    @Override
    public void setThumbDrawable(Drawable drw) {
        thumb = drw;
        invalidateSelf();
    }

    @Override
    public void getThumbBounds(Rect r) {
        // The thumb's bounds are set only in draw, so before the first draw they give whatever the
        // thumb had.
        if (thumb == null)
            r.setEmpty();
        else
            r.set(thumb.getBounds());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        // The rim width is taken off the radius to keep the stroke inside the bounds. For 100x80
        // bounds and a 4-pixel rim, the radius is 36.
        float radius = Math.min(b.width(), b.height()) * 0.5f - rimWidth;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(diskColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(rimWidth);
        paint.setColor(rimColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (thumb != null) {
            // The level runs from 0 to 10000 for one full turn. At level 2500 with thumbAngle 270,
            // the angle is 360 degrees, which puts the thumb at the rightmost point of the rim.
            double angle = Math.toRadians(thumbAngle + 360f * getLevel() / 10000f);
            float px = cx + (float) Math.cos(angle) * radius;
            float py = cy + (float) Math.sin(angle) * radius;
            // Half the intrinsic size on each side centres the thumb on the rim point. An odd size
            // loses one pixel.
            int w = thumb.getIntrinsicWidth() / 2, h = thumb.getIntrinsicHeight() / 2;
            thumb.setBounds((int) px - w, (int) py - h, (int) px + w, (int) py + h);
            thumb.draw(canvas);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true makes the drawable redraw when the level changes, so the thumb follows
        // the level.
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // The disk colour has a low alpha, so the drawing is not opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
