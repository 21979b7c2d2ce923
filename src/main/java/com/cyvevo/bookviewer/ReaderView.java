/*
 * Adapts one reader display to its ReaderFrame: it implements the abstract ScrView hooks from the
 * frame and its activity, and turns touches, flings, key commands and link taps into position
 * changes, scroll transits or page animations. Position requests and screen scrolls are queued on
 * the book surface's event queue rather than run on the calling thread. makeBaseViewState calls
 * setDrawnPageInfo, which caches the current page and document geometry in the drawn_* fields that
 * updateOnDownState, scroll, onGotoAction and startScreenScroll read later. Drag deltas gathered
 * by scroll between updateOnDownState and startScreenScroll shrink how far a following screen
 * scroll may travel.
 */
package com.cyvevo.bookviewer;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.DisplayLink;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayPagination;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.cyvevo.bookviewer.lib.ScrLink;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrMedia;
import com.cyvevo.bookviewer.lib.ScrPos;
import com.cyvevo.bookviewer.lib.ScrSearch;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.ScrViewInitializer;
import com.cyvevo.bookviewer.scr.BookNoTransit;
import com.cyvevo.bookviewer.scr.DummyViewState;
import com.cyvevo.bookviewer.scr.EditCropTransit;
import com.cyvevo.bookviewer.scr.PageAlignTransit;
import com.cyvevo.bookviewer.scr.PageNoTransit;
import com.cyvevo.bookviewer.scr.ReaderViewState;
import com.cyvevo.bookviewer.scr.ScrollNoTransit;
import com.cyvevo.bookviewer.scr.ScrollTransit;
import com.cyvevo.bookviewer.scr.ViewSlot;
import com.cyvevo.util.Utils;
import com.pelrira.features.common.interfaces.IDisplayRefreshMode;

import org.koin.java.KoinJavaComponent;

@SuppressWarnings("deprecation")
public class ReaderView extends ScrView
{
	public final ReaderFrame frame;
	/**
	 * One-shot initializer taken from the display params. makeBaseViewState consults it when it
	 * can build the first state and then sets it to null, so it supplies at most one state.
	 */
	private ScrViewInitializer first_transit_initializer;
	ReaderView(ReaderFrame _frame, int dview, DisplayParams dparams) {
		super(_frame.jdev, dview, dparams);
		KoinJavaComponent.getOrNull(IDisplayRefreshMode.class);
		frame = _frame;
		first_transit_initializer = dparams.first_transit_initializer;
	}

/*
---------------- Implementation of abstract ScrView methods ----------------
*/

	@Override public int getAlignVelocity() { return frame.ract.ALIGN_VELOCITY; }
	@Override public int getMinVelocity()   { return frame.ract.MIN_VELOCITY;   }
	@Override public int getMaxVelocity()   { return frame.ract.MAX_VELOCITY;   }
	@Override public int getAcceleration()  { return frame.ract.ACCELERATION;   }

	@Override public ReaderFrame getReaderFrame()   { return frame; }
	@Override public Handler getMessageHandler()    { return frame.ract.handler; }
	@Override public void setRenderFPS(int fps, int mode) { frame.setRenderFPS(fps, mode); }
	@Override public int getFrameWidth()            { return frame.full_scrn_rect.width();  }
	@Override public int getFrameHeight()           { return frame.full_scrn_rect.height(); }
	@Override public Rect getFrameRect()            { return frame.full_scrn_rect; }
	@Override public Rect getScreenRect()           { return frame.getRect(smgr.drole); }
	@Override public Rect getBookBindingRect()	    { return frame.bindings_rect_r; }
	@Override public void releaseTexture(ScrImage img) { frame.book_surface.freeSurfaceDataSafe(img); }

