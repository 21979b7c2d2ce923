/*
 * Draws a filled oval or rectangle whose paint carries a blurred shadow layer, inset from the
 * bounds by paddings worked out from the shadow radius and offset. On API 11+ hardware-accelerated
 * canvases, the shape is first drawn into a bitmap sized to the bounds. That bitmap is held
 * through a weak reference and reused until the bounds or paddings change. Other canvases get the
 * shape drawn on them directly.
 */
package net.lanlelin.ui.theme.android;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.lang.ref.WeakReference;

public class ShadowDrawable extends Drawable {
	private final float shadow_radius, shadow_dx, shadow_dy;
	private final int shadow_color;
	private final Paint paint;
	private final Rect paddings;
	private final boolean is_oval;

	// cache for hardware canvas
	private WeakReference<Bitmap> shadow_bitmap;
	private Rect bm_rect;
	private RectF dr_rect;

	public ShadowDrawable(float radius, float dx, float dy, int color,
			boolean is_oval) {
		this.shadow_radius = radius;
		this.shadow_dx = dx;
		this.shadow_dy = dy;
		this.shadow_color = color;
		this.is_oval = is_oval;

		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(this.shadow_color);
		this.paint.setShadowLayer(this.shadow_radius, this.shadow_dx,
				this.shadow_dy, this.shadow_color);

		// Each inset is the rounded-up radius, plus the offset on the side the shadow moves toward
		// and minus it on the opposite side; radius 4, dx 2 and dy -3 give left 2, top 7, right 6
		// and bottom 1.
		int pl, pt, pr, pb;
		if (dx >= 0) {
			pl = (int) (Math.ceil(radius) - Math.ceil(dx));
		} else {
			pl = (int) (Math.ceil(radius) + Math.ceil(-dx));
		}
		if (dy >= 0) {
			pt = (int) (Math.ceil(radius) - Math.ceil(dy));
		} else {
			pt = (int) (Math.ceil(radius) + Math.ceil(-dy));
		}

		if (dx >= 0) {
			pr = (int) (Math.ceil(radius) + Math.ceil(dx));
		} else {
			pr = (int) (Math.ceil(radius) - Math.ceil(-dx));
		}
		if (dy >= 0) {
			pb = (int) (Math.ceil(radius) + Math.ceil(dy));
		} else {
			pb = (int) (Math.ceil(radius) - Math.ceil(-dy));
		}

		this.paddings = new Rect(pl, pt, pr, pb);

		this.dr_rect = new RectF();
	}

	@SuppressLint("NewApi")
	@Override
	public void draw(Canvas canvas) {
		Rect bnd = getBounds();
		// Only API 11+ canvases that are hardware-accelerated take the bitmap path.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				&& canvas.isHardwareAccelerated()) {
			Bitmap bm = null;
			if (this.shadow_bitmap != null)
				bm = this.shadow_bitmap.get();
			// A new bitmap is made when none is cached, the weak reference was cleared, the bitmap
			// was recycled, or its size no longer matches the bounds.
			if (bm == null || bm.isRecycled() || bm.getWidth() != bnd.width()
					|| bm.getHeight() != bnd.height()) {
				// prepare suitable bitmap beautiful shadow
				bm = Bitmap.createBitmap(bnd.width(), bnd.height(),
						Bitmap.Config.ARGB_8888);
				// draw shadow
				Canvas cnv = new Canvas(bm);
				// Coordinates are relative to the bitmap, so the insets are measured from 0,0
				// rather than from the bounds' origin.
				this.dr_rect.set(this.paddings.left, this.paddings.top,
						bnd.width() - this.paddings.right,
						bnd.height() - this.paddings.bottom);
				if (this.is_oval)
					cnv.drawOval(this.dr_rect, this.paint);
				else
					cnv.drawRect(this.dr_rect, this.paint);
				this.shadow_bitmap = new WeakReference<Bitmap>(bm);
			}
			if (this.bm_rect == null)
				this.bm_rect = new Rect();
			// The whole bitmap is drawn onto the bounds; their sizes match, so it is copied
			// without scaling.
			this.bm_rect.set(0, 0, bm.getWidth(), bm.getHeight());
			this.dr_rect.set(bnd);
			canvas.drawBitmap(bm, this.bm_rect, this.dr_rect, null);
		} else {
			// On the direct path the shape is inset by the paddings inside the bounds.
			this.dr_rect.set(bnd.left + this.paddings.left, bnd.top
					+ this.paddings.top, bnd.right - this.paddings.right,
					bnd.bottom - this.paddings.bottom);
			if (this.is_oval)
				canvas.drawOval(this.dr_rect, this.paint);
			else
				canvas.drawRect(this.dr_rect, this.paint);
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Dropping the cache makes the next hardware draw rebuild the bitmap at the new size.
		this.shadow_bitmap = null;
	}

	/**
	 * Alpha and colour filters have no effect; the paint keeps the shadow colour.
	 */
	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		// The blurred shadow leaves pixels only partly covered.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean getPadding(Rect padding) {
		// Reports the shadow insets and returns true even when all of them are zero.
		padding.set(this.paddings);
		return true;
	}

	/**
	 * Replaces the computed insets; clearing the cache makes the next hardware draw redraw the
	 * shape with the new ones.
	 */
	public void setPadding(int l, int t, int r, int b) {
		this.paddings.set(l, t, r, b);
		this.shadow_bitmap = null;
	}
}
