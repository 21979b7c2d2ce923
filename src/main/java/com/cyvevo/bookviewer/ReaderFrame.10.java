package com.cyvevo.bookviewer;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.dialog.MediaControlDialog;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrMedia;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.ScrnSpread;
import com.cyvevo.bookviewer.scr.AbstractScaleTransit;
import com.cyvevo.bookviewer.scr.BookNoTransit;
import com.cyvevo.bookviewer.scr.BookScaleTransit;
import com.cyvevo.bookviewer.scr.PageNoTransit;
import com.cyvevo.bookviewer.scr.PageScaleTransit;
import com.cyvevo.bookviewer.scr.ReaderViewState;
import com.cyvevo.bookviewer.scr.ScrollNoTransit;
import com.cyvevo.bookviewer.scr.ScrollScaleTransit;
import com.cyvevo.bookviewer.scr.ScrollTransit;
import com.cyvevo.bookviewer.scr.ViewSlot;
import java.util.HashSet;
import java.util.Set;

public final class ReaderFrame extends FrameLayout
	implements GestureListener
{
	// Reader context
	public final ReaderActivity ract;
	public final JniWrapper jdev;

	public BookSurface book_surface;

	private ViewSlot primary_view_slot;
	private ViewSlot popup_view_slot;

	// SCALING FUNCTIONS
	@Override
	public boolean onScaleBegin(final GestureDetector detector, // if none, then rendering loop is used
		final float x0, final float y0, final float x1, final float y1)
	{
		if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: [x:y] 0:["+x0+":"+y0+"]; 1:["+x1+":"+y1+"]");

		// Double tap is turned off so the pinch cannot also fire it.
		if (detector != null)
			detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);

		final ScrView reader = getPrimaryReader();
		if (reader == null) return false;
		final ScrManager smgr = reader.smgr;

		// The shot and crop editors never start pinch scaling.
		if (ReaderContext.getMode() == ReaderMode.SHOT_EDITOR
			|| ReaderContext.getMode() == ReaderMode.CROP_EDITOR)
			return false;

		Set<String> state_keep = new HashSet<>();
		state_keep.add("center_diskbar_font_size");
		state_keep.add("center_diskbar_page_zoom");
		state_keep.add("left_toolbar");
		state_keep.add("right_toolbar");
		// Closes open dialogs but keeps the listed panels, so the zoom and font controls stay
		// visible while scaling.
		ract.dmgr.closeAll(8, state_keep, true);

		ReaderContext.cleanScrContext();
		final ReaderViewState state = primary_view_slot.get();

		// Scaling starts only from a stable state. A scale transit that is already running is also
		// accepted, so a second pinch continues it instead of being refused.
		if (!state.isStable() && !(state instanceof AbstractScaleTransit)) return false;

		// The anchor is the pinch midpoint. The int cast applies to the sum before the integer
		// division: x0=10.6, x1=20.7 gives (int)31.3=31, then 15.
		final ScrManager.ScrnView scrn = smgr.makeScrnView(
			smgr.convertPageCoords((int)(x1 + x0) / 2, (int)(y1 + y0) / 2, false));
		if (scrn == null) return false;

		// prepare scaling panel (if needed)
		if (!ract.isFragmentStarted("scaling_state_fragment")) {
			final float min_scale = smgr.getMinScaleFactor(null, false);
			final float max_scale = smgr.getMaxScaleFactor(null, false);
			final float crr_scale = getCurrScaleFactor();
			if (!ract.startScalingCommand(crr_scale, min_scale, max_scale)) return false;
		}

		// queue real job in the Render Thread
		book_surface.queueEvent(new Runnable() { public void  run() {
			// Read the slot again here, because it may have changed between the UI-thread check
			// above and this run on the render thread.
			ReaderViewState state = primary_view_slot.get();
			if (state instanceof AbstractScaleTransit) {
				if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: continue scaling...");
				((AbstractScaleTransit)state).startScale(detector != null, x0, y0, x1, y1);
			} else
			if (state instanceof PageNoTransit) {
				if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: start new page scaling...");
				new PageScaleTransit((PageNoTransit)state)
					.startScale(detector != null, x0, y0, x1, y1);
			} else
			if (state instanceof ScrollNoTransit) {
				if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: start new scroll scaling...");
				new ScrollScaleTransit((ScrollNoTransit)state, scrn)
					.startScale(detector != null, x0, y0, x1, y1);
			} else
			if (state instanceof BookNoTransit) {
				if (Log.V) Log.v("PBRD FRAME", "onScaleBegin: start new book scaling...");
				new BookScaleTransit((BookNoTransit)state)
					.startScale(detector != null, x0, y0, x1, y1);
			}
		}});
		return true;
	}

	@Override
	public void onScaleEnd(final GestureDetector detector, final boolean cancel)
	{
		if (Log.V) Log.v("PBRD FRAME", "onScaleEnd: cancel="+cancel);

		// PinchScale is over, an action should be performed for this scaling or only the state expected
		if (detector != null)
			detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);

		// Without the scaling panel nothing was begun by onScaleBegin, so there is nothing to end.
		if (!ract.isFragmentStarted("scaling_state_fragment"))
			return;

		book_surface.queueEvent(new Runnable() { public void  run() {
			ReaderViewState state = primary_view_slot.get();
			if (state instanceof AbstractScaleTransit) {
				// Cancel drops the transit; otherwise the scaling is finished. If no scale transit
				// exists, only the panel is closed.
				if (cancel) state.stopTransit();
				else ((AbstractScaleTransit)state).stopScaling();
			} else ract.stopScalingCommand();
			ract.handler.resendMessageDelayed(9, null, 200L);
		}});
	}

	/** Entry point for gestures from {@link GestureListener}.
	 * @param gd reference to the {@link GestureDetector} gesture detector */
	@Override
	public void onGesturePerformed(GestureDetector gd)
	{
		gd.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
		ReaderGestures rg = ReaderGestures.getInstance(ract);
		if (rg != null) rg.onGesturePerformed(this, gd);
	}

	// ACCESS External
	ReaderViewState getReaderViewState(ScrView rw)
	{
		if (rw == null) return null;
		ReaderViewState state = null;
		DisplayRole drole = rw.smgr.drole;
		// The crop editor shares the primary slot; any role other than these has no slot.
		if (drole == DisplayRole.PRIMARY || drole == DisplayRole.CROP_EDITOR) {
			state = primary_view_slot.get();
		} else
		if (drole == DisplayRole.FOOTNOTE) {
			state = popup_view_slot.get();
		}
		// The slot may hold a state for a different manager; in that case no state is returned for
		// this view.
		if (state == null || state.getScrMgr() != rw.smgr) return null;
		return state;
	}

	public ViewSlot getReaderViewSlot(ScrView rw)
	{
		if (rw == null) return null;
		DisplayRole drole = rw.smgr.drole;
		if (drole == DisplayRole.PRIMARY || drole == DisplayRole.CROP_EDITOR) {
			return primary_view_slot;
		} else
		if (drole == DisplayRole.FOOTNOTE) {
			return popup_view_slot;
		}
		return null;
	}

	ScrollTransit getScrollTransit(ScrView rw)
	{
		ReaderViewState state = getReaderViewState(rw);
		if (state instanceof ScrollTransit)
			return (ScrollTransit)state;
		return null;
	}

	public void clearReaderViewState(ScrView rw)
	{
		if (rw == null) return;
		ReaderViewState state = null;
		DisplayRole drole = rw.smgr.drole;
		if (drole == DisplayRole.PRIMARY || drole == DisplayRole.CROP_EDITOR) {
			state = primary_view_slot.get();
		} else
		if (drole == DisplayRole.FOOTNOTE) {
			state = popup_view_slot.get();
		}
		if (state != null && state.getScrMgr() == rw.smgr)
			state.stopTransit();
	}

	// AutoScrolling
	public boolean isAutoScrolling(ScrView rw)
	{
		ScrollTransit transit = getScrollTransit(rw);
		return (transit != null && transit.isAutoScroll());
	}

	public void startAutoScrolling(final ScrView rw, final float speed)
	{
		if (Log.V) Log.v("PBRD FRAME", "requested auto-scrolling speed: "+speed);
		if (rw == null || rw.smgr.dmode != DisplayMode.SCROLL) return;
		// A zero speed is ignored, so no transit is started for it.
		if (speed == 0.f) return;

		book_surface.queueEvent(new Runnable() { public void  run() {
			// Auto-scroll speed is always negative and its magnitude is clamped to [1/4,
			// MAX_VELOCITY/4]. The lower bound is applied last, so it wins if the two overlap:
			// speed 0.1 becomes -0.25.
			float s = -Math.abs(speed);
			if (s < -ract.MAX_VELOCITY/4) s = -ract.MAX_VELOCITY/4;
			if (s > -1.f/4) s = -1.f / 4;
			if (Log.V) Log.v("PBRD FRAME", "using auto-scrolling speed: "+s);
			ReaderViewState state = getReaderViewState(rw);
			if (state instanceof ScrollNoTransit) {
				int limit = Integer.MIN_VALUE; // disable scrolling limits
				 new ScrollTransit(state).scrollY(s, limit, Integer.MAX_VALUE);
				setRenderFPS(200, 1);
				ract.handler.sendEmptyMessage(9);
			}
		}});
	}

	public void resumeAutoScrolling(final ScrView rw)
	{
		if (rw == null) return;
		if (Log.V) Log.v("PBRD FRAME", "resuming auto-scroll");

		book_surface.queueEvent(new Runnable() { public void  run() {
			ScrollTransit transit = getScrollTransit(rw);
			if (transit != null && transit.isScrollPaused()) {
				transit.scrollResume();
				setRenderFPS(200, 1);
			}
		}});
	}

	/// Speedup already running autoscroll
	public void speedupAutoScrolling(final ScrView rw, final float speed)
	{
		if (rw == null || getScrollTransit(rw) == null) return;

		book_surface.queueEvent(new Runnable() { public void  run() {
			// Checked again on the render thread; the early check above only avoids queueing work
			// when no scroll transit exists.
			ScrollTransit transit = getScrollTransit(rw);
			if (transit != null) {
				if (transit.isScrollPaused()) {
					if (Log.V) Log.v("PBRD FRAME", "resuming auto-scroll");
					transit.scrollResume();
					setRenderFPS(200, 1);
				}

				if (Log.V) Log.v("PBRD FRAME", "using auto-scrolling speed: "+speed);
				transit.speedupY(-Math.abs(speed));
				setRenderFPS(200, 1);
			}
		}});
		// The raw speed, with its sign as passed, is stored on the calling thread. It is written
		// even if the queued job finds no transit by the time it runs.
		jdev.setPropertyValue("prf.gui.auto_scroll_speed", Float.toString(speed), true);
	}

	public void stopAutoScrolling(final ScrView rw, final boolean auto_pause)
	{
		// A null rw ends here too, because getReaderViewState returns null for it.
		if (getScrollTransit(rw) == null) return;

		book_surface.queueEvent(new Runnable() { public void  run() {
			ScrollTransit transit = getScrollTransit(rw);
			if (transit != null) {
				// Pausing keeps the transit so resumeAutoScrolling can continue it. Any other case
				// stops it and clears the activity's auto-scroll flag.
				if (auto_pause && transit.isAutoScroll()) {
					if (Log.V) Log.v("PBRD FRAME", "pausing (auto-)scroll");
					transit.scrollPause();
				} else {
					if (Log.V) Log.v("PBRD FRAME", "stopping (auto-)scroll");
					ract.isAutoScrollOn = false;
					transit.stopTransit();
				}
				// The render rate is reset after both pause and stop.
				setRenderFPS(0, 0);
			}
		}});
	}

	public void togglePlayMedia(ScrMedia media)
	{
		MediaControlDialog mcdlg = ract.dmgr.getMediaControlDialog();
		if (mcdlg == null) {
			// Drops the fragment and then the query before the lookup: "clip.mp3?t=5#x" gives
			// "clip.mp3". If no dialog is open and the prefix is not allowed, the toggle does
			// nothing.
			final String pfx = media.region.uri.split("#")[0].split("\\?")[0];
			if (MediaControlDialog.ALLOW_START_TRIGGERS.contains(pfx))
				mcdlg = ract.dmgr.showMediaControlDialog();
			if (mcdlg == null) return;
		}

		mcdlg.toggleMedia(media, false);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo (AccessibilityNodeInfo info)
	{
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(FrameLayout.class.getName());

		String text = ract.getString(R.string.bookviewer_reading_screen);
		info.setContentDescription(text);
		info.setClickable(true);
		info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
	}

	enum Zoom
	{
		AUTO, BOOK, SCREEN, WIDTH, HEIGHT, ORIGINAL, FREE
	}

	class StatusFormat
	{
		final int height;
		final int text_size_8pt;
		final int text_size;
		final int progress_height;
		final int progress_border;
		final int pad_text;
		final int pad_left;
		final int pad_top;
		final int pad_right;
		final int pad_bottom;
		final int text_color;
		final int background;
		final boolean bottom;

		float progress;
		Typeface ltf, ctf, rtf;
		String ltxt, ctxt, rtxt;
		int battery_level;
		Drawable battery_icon;
		StatusFormat(int text_size_8pt,
			int text_size, int pad_text, int pad_left, int pad_top, int pad_right, int pad_bottom,
			int progress_height, int progress_border, int text_color, int background, boolean bottom)
		{
			this.text_size_8pt = text_size_8pt;
			this.text_size = text_size;
			this.pad_text = pad_text;
			this.pad_left = pad_left;
			this.pad_top = pad_top;
			this.pad_right = pad_right;
			this.pad_bottom = pad_bottom;
			this.progress_height = progress_height;
			this.progress_border = progress_border;
			// Only vertical parts add up to the height: text 20 + pad_text 4 + top 2 + bottom 2 +
			// progress 3 = 31. Left/right padding and progress_border are not counted.
			height = text_size + pad_text + pad_top + pad_bottom + progress_height;
			this.text_color = text_color;
			this.background = background;
			this.bottom = bottom;
			ltf = ctf = Typeface.DEFAULT;
			rtf = Typeface.MONOSPACE;
		}
	}

	static final class ScrLocInfo
	{
		long req_id, scrn, sect;
		String scrLinkSerialized;
		/**
		 * The argument order is sect before scrn, unlike the field declaration.
		 */
		public ScrLocInfo(long req_id, long sect, long scrn, String scrLinkSerialized)
		{
			this.req_id = req_id;
			this.sect = sect;
			this.scrn = scrn;
			this.scrLinkSerialized = scrLinkSerialized;
		}
	}

	class PrefSpread
	{
		final long sectno, screno;
		final ScrnSpread spread;
		PrefSpread(ScrManager.ScrnView scrn)
		{
			this(scrn.sectno, scrn.screno, scrn.getSpread());
		}
		PrefSpread(long sectno, long screno, ScrnSpread spread)
		{
			this.sectno = sectno;
			this.screno = screno;
			this.spread = spread;
			// An explicit spread is required; null or AUTO is rejected.
			if (spread == null || spread == ScrnSpread.AUTO)
				throw new IllegalArgumentException();
		}
	}

	static final class GestureInfo
	{
		final long serial;
		final int down_x;
		final int down_y;
		final long view_id;
		final ScrCoords coords;
		boolean is_idle;
		ScrLink link;
		GestureInfo(long serial, int down_x, int down_y, long view_id, ScrCoords coords)
		{
			this.serial = serial;
			this.down_x = down_x;
			this.down_y = down_y;
			this.view_id = view_id;
			this.coords = coords;
		}
	}
}