	@Override public void requestRender()           { frame.book_surface.requestRender(); }
	@Override public void requestRenderIn(long delay, boolean pending) { frame.book_surface.requestRenderIn(delay, pending); }
	/**
	 * The object is reported only when its serial matches the current gesture's serial, or when
	 * the serial is negative; any other non-negative serial is dropped without a message.
	 */
	@Override public void notifyObjectAt(long serial, long x, long y, String extra) {
		if (frame.gesture == null || frame.gesture.serial != serial)
			if (serial >= 0) return;
		frame.ract.handler.obtainMessage(25, new ReaderFrame.ScrLocInfo(serial, x, y, extra)).sendToTarget();
	}
	@Override public void onUpdateDisplayRefreshMode(final ScrPos spos) {
	}
	/**
	 * Null requests are ignored. The work is queued on the surface, so the position changes there
	 * and not on the caller's thread.
	 */
	@Override public void onRequestScrPos(final ScrPos spos) {
		if (spos == null)
			return;
		frame.book_surface.queueEvent(new Runnable() {
			@Override public void run() {
				if (Log.D) Log.d("PBRD VIEW", "onRequestScrPos(%s)", spos);
				ScrPos curr = smgr.getCurrPos();
				// Five cases: no current position, SCROLL, BOOK, a different section or screen (or
				// page transitions on), and a move within the same screen. Only the last keeps the
				// existing view state and slot. All the others clear them and pass true to
				// setCurrentPos.
				if (curr == null) {
					frame.clearReaderViewState(ReaderView.this);
					smgr.setCurrentPos(spos, true);
				}
				else if (smgr.dmode == DisplayMode.SCROLL) {
					smgr.setCurrentPos(spos, true);
				}
				else if (smgr.dmode == DisplayMode.BOOK) {
					spos.smgr.setCurrentPos(spos, true);
					frame.clearReaderViewState(ReaderView.this);
					ViewSlot vs = frame.getReaderViewSlot(smgr.reader);
					if (vs != null)
						vs.clear();
				}
				else if (curr.getSectNo() != spos.getSectNo() || curr.getScreNo() != spos.getScreNo()
							|| frame.hasPageTransions())
				{
					spos.smgr.setCurrentPos(spos, true);
					frame.clearReaderViewState(ReaderView.this);
					ViewSlot vs = frame.getReaderViewSlot(smgr.reader);
					if (vs != null)
						vs.clear();
				}
				else {
					// Within the same screen, the existing screen view is moved to the requested
					// offsets plus the page alignment and its matrix is rebuilt. setCurrentPos
					// receives false in this branch alone.
					ScrManager.ScrnView scrn = smgr.makeScrnView(spos);
					if (scrn != null) {
						scrn.setOffsX(spos.getXoffs());
						scrn.setOffsY(spos.getYoffs());
						scrn.addOffsX(PageAlignTransit.getAlignX(scrn));
						scrn.addOffsY(PageAlignTransit.getAlignY(scrn));
						scrn.updateMVMatrix();
						smgr.setCurrentPos(spos, false);
						scrn.initialized = true;
					}
					else
						smgr.setCurrentPos(spos, true);
				}
				// A pending gesture survives only if this request answers it (matching request
				// id). In that case a media object for the gesture's link at the new section and
				// screen is posted to the handler. Otherwise the gesture is discarded.
				if (frame.gesture != null) {
					if (frame.gesture.serial != spos.getRequestId())
						frame.gesture = null;
					else {
						ScrMedia smedia = new ScrMedia(smgr, spos.getSectNo(), spos.getScreNo(), frame.gesture.link);
						Handler handler = frame.ract.handler;
						handler.sendMessage(handler.obtainMessage(26, smedia));
					}
				}
				// Search selections are refreshed because they depend on the position that was
				// just changed.
				ScrSearch ssrch = smgr.getScrSearch();
				if (ssrch != null)
					ssrch.updateSelections();
				requestRender();
			}
		});
	}
	/**
	 * Chooses the idle view state for the current display mode. When the native side is gone or
	 * exiting, it posts a message and returns a dummy state with no manager. Without a current
	 * position it returns a dummy state bound to the manager.
	 */
	ReaderViewState makeBaseViewState()
	{
		if (!smgr.isNativeAlive()  ||  smgr.isExitingNow()) {
			frame.ract.handler.sendEmptyMessage(2);
			return new DummyViewState((ScrManager)null);
		}
		ScrPos curr = smgr.getCurrPos();
		if (curr == null)
			return new DummyViewState(smgr);
		// Must run before the state is built, so that the drawn_* geometry matches the position
		// the state is made for.
		setDrawnPageInfo();
		if (smgr.dmode == DisplayMode.SCROLL) {
			if (first_transit_initializer!=null) {
				ReaderViewState rvs = (ReaderViewState)first_transit_initializer.initialize(this);
				first_transit_initializer = null;
				if (rvs != null) {
					return rvs;
				}
			}
			return new ScrollNoTransit(curr);
		}
		// Multi-column BOOK mode gets its own state before the PAGE/BOOK branch and never consults
		// the initializer.
		if (smgr.dmode == DisplayMode.BOOK && smgr.is_multi_column) {
			return new BookNoTransit(curr);
		}
		else if (smgr.dmode == DisplayMode.PAGE || smgr.dmode == DisplayMode.BOOK) {
			if (smgr.drole == DisplayRole.CROP_EDITOR) {
				return new EditCropTransit(curr);
			}
			ScrManager.ScrnView scrn = smgr.makeScrnView(curr);
			// The initializer is consumed only when a screen view exists. If makeScrnView returns
			// null, the initializer stays for a later call.
			if (scrn != null && first_transit_initializer!=null) {
				ReaderViewState rvs = (ReaderViewState)first_transit_initializer.initialize(this);
				first_transit_initializer = null;
				if (rvs != null) {
					return rvs;
				}
			}
			// The initialized flag makes sure the alignment is added to a screen view only once.
			// Later calls for the same view leave its offsets alone.
			if (scrn != null && scrn.initialized == false) {
				scrn.addOffsX(PageAlignTransit.getAlignX(scrn));
				scrn.addOffsY(PageAlignTransit.getAlignY(scrn));
				scrn.updateMVMatrix();
				scrn.initialized = true;
			}
			return new PageNoTransit(curr);
		}
		return new DummyViewState(curr);
	}

	
/*
---------------- Current drawn page info ----------------
*/

