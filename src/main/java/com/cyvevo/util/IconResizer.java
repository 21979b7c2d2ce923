package com.cyvevo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Scales app icons to the launcher's icon size, keeping their aspect ratio. */
public class IconResizer {
	private final Resources resources;
	private final int size;

	public IconResizer(Context context) {
		resources = context.getResources();
		size = (int) resources.getDimension(android.R.dimen.app_icon_size);
	}

	/** The icon drawn centred on a square of the icon size; null stays null. */
	public Drawable createIconThumbnail(Drawable icon) {
		if (icon == null)
			return null;
		int w = icon.getIntrinsicWidth();
		int h = icon.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = size;
			h = size;
		}
		float scale = Math.min((float) size / w, (float) size / h);
		int dw = Math.max(1, Math.round(w * scale));
		int dh = Math.max(1, Math.round(h * scale));
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int left = (size - dw) / 2;
		int top = (size - dh) / 2;
		android.graphics.Rect old = new android.graphics.Rect(icon.getBounds());
		icon.setBounds(left, top, left + dw, top + dh);
		icon.draw(canvas);
		icon.setBounds(old);
		return new BitmapDrawable(resources, bitmap);
	}
}
