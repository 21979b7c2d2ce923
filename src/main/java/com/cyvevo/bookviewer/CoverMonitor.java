package com.cyvevo.bookviewer;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.widget.ImageView;

import com.cyvevo.books.GlobalUtils;

/**
 * The cover display: a second screen (on the back of some devices) that shows the page while the
 * main screen is locked. It is the first presentation display the system reports.
 */
public final class CoverMonitor {
	private final Handler ui = new Handler(Looper.getMainLooper());
	private Presentation presentation;
	private ImageView image;
	private int rotation;

	private static Display coverDisplay() {
		DisplayManager dm = (DisplayManager) GlobalUtils.getApplication().getSystemService(Context.DISPLAY_SERVICE);
		Display[] d = dm == null ? null : dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
		return d == null || d.length == 0 ? null : d[0];
	}

	/** Whether the device has a cover display. */
	public static boolean isAccessible() {
		return coverDisplay() != null;
	}

	/** Starts showing on the cover display, turned as the main screen is (a Surface rotation). */
	public void coverMonitorOn(int rotation) {
		this.rotation = rotation;
		ui.post(() -> {
			Display d = coverDisplay();
			// a presentation's window needs an activity's context: the reader's, which turns it on
			ReaderActivity act = ReaderContext.getReaderActivity();
			if (d == null || act == null || presentation != null)
				return;
			presentation = new Presentation(act, d);
			image = new ImageView(presentation.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			presentation.setContentView(image);
			presentation.show();
		});
	}

	/** Shows the page image on the cover display. */
	public void showImage(Bitmap bm) {
		ui.post(() -> {
			if (image != null) {
				image.setRotation(-90f * rotation);
				image.setImageBitmap(bm);
			}
		});
	}

	public void coverMonitorOff() {
		ui.post(() -> {
			if (presentation != null)
				presentation.dismiss();
			presentation = null;
			image = null;
		});
	}

	public void shutdown() {
		coverMonitorOff();
	}
}