	private long drawn_section;
	/**
	 * Screen number of the drawn page; always 0 in SCROLL mode.
	 */
	private long drawn_screen;
	private int  drawn_x_offs;           // Horizontal offset of drawn page in view
	private int  drawn_y_offs;           // Vertical offset of drawn page in view
	private int  drawn_w_page;           // Width of the drawn page in PAGE mode
	private int  drawn_h_page;           // Height of the drawn page in PAGE mode
	private int  drawn_x_doc_rt;         // Maximum scrolling x coord of the doc in SCROLL mode
	private int  drawn_y_doc_up;         // Y offset of drawn section in view in SCROLL mode
	private int  drawn_y_doc_dn;         // Maximum scrolling y coord of the doc in SCROLL mode
	/**
	 * Snapshots the geometry of the current position. It dereferences getCurrPos without a null
	 * check, so it may only run when a position exists, as makeBaseViewState ensures. The up, down
	 * and right limits are reset to their unknown values and are filled in only when SCROLL-mode
	 * layout data is available.
	 */
	public void  setDrawnPageInfo() {
		ScrPos curr = smgr.getCurrPos();
		long ss = curr.getSectNo();
		// In SCROLL mode the screen number is forced to 0, so only a section change counts as a
		// new drawn page.
		long ps = smgr.dmode!=DisplayMode.SCROLL ? curr.getScreNo() : 0;
		if (drawn_section!=ss || drawn_screen!=ps)
			if (Log.D) Log.d("PBRD VIEW", "drawn page has changed from %d:%d(%d:%d) to %d:%d(%d:%d)", drawn_section, drawn_screen, drawn_x_offs, drawn_y_offs, ss, ps, curr.getXoffs(), curr.getYoffs());
		drawn_section = ss;
		drawn_screen = ps;
		drawn_x_offs = curr.getXoffs();
		drawn_y_offs = curr.getYoffs();
		drawn_x_doc_rt=-1;
		drawn_y_doc_up=2147450880;           // Not known until the layout gives it
		drawn_y_doc_dn=2147450880;
		if (smgr.dmode == DisplayMode.PAGE) {
			drawn_w_page = smgr.getScreenWidth (ss, ps);
			drawn_h_page = smgr.getScreenHeight(ss, ps);
		}
		else if (smgr.dmode == DisplayMode.SCROLL) {
			drawn_w_page = -1;
			drawn_h_page = -1;
			// Distance from the top of the document to the drawn offset, clamped only from above.
			// For example, a section offset of -500 with drawn_y_offs 300 gives -800, which
			// isOverScrolled treats as past the top.
			if (smgr.getSectionHeight(0) > 0) {
				long nval = smgr.getSectionsOffs(drawn_section, 0) - drawn_y_offs;
				if (nval > 2147450880L)
					drawn_y_doc_up = 2147450880;
				else
					drawn_y_doc_up = (int)nval;
			}
			// The bottom limit is known only after the last section is laid out. Until then it
			// keeps the cap, so scrolling down is not bounded.
			if (smgr.isLastSectionLayoutDone()) {
				long nval = drawn_y_offs - smgr.getSectionsOffs(drawn_section, smgr.num_lout_sections);
				if (nval > 2147450880L)
					drawn_y_doc_dn = 2147450880;
				else
					drawn_y_doc_dn = (int)nval;
			}
			// In other modes drawn_x_doc_rt stays -1, which makes scroll drop every horizontal
			// delta.
			drawn_x_doc_rt = smgr.getMaxScrollWidth(1);
		}
		else {
			drawn_w_page = -1;
			drawn_h_page = -1;
		}
	}
	public long getDrawnSection() {
		return drawn_section;
	}
	/**
	 * True when the document top or bottom has been dragged more than 100 px into the view. While
	 * the limits still hold their unknown values, neither test fires.
	 */
	public boolean isOverScrolled() {
		if (drawn_y_doc_up < -100) return true;
		return (drawn_y_doc_dn+100 < smgr.view_rect.height());
	}
	/**
	 * Set on touch-down and read by onGotoAction and runFlingAction. True means the page fits on
	 * that axis or its edge is already reached, so motion toward that side turns the page instead
	 * of scrolling.
	 */
	boolean down_at_border_left, down_at_border_right;
	boolean down_at_border_top,  down_at_border_bottom;
	private int scroll_accum_x, scroll_accum_y;     // Accumulated events scrolling deltas
	private boolean scroll_allow_x, scroll_allow_y; // Allow scrolling only along x-axis or y-axis
	/**
	 * Called at the start of a gesture. It clears the accumulated deltas and locks both axes until
	 * scroll sees a clear direction.
	 */
	final void updateOnDownState() {
		scroll_accum_x = 0;
		scroll_accum_y = 0;
		scroll_allow_x = false;     // Forbid scrolling along x-axis by default
		scroll_allow_y = false;     // Forbid scrolling along y-axis by default
		if (smgr.dmode == DisplayMode.PAGE) {
			Rect vrc = smgr.view_rect;
			ScrManager.ScrnView curr_scrn = smgr.getScrnView(drawn_section, drawn_screen);
			if (curr_scrn!=null && curr_scrn.fixed_layout) {
				// Each edge counts as reached when the page fits on that axis or the edge lies at
				// least 20 px inside the view. For example, with a view spanning 0..1080, a page
				// 1500 wide at offset -200 gives left -200 >= 20 false and right 1300 <= 1060
				// false, so neither side is at a border.
				down_at_border_left   = curr_scrn.getWidth()  <= vrc.width()  || curr_scrn.getOffsX()                      >= vrc.left + 20;
				down_at_border_right  = curr_scrn.getWidth()  <= vrc.width()  || (curr_scrn.getOffsX() + curr_scrn.getWidth()) <= vrc.right - 20;
				down_at_border_top    = curr_scrn.getHeight() <= vrc.height() || curr_scrn.getOffsY()                      >= vrc.top + 20;
				down_at_border_bottom = curr_scrn.getHeight() <= vrc.height() || curr_scrn.getOffsY()+curr_scrn.getHeight() <= vrc.bottom - 20;
			}
			else {
				down_at_border_left = true;
				down_at_border_right= true;
				down_at_border_top  = true;
				down_at_border_bottom=true;
			}
		}
		else if (smgr.dmode == DisplayMode.SCROLL) {
			down_at_border_left = true;
			down_at_border_right= true;
			down_at_border_top  = false;
			down_at_border_bottom=false;
			// In SCROLL mode vertical dragging is unlocked at once, so vertical drags need no slop
			// test.
			scroll_allow_y = true;
		}
		else {
			down_at_border_left = true;
			down_at_border_right= true;
			down_at_border_top  = true;
			down_at_border_bottom=true;
		}
	}
	/**
	 * Angles passed to startPageAnimation are in degrees, in the same atan2 convention
	 * runFlingAction uses for fling velocity. Negative velocities move content up or left.
	 */
	public boolean onGotoAction(Cmd cmd) {		
		if (smgr.dmode == DisplayMode.SCROLL) {
			if (cmd == Cmd.GoPageDn || cmd == Cmd.GoScreenDn || cmd == Cmd.GoScrollDn) {
				return startScreenScroll(0, -frame.ract.MAX_VELOCITY, cmd);
			}
			else if (cmd == Cmd.GoPageUp || cmd == Cmd.GoScreenUp || cmd == Cmd.GoScrollUp) {
				return startScreenScroll(0, frame.ract.MAX_VELOCITY, cmd);
			}
		}
		if (smgr.dmode == DisplayMode.PAGE) {
			int view_w = smgr.view_rect.width();
			int view_h = smgr.view_rect.height();
			boolean fit_x = drawn_w_page <= view_w;
			boolean fit_y = drawn_h_page <= view_h;
			// PageUp always turns back, whereas ScreenUp turns back directly only when the whole
			// page fits in the view.
			if (cmd == Cmd.GoPageUp) {
				return startPageAnimation(false, 45);         // Top-left corner
			}
			if (cmd == Cmd.GoScreenUp && fit_x && fit_y) {
				return startPageAnimation(false, 45);         // Top-left corner
			}
			else if (cmd == Cmd.GoPageDn) {
				return startPageAnimation(true, -135);        // Bottom-right corner
			}
			else if (cmd == Cmd.GoScreenDn && fit_x && fit_y) {
				return startPageAnimation(true, -135);        // Bottom-right corner
			}
			else if (cmd == Cmd.GoScreenUp) {
				// A page that does not fit first scrolls toward the nearest edge not yet reached
				// and turns only at the border. If the page is at the top or fits vertically but
				// cannot scroll left either, no branch applies and the method ends up returning
				// false.
				if (down_at_border_top && (fit_x||down_at_border_left)) {
					return startPageAnimation(false, 90);     // 90 degrees above hor
				}
				else if (down_at_border_left && (fit_y||down_at_border_top)) {
					return startPageAnimation(false, 180);    // 180 degrees right
				}
				else if (down_at_border_top || fit_y) {
					if (!down_at_border_left && !fit_x) { // Can be scrolled to left
						return startScreenScroll(frame.ract.MAX_VELOCITY, 0, cmd);
					}
				}
				else {                                        // Can be scrolled to top
					return startScreenScroll(0, frame.ract.MAX_VELOCITY, cmd);
				}
			}
			else if (cmd == Cmd.GoScreenDn) {
				// Mirrors the ScreenUp branch: turns forward at the bottom or right border,
				// otherwise scrolls right or down.
				if (down_at_border_bottom && (fit_x||down_at_border_right)) {
					return startPageAnimation(true, -90);     // 90 degrees below hor
				}
				else if (down_at_border_right && (fit_y||down_at_border_bottom)) {
					return startPageAnimation(true, -180);    // 180 degrees left
				}
				else if (down_at_border_bottom || fit_y) {
					if (!down_at_border_right && !fit_x) {// Can be scrolled to right
						return startScreenScroll(-frame.ract.MAX_VELOCITY, 0, cmd);
					}
				}
				else {                                        // Can be scrolled to bottom
					return startScreenScroll(0, -frame.ract.MAX_VELOCITY, cmd);
				}
			}
		}
		if (smgr.dmode == DisplayMode.BOOK) {
			if (Log.V) Log.v("PBRD VIEW", "onGotoAction, cmd=%s", cmd);
			if (cmd == Cmd.GoPageDn || cmd == Cmd.GoScreenDn) {
				return startPageAnimation(true, -135);        // Bottom-right corner
			}
			if (cmd == Cmd.GoPageUp || cmd == Cmd.GoScreenUp) {
				return startPageAnimation(false, 45);         // Top-left corner
			}
		}
		return false;
	}
	/**
	 * Applies one drag event, after locking axes and clamping to the page or document limits, and
	 * moves the current position. Accumulators keep the total drag for startScreenScroll.
	 */
	final void scroll(int x, int y, ScrCoords coords) {
		scroll_accum_x += x;
		scroll_accum_y += y;
		DisplayMode dmode = smgr.dmode;
		if (dmode == DisplayMode.PAGE) {
			if (drawn_section >= 0 && drawn_screen >= 0) {
				// An axis unlocks only when one event's delta on it reaches the touch slop and the
				// direction is within 30 degrees of that axis. For example, x=20, y=5 with slop 16
				// gives about 14 degrees, which unlocks x.
				if (scroll_allow_x == false && Math.abs(x) >= frame.gesture_detector.TOUCH_SLOP) {
					int angle_hor = (int)(180*(Math.atan2(y, x)/Math.PI));
					if ((angle_hor < 30  && angle_hor > -30) ||
							 angle_hor < -150 || angle_hor > 150)
						scroll_allow_x = true;
				}
				if (scroll_allow_y == false && Math.abs(y) >= frame.gesture_detector.TOUCH_SLOP) {
					int angle_hor = (int)(180*(Math.atan2(y, x)/Math.PI));
					if (( angle_hor > 60  && angle_hor  < 120) ||
						( angle_hor < -60 && angle_hor  > -120))
						scroll_allow_y = true;
				}
				if (scroll_allow_x==false) {
					scroll_accum_x = 0;
					x = 0;
				}
				if (scroll_allow_y==false) {
					scroll_accum_y = 0;
					y = 0;
				}
				int view_w = smgr.view_rect.width();
				int view_h = smgr.view_rect.height();
				// An axis is frozen when the page fits on it. A delta that would pull an edge more
				// than 20 px past the view is dropped whole, not shortened. For example,
				// drawn_x_offs 10 with x 15 gives 25 > 20, so x becomes 0.
				if (drawn_w_page <= view_w) x = 0;
				if (drawn_h_page <= view_h) y = 0;
				if (x > 0 && drawn_x_offs + x >    20) x = 0;
				if (y > 0 && drawn_y_offs + y >    20) y = 0;
				if (x < 0 && drawn_x_offs+drawn_w_page + x <    view_w - 20) x = 0;
				if (y < 0 && drawn_y_offs+drawn_h_page + y <    view_h - 20) y = 0;
				if (x == 0 && y == 0)
					return;
			}
		}
		if (dmode == DisplayMode.SCROLL) {
			int view_w = smgr.view_rect.width();
			int view_h = smgr.view_rect.height();
			// In SCROLL mode horizontal dragging can unlock only for sections laid out as
			// PAGINATED.
			if (scroll_allow_x == false && coords != null) {
				if (smgr.getLayoutForSection(coords.getSectNo()) == DisplayPagination.PAGINATED) {
					if (Math.abs(x) >= frame.gesture_detector.TOUCH_SLOP) {
						int angle_hor = (int)(180*(Math.atan2(y, x)/Math.PI));
						if ((angle_hor < 30  && angle_hor > -30) ||
								 angle_hor < -150 || angle_hor > 150)
							scroll_allow_x = true;
					}
				}
			}
			if (scroll_allow_x == false || drawn_x_doc_rt < 0) {
				scroll_accum_x = 0;
				x = 0;
			}
			// Without a screen view at the touch coordinates the event is ignored.
			ScrManager.ScrnView scrn = smgr.makeScrnView(coords);
			if (scrn == null) return;
			int x_offs = (int)scrn.getOffsX();
			// Horizontal deltas are clipped, not dropped, and the accumulator is corrected to the
			// clipped amount. For example, x_offs -30 with x 50 gives x=30, so the left edge stops
			// at 0.
			if (x > 0 && x_offs+x > 0) {
				scroll_accum_x -= x;
				x = Math.min (x, 0 - x_offs);
				scroll_accum_x += x;
			} else if (x < 0 && drawn_x_doc_rt > 0 && drawn_x_doc_rt+x_offs+x < view_w) {
				scroll_accum_x -= x;
				if (x+x_offs >= 0)
					x = Math.max(x, -x_offs);
				else {
					x = Math.max(x, Math.min(0, -(drawn_x_doc_rt+x_offs - view_w)));
				}
				scroll_accum_x += x;
			}
			// Vertical movement of the screen since the drawn snapshot, measured from the view
			// top.
			int y_offs = (int)scrn.getOffsY() - drawn_y_offs - smgr.view_rect.top;
			// Overscroll past the document top or bottom is limited to 100 px
			if (y > 0 && y_offs+y-drawn_y_doc_up > 100) {
				scroll_accum_y -= y;
				y = Math.min(y, 100+drawn_y_doc_up-y_offs);
				scroll_accum_y += y;
			} else if (y < 0 && drawn_y_doc_dn+y_offs+y < view_h-100) {
				scroll_accum_y -= y;
				if (drawn_y_doc_up - y_offs <= 0) // all content is above the top border
					y = Math.max (y,  drawn_y_doc_up-y_offs);
				else {
					y = Math.max(y, Math.min(0, -(100+drawn_y_doc_dn+y_offs - view_h)));
				}
				scroll_accum_y += y;
			}
			if (x == 0  &&  y == 0)
				return;
		}
		if(Log.D) Log.d("PBRD VIEW", "scrolling: dy:%d; dx:%d", y, x);
		smgr.scrollCurrentPos(x, y);
		frame.book_surface.requestRender();
	}


/*
---------------- Link execution ----------------
*/
	public boolean selectLinkAt(final String uri, ScrLink link)
	{
	DisplayLink link_type = link.dlink;
		// With footnote popups disabled in the device properties, a footnote is followed like an
		// internal link.
		if (link_type==DisplayLink.FOOTNOTE) {
			final boolean footnote_popup = frame.jdev.getPropertyBool("lib.gui.footnote-popup", false);
			if (!footnote_popup)
				link_type=DisplayLink.INTERNAL;
		}
		if (link_type == DisplayLink.EXTERNAL)
		{
			// External links open only after the user confirms in a dialog. A failure to start the
			// viewing activity is logged and otherwise ignored.
			new AlertDialog.Builder(frame.ract)
				.setTitle(R.string.txt_follow_external_link)
				.setMessage(frame.ract.getString(R.string.txt_external_link, uri))
				.setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						try     { Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)); frame.ract.startActivity(intent); }
						catch (Exception e) { Log.e("PBRD VIEW", e, "Error running external browser"); }
					} })
				.setNegativeButton(R.string.txt_cancel, null)
				.show();
		}
		else if (link_type == DisplayLink.AUDIO_URL || link_type == DisplayLink.VIDEO_URL) {
			if (Log.D) Log.d("PBRD VIEW", "found media <%s>", link.uri);
			// Media links are placed at the coordinates of the last context-dialog point,
			// converted to the section and screen that hold them.
			ScrCoords coords = smgr.convertPageCoords(ReaderContext.ctx_dlg_x, ReaderContext.ctx_dlg_y, false);
			ScrMedia smedia = new ScrMedia(smgr, coords.getSectNo(), coords.getScreNo(), link);
			frame.togglePlayMedia(smedia);
		}
		else if (link_type == DisplayLink.IMAGE_URL) {
		   // Images are handed to ImageWebActivity as an HTTP URI built from the encoded link,
		   // with the MIME type chosen by file extension.
		   String ext = Utils.getFileExtension(uri);
		   ImageWebActivity.startActivity(frame.ract, Uri.parse("http://127.0.0.1:45068/book/" + Uri.encode(uri)),
				   GlobalUtils.getMimeType(ext), frame.ract.prf_color_background);
		}
		else if (link_type == DisplayLink.WEBVIEW) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setComponent(new ComponentName(frame.ract.getPackageName(),
					"com.cyvevo.bookviewer.WebViewActivity"));
			intent.setData(Uri.parse("http://127.0.0.1:45068/book/"+uri));
			frame.ract.startActivity(intent);
		}
		else if (link_type == DisplayLink.FOOTNOTE) {
			// A footnote tapped inside a footnote view scrolls that same view. From any other view
			// a new SCROLL-mode footnote reader is created, sized to the note rectangle, using the
			// current font size and starting at the link.
			if (smgr.drole == DisplayRole.FOOTNOTE)
				return smgr.scrollToUri(uri, true);
			else {
				DisplayParams dparams = new DisplayParams();
				dparams.displayRole = DisplayRole.FOOTNOTE;
				dparams.displayMode = DisplayMode.SCROLL;
				dparams.page_scale = 0;
				dparams.font_size  = smgr.getFontSize();
				dparams.screen_width  = frame.note_scrn_rect.width();
				dparams.screen_height = frame.note_scrn_rect.height();
				dparams.init_location = uri;

				frame.createReaderView(dparams);
			}
		}
		else if (link_type == DisplayLink.INTERNAL)
		{
			boolean jumped = false;
			// Secondary views jump in the primary reader. If no primary reader exists, jumped
			// stays false.
			if (smgr.drole == DisplayRole.PRIMARY) {
				jumped = smgr.scrollToUri(uri, true);
			}
			else {
				ScrView main = frame.getPrimaryReader();
				if (main != null)
					jumped = main.smgr.scrollToUri(uri, true);
			}
			// After a successful jump the jump-back dialog is shown, except when the bottom
			// toolbar is active or the back key is set to navigate without controls.
			if (jumped && !frame.ract.dmgr.hasActiveDialog("bottom_toolbar")) {
				String prop = "prf.gui.input.back_key";
				String key = ReaderContext.getJniWrapper().getPropertyValue(prop);
				if (!key.equals("navback_without_controls"))
					frame.ract.dmgr.showDialog("jump_back_dialog");
			}
			return jumped;
		}
		return true;
	}

