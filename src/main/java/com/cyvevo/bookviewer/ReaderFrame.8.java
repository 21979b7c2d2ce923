package com.cyvevo.bookviewer;
import android.graphics.Rect;
import android.widget.FrameLayout;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.GestureDetector.Feature;
import com.cyvevo.bookviewer.dialog.EditBookmark;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayPagination;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrMedia;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.scr.ScrollTransit;

public final class ReaderFrame extends FrameLayout implements GestureListener {
	final GestureDetector gesture_detector;
	GestureInfo gesture;
	private final int MAX_LINK_DIST;
	private final int SWIPE_BORDER_SIZE;
	private final int TOP_SWIPE_COORD;
	private final int BTM_SWIPE_COORD;

	private int full_height;
	public final ReaderActivity ract;
	public final JniWrapper jdev;
	public final Rect full_scrn_rect;
	
	/**
	 * A snapshot taken at touch down. view_id is -1 and coords is null when no reader is under the
	 * touch.
	 */
	final static class GestureInfo {
		boolean is_idle;
		ScrLink link;
		final long serial;
		final int down_x, down_y;
		final long view_id;
		final ScrCoords coords;
		GestureInfo(final long serial, final int x,
				final int y, final long view_id, final ScrCoords coords) {
			this.serial = serial;
			down_x = x;
			down_y = y;
			this.view_id = view_id;
			this.coords = coords;
		}
	}
	
