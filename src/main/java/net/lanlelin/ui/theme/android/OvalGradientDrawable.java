/*
 * Draws an oval filled with a radial gradient centred in its bounds, and resizes that gradient
 * whenever the bounds change.
 */
package net.lanlelin.ui.theme.android;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public class OvalGradientDrawable extends GradientDrawable {
	public OvalGradientDrawable(Orientation orientation, int[] colors) {
		super(orientation, colors);
		/**
		 * настраиваем вид drawable
		 */
		setShape(OVAL);
		setGradientType(GradientDrawable.RADIAL_GRADIENT);
		setGradientCenter(0.5f, 0.5f);
	}

	@Override
	protected void onBoundsChange(Rect bnd) {
		super.onBoundsChange(bnd);
		// The radius is half the longer side, so 200x100 bounds give a radius of 100.
		float radius = Math.max(bnd.width() * 0.5f, bnd.height() * 0.5f);
		setGradientRadius(radius);
	}
}