/*
---------------- Fling and page turning ----------------
*/
	final boolean runFlingAction(Cmd cmd, Cmd fling_cmd, float vx, float vy) {
		// Acts only when the detected fling matches the command bound to it. Otherwise it returns
		// false so the caller can handle the gesture.
		if (cmd == Cmd.NoOp)
			return false;
		if (cmd != fling_cmd)
			return false;
		// With paged flinging on, free scroll flings become screen-step commands.
		if ((cmd == Cmd.GoScrollDn || cmd == Cmd.GoScrollUp)
				&& ReaderContext.getJniWrapper().getPropertyBool("prf.gui.fling.paged", false)) {
			cmd = (cmd == Cmd.GoScrollDn) ? Cmd.GoScreenDn : Cmd.GoScreenUp;
		}
		// Auto-scroll speed is stepped by a factor of 1.1 and kept between 20 and 300. For
		// example, 280 * 1.1 = 308 is clamped to 300, a toast is shown and the speed is not
		// reapplied. On the slower side, dropping below 20 stops auto-scrolling instead.
		if (cmd == Cmd.AutoScrollFaster && smgr.dmode == DisplayMode.SCROLL) {
			if (frame.isAutoScrolling(this)) {
				ReaderActivity.auto_scroll_speed *= 1.1f;
				if (ReaderActivity.auto_scroll_speed <= 300) {
					frame.speedupAutoScrolling(this, ReaderActivity.auto_scroll_speed);
					frame.ract.dmgr.showAutoSpeedLevel((int)ReaderActivity.auto_scroll_speed);
				}
				else {
					ReaderActivity.auto_scroll_speed = 300;
					frame.ract.dmgr.showToast(frame.ract.getString(R.string.msg_set_max_speed));
				}
			}
			else
				frame.startAutoScrolling(this, ReaderActivity.auto_scroll_speed);
			return true;
		}
		if (cmd == Cmd.AutoScrollSlower && smgr.dmode == DisplayMode.SCROLL) {
			if (frame.isAutoScrolling(this)) {
				ReaderActivity.auto_scroll_speed /= 1.1f;
				if (ReaderActivity.auto_scroll_speed >= 20) {
					frame.speedupAutoScrolling(this, ReaderActivity.auto_scroll_speed);
					frame.ract.dmgr.showAutoSpeedLevel((int)ReaderActivity.auto_scroll_speed);
				}
				else {
					ReaderActivity.auto_scroll_speed = 20;
					frame.stopAutoScrolling(this, false);
					frame.ract.dmgr.showToast(frame.ract.getString(R.string.msg_scrolling_off));
				}
			}
			else
				frame.startAutoScrolling(this, ReaderActivity.auto_scroll_speed);
			return true;
		}
		boolean do_scroll = smgr.dmode == DisplayMode.SCROLL;
		// Fling direction in degrees, used both for scrolling within the page and as the page-turn
		// angle.
		int angle = (int)(180*(Math.atan2(vy, vx)/Math.PI));
		if (smgr.dmode == DisplayMode.PAGE) {
			if (cmd == Cmd.GoScreenDn || cmd == Cmd.GoScreenUp || cmd == Cmd.GoScrollDn || cmd == Cmd.GoScrollUp) {
				// Scroll inside the page while it is not at the border in the fling direction
				if ((angle >= 135 || angle <= -135) && !down_at_border_right) do_scroll = true;
				if (angle <= 45 && angle >= -45 && !down_at_border_left) do_scroll = true;
				if (angle <= -45 && angle >= -135 && !down_at_border_bottom) do_scroll = true;
				if (angle >= 45 && angle <= 135 && !down_at_border_top) do_scroll = true;
				if (do_scroll) {
					ScrManager.ScrnView scrn = smgr.getScrnView(drawn_section, drawn_screen);
					// Only fixed-layout screens scroll within the page. For other screens the
					// velocity is cleared and the fling turns the page.
					if (scrn == null || !scrn.fixed_layout) {
						vx = 0;
						vy = 0;
						do_scroll = false;
					}
				}
				// Scroll commands that did not scroll are turned into screen commands, so they
				// reach the page-turn code below.
				if (!do_scroll) {
					if (cmd == Cmd.GoScrollDn) cmd = Cmd.GoScreenDn;
					if (cmd == Cmd.GoScrollUp) cmd = Cmd.GoScreenUp;
				}
			}
		}
		if (do_scroll) {
			if (cmd == Cmd.GoScreenDn || cmd == Cmd.GoScrollDn)
				return startScreenScroll(vx, vy, cmd);
			if (cmd == Cmd.GoScreenUp || cmd == Cmd.GoScrollUp)
				return startScreenScroll(vx, vy, cmd);
		}
		// BOOK mode skips the angle-based turn and uses onGotoAction's fixed corner angles.
		// Anything left goes to the activity, and the fling counts as handled.
		if (smgr.dmode != DisplayMode.BOOK) {
			if (cmd == Cmd.GoPageDn || cmd == Cmd.GoScreenDn || cmd == Cmd.GoScrollDn)
				return startPageAnimation(true, angle);
			if (cmd == Cmd.GoPageUp || cmd == Cmd.GoScreenUp || cmd == Cmd.GoScrollUp)
				return startPageAnimation(false, angle);
		}
		if (onGotoAction(cmd))
			return true;
		frame.ract.onAction(this, cmd);
		return true;
	}
	/**
	 * Queues the scroll on the surface and always returns true, even when no transit is created.
	 * Accumulated drag deltas are cleared after every queued scroll.
	 */
	boolean startScreenScroll(final float velocityX, final float velocityY, final Cmd cmd) {
		frame.book_surface.queueEvent(new Runnable() {
			@Override public void run() {
				// Only the free-scroll commands move an unbounded distance. All other commands
				// move by about one screen.
				boolean by_screen = cmd != Cmd.GoScrollDn && cmd != Cmd.GoScrollUp;
				float vx = velocityX;
				float vy = velocityY;
				ReaderViewState rvs = frame.getReaderViewState(ReaderView.this);
				int screens = 1;
				ScrollTransit transit = null;
				if (smgr.dmode == DisplayMode.PAGE && rvs instanceof PageNoTransit) {
					int view_w = smgr.view_rect.width();
					int view_h = smgr.view_rect.height();
					if (drawn_w_page <= view_w) vx = 0;
					if (drawn_h_page <= view_h) vy = 0;
					// Offsets are bounded so that each page edge stays within 20 px of the view.
					// The travel span is one view (five for free scroll) minus a 3 mm margin minus
					// what the drag already moved. For example, view_w 1000, page 1600, offset 0,
					// accum 0 and margin 20 give min_dx max(-620, -980) = -620 and max_dx min(20,
					// 980) = 20.
					int min_x_offs = view_w - drawn_w_page - 20;
					int min_y_offs = view_h - drawn_h_page - 20;
					if (vx != 0 || vy != 0) {
						int pages = by_screen ? 1 : 5;
						int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 3,
								frame.ract.getResources().getDisplayMetrics());
						int span_x = pages * view_w;
						int min_dx = Math.max(min_x_offs - drawn_x_offs, margin - span_x - scroll_accum_x);
						int max_dx = Math.min(20 - drawn_x_offs, span_x - margin - scroll_accum_x);
						int span_y = pages * view_h;
						int min_dy = Math.max(min_y_offs - drawn_y_offs, margin - span_y - scroll_accum_y);
						int max_dy = Math.min(20 - drawn_y_offs, span_y - margin - scroll_accum_y);
						if (!ReaderContext.useCoverDisplay) {
							transit = new ScrollTransit(rvs);
							if (vx != 0) transit.scrollX(vx, min_dx, max_dx);
							if (vy != 0) transit.scrollY(vy, min_dy, max_dy);
							// Diagonal flings between 20 and 70 degrees scroll both axes together.
							// This is cancelled when the minor axis has less than a fifth of a
							// view left in the fling direction.
							int angle = Math.abs((int)(180*(Math.atan2(vy, vx)/Math.PI)) % 90);
							if (angle > 20 && angle < 70)
								transit.scrollTogether(true);
							if (Math.abs(vx) >= Math.abs(vy)) {
								if (vy >= 0 && max_dy < view_h/5) transit.scrollTogether(false);
								if (vy <= 0 && -min_dy < view_h/5) transit.scrollTogether(false);
							}
							if (Math.abs(vy) >= Math.abs(vx)) {
								if (vx >= 0 && max_dx < view_w/5) transit.scrollTogether(false);
								if (vx <= 0 && -min_dx < view_w/5) transit.scrollTogether(false);
							}
						}
						else {
							// No animation on the cover display, jump at once
							int dx = vx == 0 ? 0 : (vx > 0 ? max_dx : min_dx);
							int dy = vy == 0 ? 0 : (vy > 0 ? max_dy : min_dy);
							smgr.scrollCurrentPos(dx, dy);
							requestRender();
						}
					}
				}
				if (smgr.dmode == DisplayMode.SCROLL && rvs instanceof ScrollNoTransit) {
					int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 3,
							frame.ract.getResources().getDisplayMetrics());
					int view_h = smgr.view_rect.height();
					if (!by_screen)
						screens = 10;
					// Downward velocity is clamped to the range -MAX_VELOCITY to -MAX_VELOCITY/2
					// for screen steps, or to at most -2*MIN_VELOCITY for free scroll, so short
					// flings still move.
					if (cmd != Cmd.GoPageUp && cmd != Cmd.GoScreenUp && cmd != Cmd.GoScrollUp) {
						int max_v = frame.ract.MAX_VELOCITY;
						if (vy < -max_v) vy = -max_v;
						if (by_screen) {
							if (vy > -max_v/2) vy = -max_v/2;
						}
						else {
							int min_v = frame.ract.MIN_VELOCITY;
							if (vy > -min_v*2) vy = -min_v*2;
						}
						// The bottom stop leaves the document end 100 px above the view bottom.
						// For example, view_h 1000, doc_dn 1200, margin 20 and accum 0 give dy
						// -980, but 1200-980 = 220 < 900, so dy becomes -300.
						int dy = by_screen ? margin - screens*view_h - scroll_accum_y : -100000;
						view_h -= 100;
						if (drawn_y_doc_dn + dy < view_h)
							dy = view_h - drawn_y_doc_dn;
						if (dy < 0)
							transit = makeScrollTransit(by_screen, rvs, vy, dy, 0);
					}
					else {
						int max_v = frame.ract.MAX_VELOCITY;
						if (vy > max_v) vy = max_v;
						if (by_screen) {
							if (vy < max_v/2) vy = max_v/2;
						}
						else {
							int min_v = frame.ract.MIN_VELOCITY;
							if (vy < min_v*2) vy = min_v*2;
						}
						// Upward travel is the distance to the document top (section 0's screen
						// offset plus the offsets of earlier sections), plus 100 px of overscroll,
						// capped at one screen minus the margin.
						ScrManager.ScrnView scrn = smgr.getScrnView(drawn_section, 0);
						int dy = -(int)(scrn == null ? drawn_y_offs : scrn.getOffsY());
						if (drawn_section != 0)
							dy = (int)(dy - smgr.getSectionsOffs(0, drawn_section));
						int limit = by_screen ? screens*view_h - margin - scroll_accum_y : 100000;
						dy += 100;
						if (limit <= dy)
							dy = limit;
						if (dy > 0)
							transit = makeScrollTransit(by_screen, rvs, vy, 0, dy);
					}
				}
				scroll_accum_x = 0;
				scroll_accum_y = 0;
				// A created transit raises the render rate to 60 fps.
				if (transit != null)
					frame.setRenderFPS(60, 2);
			}

			// Screen steps use the default deceleration. Free flings scale the acceleration by the
			// user's preference level, and unrecognized values keep the base acceleration.
			private ScrollTransit makeScrollTransit(boolean by_screen, ReaderViewState rvs, float vy, int min_dy, int max_dy) {
				if (by_screen)
					return new ScrollTransit(rvs).scrollY(vy, min_dy, max_dy);
				String accel = ReaderContext.getJniWrapper().getPropertyValue("prf.gui.fling.accelerate");
				float acceleration = getAcceleration();
				if (accel.equals("xslow"))
					acceleration *= 0.4f;
				else if (accel.equals("slow"))
					acceleration *= 0.65f;
				else if (accel.equals("fast"))
					acceleration *= 1.55f;
				else if (accel.equals("xfast"))
					acceleration *= 2.5f;
				return new ScrollTransit(rvs).scrollY(vy, acceleration, min_dy, max_dy);
			}
		});
		return true;
	}
	/**
	 * Page animation applies only outside SCROLL mode and needs a current position. It is refused
	 * while the page animation fragment is already running. The document's right-to-left property
	 * is passed along so the turn direction can follow it.
	 */
	public boolean startPageAnimation(boolean forward, int angle) {
		if (smgr.dmode == DisplayMode.SCROLL)
			return false;
		ScrPos curr = smgr.getCurrPos();
		if (curr == null)
			return false;
		StateActivity ract = frame.ract;
		boolean rtl = frame.jdev.getPropertyBool("doc.rtl-direction", false);
		if (!ract.isFragmentStarted("page_animation_fragment"))
			return ract.startAutonomousPageAnimation(curr, forward, angle, rtl);
		return false;
	}

}