	@Override
	public boolean onTouchDown(final GestureDetector det, final int x, final int y) {
		if (Log.V) Log.v("PBRD FRAME", "onTouchDown: at %d : %d", x, y);
		try {
			ract.stopDragCommand();
			final ReaderView rw = getReaderAtPos(x, y);
			ScrCoords coo = null;
			if (rw != null) {
				coo = rw.smgr.convertPageCoords(x, y, true);
				gesture = new GestureInfo(det.getSerial(), x, y, rw.view_id, coo);
				rw.smgr.resolveObjectAt(gesture.serial, coo);
			} else {
				gesture = new GestureInfo(det.getSerial(), x, y, -1, null);
			}
			requestRepaint(false);
			// Double tap is enabled only when a "dbl" command is bound here and the touch hit a
			// reader. Auto zoom additionally needs the primary reader, no page transitions and a
			// paginated section.
			final Cmd zcmd = getCommandAtPos(rw, x, y, "dbl", false);
			if (zcmd != null && zcmd != Cmd.NoOp && coo != null) {
				if (zcmd == Cmd.DzoomAuto) {
					final ScrView rw0 = getPrimaryReader();
					boolean b = rw0 != null && !hasPageTransions() && rw0 == rw &&
							rw0.smgr.getLayoutForSection(coo.getSectNo()) == DisplayPagination.PAGINATED;
					det.setFeature(Feature.DOUBLE_TAP, b);
				}
				else det.setFeature(Feature.DOUBLE_TAP, true);
			}
			else det.setFeature(Feature.DOUBLE_TAP, false);
			// Any touch stops scrolling in every view. A touch that halts a scroll transit other
			// than auto-scroll is also kept from firing a tap.
			for (ScrView sv : jdev.getAllScrViews()) {
				((ReaderView)sv).updateOnDownState();
				ScrollTransit st = getScrollTransit(sv);
				if (st != null) {
					stopAutoScrolling(sv, true);
					if (!st.isAutoScroll()) 
						gesture_detector.cancelTap();
				}
			}
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "onTouchDown");
		}
		// Always reports the down as handled, even after an exception.
		return true;
	}
	
	private boolean trySelectBookmark(ReaderView rp, int x, int y) {
		if (rp == null) {
			rp = getReaderAtPos(x, y);
			if (rp == null) return false;
		}
		BookmarkEditInfo be = ReaderContext.bookmarkEditInfo;
		// Outside stick mode only a bookmark icon opens the note dialog. In stick mode the taps
		// retarget the edit dialog that is already visible.
		if (be == null || !be.stick_mode) {
			final BookmarkItem itm = rp.smgr.takeBookmarkIconAt(x, y);
			if (itm == null) return false;
			ReaderContext.bookmarkEditInfo = be = new BookmarkEditInfo();
			be.bookmarks.add(itm);
			be.edit_mode = 8;
			be.toc_mode = false;
			ract.dmgr.showEditBookmarkNoteDialog();
			return true;
		}
		EditBookmark f = (EditBookmark)ract.dmgr.getDialog("edit_bookmark_dialog");
		if (f == null || !f.isVisible()) return false;
		BookmarkItem itm = rp.smgr.takeBookmarkAt(x, y);
		if (itm == null) itm = rp.smgr.takeBookmarkIconAt(x, y);
		if (itm == null) {
			// A tap on empty space clears the dialog target. It is consumed only if bookmarks were
			// already collected.
			boolean b = !be.bookmarks.isEmpty();
			f.setNewBookmark(null, ReaderContext.ctx_dlg_ssel);
			return b;
		}
		final ScrSelection sel = rp.smgr.getScrSelection(itm.getSelectionKey());
		if (sel == null) {
			if (ReaderContext.ctx_dlg_ssel != null) {
				f.setNewBookmark(null, sel);
				return true;
			}
			return false;
		}
		f.setNewBookmark(itm, sel);
		return true;
	}
	
	@Override
	public void onShowPress(final GestureDetector det, final int x, final int y) {
		if (Log.V) Log.v("PBRD FRAME", "onShowPress: at %d : %d", x, y);
		det.setFeature(Feature.DOUBLE_TAP, false);
		try {
			requestRepaint(false);
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "onShowPress");
		}
	}
	
	private ScrSelection takeSelectionAt(final ReaderView rv, final int x, final int y) {
		if (rv == null) return null;
		
		for (ScrSelection sel : rv.smgr.getAllSelections()) {
			if (sel != null) {
				final float[] rcts = sel.frects;
				if (rcts != null && rcts.length != 0)
					for (int i = 0; i < rcts.length; i += 4) {
						float rx = rcts[i];
						float ry = rcts[i+1];
						float rw = rcts[i+2];
						float rh = rcts[i+3];
						// The array holds groups of four floats. The third and fourth values act
						// as right and bottom edges, and the bounds are inclusive.
						if (!(x < rx) && !(x > rw) && !(y < ry) && !(y > rh)) return sel;
					}
			}
		}

		return null;
	}

	@Override
	public boolean onSingleTap(final GestureDetector det,
			final int x, final int y) {
		if (Log.V) Log.v("PBRD FRAME", "onSingleTap: at %d : %d", x, y);
		det.setFeature(Feature.DOUBLE_TAP, false);
		try {
			requestRepaint(false);
			
			{	final ReaderMode mode = ReaderContext.getMode();
				// Taps are swallowed in the screenshot and crop editors.
				if (mode == ReaderMode.SHOT_EDITOR || mode == ReaderMode.CROP_EDITOR) return true;
			}
			// A tap that dismisses a dialog does nothing else.
			if (ract.dmgr.onTapOutside()) return true;
			final ReaderView rw = getReaderAtPos(x, y);
			if (isAutoScrolling(rw)) {
				stopAutoScrolling(rw, false);
				return true;
			}
			if (trySelectBookmark(rw, x, y)) return true;
			final BookmarkEditInfo be = ReaderContext.bookmarkEditInfo;
			if (be != null && be.stick_mode && be.auto_id != 0) {
				ReaderContext.stopBookmarking();
				return true;
			}
			if (ReaderContext.getDragControls() != null)
			{
				ract.dmgr.onTapOutside();
				ReaderContext.cleanScrContext();
				return true;
			}
			
			ScrLink link = rw ==null ? null : rw.smgr.takeLinkAt(x, y, MAX_LINK_DIST);
			// Falls back to the link resolved at touch down through the gesture serial.
			if (link == null && gesture != null) link = gesture.link;
			final ScrLink jlink = link == null ? null : link.getJumpLink();
			final ScrLink mlink = link == null ? null : link.getPlayLink();
			final Cmd cmd = getCommandAtPos(rw, x, y, "tap", jlink != null || mlink != null);
			// A link under a tap area with a real command opens the context dialog instead of
			// following the link. Other dialogs and the screen context are cleared first.
			if ((jlink != null || mlink != null) && cmd != Cmd.NoOp && cmd != null) {
				ract.dmgr.closeAllToShowContextMenu();
				ReaderContext.cleanScrContext();
				
				final ScrSelection sel = takeSelectionAt(rw, x, y);
				ract.dmgr.showContextDialog(x, y);
				ract.toContextDialog(x, y, cmd.name(), rw.smgr, MAX_LINK_DIST, sel, link);
				return true;
			}
			if (mlink != null) {
				if (Log.D) Log.d("PBRD FRAME", "found media <%s>", mlink.uri);
				ScrCoords coo = rw.smgr.convertPageCoords(x, y, false);
				togglePlayMedia(
					new ScrMedia(rw.smgr, coo.getSectNo(), coo.getScreNo(), mlink)
				);
				return true;
			}
			else if (jlink != null)  {
				return rw.selectLinkAt(jlink.uri, jlink);
			}
			else if (cmd != null && cmd != Cmd.NoOp) {
				if (rw == null) ract.onAction(cmd);
				else if (cmd.group_res_id == R.string.cmdgroup_Navigate) {
					if (isAutoScrolling(rw)) return false;
				}
				else {
					ract.dmgr.onTapOutside();
					ReaderContext.cleanScrContext();
				}
				return runAreasAction(rw, cmd);
			}
			else return false;
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "onSingleTap");
			return false;
		}
	}

	@Override
	public boolean onDoubleTap(final GestureDetector det,
			final int x, final int y) {
		if (Log.V) Log.v("PBRD FRAME", "onDoubleTap: at %d : %d", x, y);
		det.setFeature(Feature.DOUBLE_TAP, false);
		try {
			if (ract.dmgr.onTapOutside()) return true;
			if (ReaderContext.getMode() == ReaderMode.SHOT_EDITOR || ReaderContext.getMode() == ReaderMode.CROP_EDITOR) return true;
			if (ract.isFragmentStarted("search_dialog") ||
					ract.isFragmentStarted("search_more_dialog")) return true;
			requestRepaint(false);
			final ReaderView rw = getReaderAtPos(x, y);
			if (isAutoScrolling(rw)) {
				stopAutoScrolling(rw, false);
				return true;
			}
			final Cmd cmd = getCommandAtPos(rw, x, y, "dbl", false);
			if (cmd == Cmd.NoOp) return false;
			if (cmd == Cmd.DzoomAuto) {
				toggleAutoZoom(rw, rw.smgr.convertPageCoords(x, y, false));
				return true;
			}
			return runAreasAction(rw, cmd);
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "onDoubleTap");
			return false;
		}
	}

	@Override
	public boolean onScrollStart(final GestureDetector det, final int x, final int y,
			final int dx, final int dy) {
		if (Log.D) Log.d("PBRD FRAME", "onScrollStart: dx:dy=" + dx + ":" + dy + "; at " + x + ":" + y);
		det.setFeature(Feature.DOUBLE_TAP, false);
		requestRepaint(false);
		final ReaderView rv = getReaderAtPos(x, y);
		if (det.getFeatureForced() == Feature.SELECT_TXT) {
			final ScrSelection sel = ReaderContext.ctx_dlg_ssel;
			if (rv == null && sel == null) return false;

			// Extending a selection uses the selection's own manager, so the drag may continue
			// over another view. rv is non-null here whenever sel is null, because of the check
			// above.
			final ScrManager smgr = sel != null ? ReaderContext.findScrManager(sel.smgr_id) : rv.smgr;
			ScrCoords coo = smgr.convertPageCoords(x, y, false);
			if (coo == null) return false;
			ReaderContext.showSelectionControls(false);
			if (sel == null) {
				final ScrSelection csel = smgr.makeScrSelection(coo);
				if (csel != null) {
					ReaderContext.setSelection(csel);
					smgr.selectText(csel);
				}
			}
			else {
				sel.setEndPos(coo);
				smgr.selectText(sel);
			}
			ract.keepOnTextSelection();
            ract.dmgr.closeAllToShowText();
			return true;
		}
		{	
			// Edge swipes toward the screen in fullscreen (top) or immersive (bottom) mode are not
			// handled by the reader.
			if (ract.isFullscreenMode() && dy > 0 && y <= SWIPE_BORDER_SIZE) {
				det.setFeatureForced(null, true);
				return false;
			}
			if (ract.isImmersiveMode() && dy < 0 && y >= full_height - SWIPE_BORDER_SIZE) {
				det.setFeatureForced(null, true);
				return false;
			}
		}		
		final ReaderMode mode = ReaderContext.getMode();
		if (mode != ReaderMode.READER) return false;
		if (ract.dmgr.isDialogShown(ract.dmgr.getDialogConfig("center_diskbar")))
		{
			ract.dmgr.closeAllActionEnd();
			// While the center disk bar is shown, a leftward horizontal swipe starting right of
			// the first quarter opens the TOC. A rightward one from the first quarter is
			// swallowed.
			if (x > getWidth() / 4 && dx < 0 && Math.abs(dx) > Math.abs(dy)) {
				ract.startTOCAnimation(-1, x, y, true, true);
				return true;
			} else if (x < getWidth() / 4 && dx > 0 && Math.abs(dx) > Math.abs(dy)) {
				return true;
			}
		}
		{	if (x < SWIPE_BORDER_SIZE && (y < TOP_SWIPE_COORD || y > BTM_SWIPE_COORD) 
				&& ReaderContext.getDragControls() == null) 
		{
				// Rightward swipes from the left border, outside the middle band, open the TOC
				// when the animation starts.
				if (dx > Math.abs(dy) && ract.startTOCAnimation(-1, x, y, false, true)) return true;
				int dst = dx * dx + dy * dy;
				// Squared distances are compared to avoid a square root: (3 * TOUCH_SLOP)^2
				// against dx^2 + dy^2. With a slop of 8, a drag shorter than 24 px from the left
				// border returns false, so the detector keeps reporting it until it is long
				// enough.
				if (det.TOUCH_SLOP * 3 * 3 * det.TOUCH_SLOP > dst) return false;
			}
		}
		// A drag counts as vertical only when |dy| / |dx| > 1.5, and as horizontal only when |dx|
		// / |dy| > 1.5. For dx = 10, dy = 14 neither branch runs (28 < 30 and 20 < 42), so a
		// diagonal drag skips the drag commands.
		if (Math.abs(dy) * 2 > Math.abs(dx) * 3) {
			final Cmd cmd = getCommandAtPos(rv, x, y, "vdr", false);
			switch (cmd) {
				case BacklightBrighter:
				case BacklightDarker:
				if (Log.D) Log.d("PBRD FRAME", "onScrollStart: drag vertical cmd: " + cmd);
				ract.startDragCommand(true, cmd.name(), x, y, (float)Math.pow(ract.getBacklightValue(), 0.800000011920929));
				return true;
				case AutoScrollFaster:
				case AutoScrollSlower:
				if (Log.D) Log.d("PBRD FRAME", "onScrollStart: drag vertical cmd: " + cmd);
				ract.startDragCommand(true, cmd.name(), x, y, ReaderActivity.auto_scroll_speed);
				return true;
				default:
			}
		}
		else
		if (Math.abs(dx) * 2 > Math.abs(dy) * 3) {
			final Cmd cmd = getCommandAtPos(rv, x, y, "hdr", false);
			switch (cmd) {
				case BacklightBrighter:
				case BacklightDarker:
					if (Log.D) Log.d("PBRD FRAME", "onScrollStart: drag horizontal cmd: " + cmd);
					ract.startDragCommand(false, cmd.name(), x, y, (float)Math.pow(ract.getBacklightValue(), 0.800000011920929));
					return true;
				case AutoScrollFaster:
				case AutoScrollSlower:
					if (Log.D) Log.d("PBRD FRAME", "onScrollStart: drag vertical cmd: " + cmd);
					ract.startDragCommand(false, cmd.name(), x, y, ReaderActivity.auto_scroll_speed);
					return true;
				default:
			}
		}
		if (rv == null || ract.isFragmentStarted("page_animation_fragment")) return false;
		if (rv.smgr.dmode == DisplayMode.SCROLL) {
			// In SCROLL mode the scroll is always consumed here.
			return true;
		}
		else {
			final boolean isRtol = jdev.getPropertyBool("doc.rtl-direction", false);
			if (rv.smgr.dmode == DisplayMode.BOOK) {
				final int mx, my, lx, rx, uy, dy2;
				boolean is3d = ract.prf_gui_anim_type != null && ract.prf_gui_anim_type.contains("3d");
				if (is3d) {
					// In 3d mode the zones split at the middle. For a width of 1000: mx = 500, so
					// lx = rx = 500, and a leftward swipe must start in the right half.
					// Multi-column uses width / 4 instead.
					mx = rv.smgr.is_multi_column ? full_scrn_rect.width() / 4 : full_scrn_rect.width() / 2;
					my = full_scrn_rect.height() / 2;
					lx = full_scrn_rect.left + mx;
					rx = full_scrn_rect.right - mx;
					uy = full_scrn_rect.top + my;
					dy2 = full_scrn_rect.bottom - my;
				}
				else {
					// The start zones overlap here. For a width of 1000 at left 0: mx = 800, rx =
					// 200, lx = 800. A leftward swipe must start right of 200, and a rightward one
					// left of 800.
					mx = 4 * full_scrn_rect.width() / 5;
					my = 4 * full_scrn_rect.height() / 5;
					lx = full_scrn_rect.left + mx;
					rx = full_scrn_rect.right - mx;
					uy = full_scrn_rect.top + my;
					dy2 = full_scrn_rect.bottom - my;
				}
				// Degrees in -180..180, truncated toward zero. For example, dx = -10, dy = 0 gives
				// 180, and dx = 0, dy = 10 gives 90.
				final int angle = (int)(Math.atan2(dy, dx) * 180.0 / Math.PI);
				if (x > rx && dx < 0 && -dx > Math.abs(dy))
					return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, true, angle, isRtol);
				if (!is3d) {
					if (y > dy2 && dy < 0 && -dy > Math.abs(dx))
						return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, true, angle, isRtol);
				}
				if (x < lx && dx > 0 && dx > Math.abs(dy))
					return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, false, angle, isRtol);
				if (!is3d) {
					if (y < uy && dy > 0 && dy > Math.abs(dx))
						return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, false, angle, isRtol);
				}
			}
			if (rv.smgr.dmode == DisplayMode.PAGE) {
				final int mx, my, lx, rx, uy, dy2;
				mx = 4 * full_scrn_rect.width() / 5;
				my = 4 * full_scrn_rect.height() / 5;
				lx = full_scrn_rect.left + mx;
				rx = full_scrn_rect.right - mx;
				uy = full_scrn_rect.top + my;
				dy2 = full_scrn_rect.bottom - my;
				final int angle = (int)(Math.atan2(dy, dx) * 180.0 / Math.PI);
				// In PAGE mode a swipe in a turn direction is always consumed. The page animation
				// starts only if the matching border flag was set for the view.
				if (x > rx && dx < 0 && -dx > Math.abs(dy)) {
					if (rv.down_at_border_right) return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, true, angle, isRtol);
					return true;
				}
				if (y > dy2 && dy < 0 && -dy > Math.abs(dx)) {
					if (rv.down_at_border_bottom) return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, true, angle, isRtol);
					return true;
				}
				if (x < lx && dx > 0 && dx > Math.abs(dy)) {
					if (rv.down_at_border_left) return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, false, angle, isRtol);
					return true;
				}
				if (y < uy && dy > 0 && dy > Math.abs(dx)) {
					if (rv.down_at_border_top) return ract.startInteractivePageAnimation(rv.smgr.getCurrPos(), x, y, false, angle, isRtol);
					return true;
				}
			}
		}
		return false;
	}

}
