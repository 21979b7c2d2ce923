package com.cyvevo.bookviewer;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrControl;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.ScrTTS;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.ScrnSpread;
import com.cyvevo.bookviewer.scr.BookNoTransit;
import com.cyvevo.bookviewer.scr.PageAlignTransit;
import com.cyvevo.bookviewer.scr.PageNoTransit;
import com.cyvevo.bookviewer.scr.ReaderViewState;
import com.cyvevo.bookviewer.scr.ScrollTransit;
import com.cyvevo.bookviewer.scr.ViewSlot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class ReaderFrame extends FrameLayout implements GestureListener {

	private ViewSlot primary_view_slot;
	private ViewSlot popup_view_slot;

	private PopupWindow[] ctrl_windows;

	/** Paint auto-detected columns */
	boolean show_autodetected_culumns;
	
	final GestureDetector gesture_detector;

	private final RectF temp_frect = new RectF();

	/** Reader view dimensions */
	public final Rect full_scrn_rect;

	public final Rect decoration_insets_r;

	/** Line width (value in pixels) used to draw page ruler */
	private final int RULER_WIDTH;

	public final ReaderActivity ract;
	public final JniWrapper jdev;

	Zoom baseZoom;

	PrefSpread[] backPrefSpreads;

	/** Prepared statusbar progress info */
	private Bitmap bsbar;
	/** Format parameters used to generate bsbar */
	private StatusFormat sbar_format;

	public BookSurface book_surface;

	enum Zoom {
		AUTO,
		BOOK,
		SCREEN,
		WIDTH,
		HEIGHT,
		ORIGINAL,
		FREE
	}

	class PrefSpread {
		final long sectno;
		final long screno;
		final ScrnSpread spread;

		PrefSpread(ScrManager.ScrnView scrnView) {
			this(scrnView.sectno, scrnView.screno, scrnView.getSpread());
		}

		PrefSpread(long sect, long scr, ScrnSpread spread) {
			this.sectno = sect;
			this.screno = scr;
			this.spread = spread;
			// Throws for a null or AUTO spread, so every stored PrefSpread has a concrete spread.
			if (spread == null || spread == ScrnSpread.AUTO)
				throw new IllegalArgumentException();
		}

	}

	void drawBook(DrawWrapper dwr, int flags) {
		try {
		long time = AnimationUtils.currentAnimationTimeMillis();
		
		for (ScrView scrView : jdev.getAllScrViews()) {
			if (scrView.smgr.isExitingNow())
				ract.handler.sendEmptyMessage(2);
			scrView.smgr.updateScrElements();
			processImages(scrView.smgr);
			// Selections start each pass as not drawn, with their draw buffer zeroed. After
			// drawing, the buffers are swapped and any selection still not drawn becomes
			// invisible.
			for (ScrSelection ssel : scrView.smgr.getAllSelections()) {
				ssel.tmp_not_drawn = true;
				if (ssel.drects != null)
					Arrays.fill(ssel.drects, 0);
			}
			// clear flag 8, it is set again for images drawn in this pass
			for (ScrImage img : scrView.smgr.getAllScrImages())
				img.flags &= ~8;
			scrView.smgr.normalizeScrPos(scrView.smgr.getCurrPos(), isGestureIdle());
			if (scrView.smgr.drole == DisplayRole.CROP_EDITOR
					&& ReaderContext.book_crop_rect.isEmpty()) {
				ract.handler.resendMessageDelayed(9, null, 50L);
			}
		}
		if (show_autodetected_culumns)
			flags |= 0x20;

		BookmarkEditInfo bei = ReaderContext.bookmarkEditInfo;
		if (bei != null && bei.edit_mode == 10) {
			flags |= 0x40;
		}
		boolean isCoverPage = (flags & 4) != 0;
		// Begin and end controls are marked not drawn before drawing. updateDragControls reads
		// this flag after the pass.
		for (ScrControl sctrl : ReaderContext.getScrControls()) {
			if (sctrl.stk == 0 || sctrl.stk == 1) {
				sctrl.not_drawn_yet = true;
			}
		}
		int bgcl = ract.prf_color_background;
		// A background counts as dark when its R+G+B sum is below 381, just under half of 765. For
		// example 0xFF202020 sums to 96 and is dark, while 0xFFFFFFFF sums to 765 and is light.
		dwr.is_theme_dark = (bgcl & 0xff) + (bgcl >> 8 & 0xff) + (bgcl >> 16 & 0xff) < 381;
		int delay_time = 1;

		ReaderViewState dv;
		// nextTransit may put a different state into the slot. The loop re-inits and advances
		// again until the state it advanced is still the one in the slot.
		for (;;) {
			initPrimaryTransit();
			dv = primary_view_slot.get();
			if (dv == null)
				break;
			
			delay_time = dv.nextTransit(time, flags);
			if (dv == primary_view_slot.get())
				break;
		}

		boolean show_mark = false;
		if (dv != null) {
			dwr.resetBeforeDrawing();

			if (!ReaderContext.useCoverDisplay || isCoverPage) {
				
				dv.drawTransit(dwr, flags);
			}//if
		
			ScrManager smgr = dv.getScrMgr();
			// While a transit is unstable, only auto-scroll updates the position, and overscroll
			// stops it.
			if (!dv.isStable() || smgr == null) {
				if (smgr != null && dv instanceof ScrollTransit && ((ScrollTransit) dv).isAutoScroll()) {
					smgr.setCurrentPos();
					if (smgr.getCurrPos() != null)
						((ReaderView) smgr.reader).setDrawnPageInfo();
					if (((ReaderView) smgr.reader).isOverScrolled())
						dv.stopTransit();
				}
			} else {//if
				smgr.setCurrentPos();
				if (smgr.getCurrPos() != null)
					((ReaderView) smgr.reader).setDrawnPageInfo();
				if (ReaderContext.useCoverDisplay && !isCoverPage && smgr.display_id == 1)
					ract.handler.resendMessageDelayed(20, null, 17L);
				if (smgr.dmode == DisplayMode.BOOK) {
					ArrayList<PrefSpread> pra = new ArrayList<PrefSpread>();
					ScrManager.ScrnView fst_scrv = null;
					if (dv instanceof PageNoTransit)
						fst_scrv = ((PageNoTransit) dv).getScrnView();
					else if (dv instanceof BookNoTransit)
						fst_scrv = ((BookNoTransit) dv).getFstScrnView();
					// A spread of AUTO is skipped because PrefSpread rejects it. The next and
					// previous neighbours are kept, and the second neighbour on a side is tried
					// only when the first one was added.
					if (fst_scrv != null && fst_scrv.getSpread() != ScrnSpread.AUTO) {
						pra.add(new PrefSpread(fst_scrv));
						if (addPrefSpread(pra, fst_scrv, 1))
							addPrefSpread(pra, fst_scrv, 2);
						if (addPrefSpread(pra, fst_scrv, -1))
							addPrefSpread(pra, fst_scrv, -2);
						backPrefSpreads = pra.toArray(new PrefSpread[pra.size()]);
					}
				} else {
					// Outside BOOK mode the saved spreads are dropped, unless the base zoom is
					// BOOK.
					if (baseZoom != Zoom.BOOK)
						backPrefSpreads = null;
				}
			}

			if (smgr != null) {
				for (ScrSelection ssel : smgr.getAllSelections()) {
					if (ssel.is_mark && ssel.is_visible) {
						show_mark = true;
					}
				}

				// vertical and horizontal ruler
				if (dv instanceof ScrollTransit)
					dv = ((ScrollTransit) dv).getWrapped();
				if (dv instanceof PageAlignTransit)
					dv = ((PageAlignTransit) dv).getWrapped();
				if (dv instanceof PageNoTransit) {
					int rcolor = dwr.is_theme_dark ? 0xFF606060 : 0xFFC0C0C0;
					ScrManager.ScrnView scrnView = ((PageNoTransit) dv).getScrnView();
					// A ruler is drawn only on an axis where the page is larger than the screen.
					if (scrnView != null && scrnView.getWidth() > full_scrn_rect.width()) {
						// The ruler is scaled by screen size over page size. With a screen of
						// 1000, a page of 2000 and offsX -500: s_x = 0.5, and the bar runs from
						// 250 to 750. A negative offset moves the bar right.
						float s_x = full_scrn_rect.width() / (float)scrnView.getWidth();
						float hl_l =   - s_x * scrnView.getOffsX();
						float hl_w =  s_x * full_scrn_rect.width();
						temp_frect.set(full_scrn_rect.left + hl_l, full_scrn_rect.bottom - RULER_WIDTH, full_scrn_rect.left + hl_l + hl_w, full_scrn_rect.bottom);
						dwr.drawRect(temp_frect, rcolor);
					}
					if (scrnView != null && scrnView.getHeight() > full_scrn_rect.height()) {
						float s_y = full_scrn_rect.height() / (float)scrnView.getHeight();
						float vl_t =   - s_y * scrnView.getOffsY();
						float vl_h =  s_y * full_scrn_rect.height();
						temp_frect.set(full_scrn_rect.right - RULER_WIDTH, full_scrn_rect.top + vl_t, full_scrn_rect.right, full_scrn_rect.top + vl_t + vl_h);
						dwr.drawRect(temp_frect, rcolor);
					}
				}			
			}

			updateDragControls(smgr, dwr);
		}

		ReaderViewState pv;
		for (;;) {
			initPopupTransit();
			pv = popup_view_slot.get();
			if (pv == null)
				break;
			pv.nextTransit(time, flags); // popup delay ignored
			if (pv == popup_view_slot.get())
				break;
		}

		if (pv != null) {
			dwr.resetBeforeDrawing();

			ScrView sv = getFootnoteReader();
			int clip_id = -1;
			if (sv != null) {
				ScrManager smgr = sv.smgr;
				if (smgr.drole == DisplayRole.FOOTNOTE) {
					temp_frect.set(smgr.view_rect);
					// The footnote area is clipped and filled. The finally block pops the clip
					// even if drawing throws, which keeps the clip stack balanced.
					clip_id = dwr.pushClipRect(temp_frect, false);
					dwr.drawRect(temp_frect, ract.getResources().getColor(R.color.color_footnote_background));
				}
			}//if
			try {
				if (!ReaderContext.useCoverDisplay || isCoverPage) {
					pv.drawTransit(dwr, flags);
				}

				if (pv.getScrMgr() != null) {
					ScrManager smgr = pv.getScrMgr();

					if (smgr.getCurrPos() != null)
						((ReaderView) smgr.reader).setDrawnPageInfo();

					if (ReaderContext.useCoverDisplay && !isCoverPage && smgr.display_id == 1)
						ract.handler.resendMessageDelayed(20, null, 17L);

					if (pv instanceof ScrollTransit && ((ReaderView) smgr.reader).isOverScrolled())
						pv.stopTransit();
				}
			} finally {
				if (clip_id != -1)
					dwr.popClipRect(clip_id);
			}

			updateDragControls(pv.getScrMgr(), dwr);
		}

		// status & progress bar text
		ScrView primaryReader = getPrimaryReader();
		ScrManager smgr = primaryReader != null ? primaryReader.smgr : null;
		int last_drawn_vpage = -1;
		ScrPos curr_pos = null;
		if (smgr != null) {
			curr_pos = smgr.getCurrPos();
			if (curr_pos != null)
				last_drawn_vpage = curr_pos.getPageNo();
		}

		if (ract.prf_display_sbar_show) {
			StatusFormat fmt = sbar_format;
			if (fmt == null)
				fmt = setupStatusFormat();
			// Without a status format the method returns here, and every later step of this pass
			// is skipped.
			if (fmt == null)
				return;
			float prg = jdev.getPropertyFloat("doc.read_progress", 0);
			if (prg < 0) prg = 0;
			// From 0.9999 upward the progress is shown as complete, so rounding never leaves it at
			// 99%.
			if (prg >= 0.9999f) prg = 1;

			Document doc = ReaderContext.getDocument();
			// The page number is shown 1-based. Index 4 of 120 pages at 0.04 gives "5/120(4%)".
			// The text is null when no page was drawn or there is no document.
			String ltxt = last_drawn_vpage >= 0 && doc != null && doc.getPageCount() > 0 ? String.format(Locale.ROOT, "%1$d/%2$d(%3$d%%)", last_drawn_vpage + 1, doc.getPageCount(), (int) (100 * prg)) : null;
			String ctxt = doc != null ? jdev.getPropertyValue("doc.book-title") : null;
			String rtxt;
			if (DateFormat.is24HourFormat(ract)) {
				rtxt = String.format("%tR", System.currentTimeMillis());
			} else {
				rtxt = String.format("%1$tI:%1$tM%1$tp", System.currentTimeMillis());
			}

			// quantize progress
			prg = (int) (prg * 256) / 256.0f;
			// The bitmap is regenerated only when the progress or one of the three texts changed.
			// Otherwise the cached bsbar is drawn with the last argument true.
			if (bsbar == null || prg != fmt.progress
					|| !TextUtils.equals(ltxt, fmt.ltxt)
					|| !TextUtils.equals(ctxt, fmt.ctxt)
					|| !TextUtils.equals(rtxt, fmt.rtxt)) {
				fmt.progress = prg;
				fmt.ltxt = ltxt;
				fmt.ctxt = ctxt;
				fmt.rtxt = rtxt;
				drawStatusAndProgress(fmt);
				dwr.drawStatusAndProgress(bsbar, ract.prf_display_sbar_y_top, false);
			} else {
				dwr.drawStatusAndProgress(bsbar, ract.prf_display_sbar_y_top, true);
			}
		}

		if (ReaderContext.getMode() == ReaderMode.SHOT_EDITOR) {
			RectF scr_cleanrect = ReaderContext.scrn_ctrl_rect;
			ScrControl[] sctrl_arr = ReaderContext.getScrControls();
			for (ScrControl sc : sctrl_arr) {
				sc.updatePosition(scr_cleanrect, scr_cleanrect, ract.dmgr.CELL_SIZE);
			}
			dwr.drawCropStrokes(scr_cleanrect.left, scr_cleanrect.top, scr_cleanrect.right, scr_cleanrect.bottom, false);

		}

		if (ract.isDrawingPageMargins()) {
			dv = primary_view_slot.get();
			if (dv != null && dv.getScrMgr() != null) {
				int marg_prc = ract.getDrawingPageMarginsPoints();
				// Margin points are thousandths of a width. For two half-screen pages of width
				// 2000 with marg_prc 50: w_half = 1000 and mleft = 50. The boxes span 50..950 and
				// 1050..1950. Top and bottom use the same inset as the sides.
				if (dv instanceof BookNoTransit && (((BookNoTransit) dv).getFstScrnView() == null || ((BookNoTransit) dv).getFstScrnView().getSpread() != ScrnSpread.FILL)) {
					int w_half = full_scrn_rect.width() / 2;
					int mleft = Math.round(marg_prc * 0.001f * w_half);
					int mright = w_half - mleft;
					int mtop = full_scrn_rect.top + mleft;
					int mbottom = full_scrn_rect.bottom - mleft;
					dwr.drawCropStrokes(mleft, mtop, mright, mbottom, false);
					dwr.drawCropStrokes(mleft + w_half, mtop, mright + w_half, mbottom, false);
				} else {
					int mleft = Math.round(marg_prc * 0.001f * full_scrn_rect.width());
					int mright = full_scrn_rect.width() - mleft;
					int mtop = full_scrn_rect.top + mleft;
					int mbottom = full_scrn_rect.bottom - mleft;
					dwr.drawCropStrokes(mleft, mtop, mright, mbottom, false);
				}
			}
		}
		// An image keeps flag 4 only if flag 8 was set on it during this pass.
		for (ScrView scrv : jdev.getAllScrViews()) {
			for (ScrImage simg : scrv.smgr.getAllScrImages()) {
				if ((simg.flags & 8) != 0) {
					simg.flags |= 4;
				} else {
					simg.flags &= ~4;
				}
			}

			// frects and drects work as a double buffer. The rects drawn this pass become frects,
			// and the old frects array is reused as the next draw buffer.
			for (ScrSelection ssel : scrv.smgr.getAllSelections()) {
				float[] tmp_array = ssel.frects;
				ssel.frects = ssel.drects;
				ssel.drects = tmp_array;
				boolean vis = ssel.is_visible;
				if (ssel.tmp_not_drawn)
					ssel.is_visible = false;
				if (Log.V && ssel.is_visible != vis)
					Log.v("ssel vis", "ScrSel [%03d] is fully visible: %s (%s)", ssel.getIndex(), ssel.is_visible, ssel.tmp_not_drawn ? "not drawn" : "drawn");
			}
		}

		if (show_mark) {
			int iconSize = ract.dmgr.getIconSize();
			BookmarkIcon icBookmark = BookmarkIcon.BOOKMARK;
			BitmapDrawable bmp_icBookmark = icBookmark.makeDrawable(ract.getResources(), 0, 0);
			// The bitmap width is used when the drawable exists, and the icon is placed at the top
			// right.
			if(bmp_icBookmark != null ) {
				iconSize = bmp_icBookmark.getBitmap().getWidth();
			}
			dv = primary_view_slot.get();
			if (dv != null && dv.getScrMgr() != null) {
				dwr.drawBookmarkIcon(icBookmark, dv.getScrMgr().scrn_width - iconSize, 0, null);
			}
		}

		ScrTTS tts_obj = jdev.getTTS();
		if (tts_obj != null) {
			tts_obj.updateScrSelection();
		}
		// Bits 1 or 8 of the transit delay schedule another render in 167 ms.
		if ((delay_time & 9) != 0) {
			book_surface.requestRenderIn(167L, true);
			if (!ReaderContext.useCoverDisplay)
				dwr.drawBusyImage("Preparing document view", full_scrn_rect.width(), full_scrn_rect.height());
		}
		if (!ReaderContext.useCoverDisplay) {
			//GESTURE
			GestureDetector gdetector = gesture_detector;
			book_surface.eInkCanvas();
			if (gdetector.drawGesture(dwr, false))
				book_surface.requestRender();
			if (ReaderContext.getDragControls() != null || ctrl_windows != null) {
				ract.handler.resendMessageDelayed(7, null, 0L);
			}

			if (ract.dmgr.getMediaControlDialog() != null
					&& ract.dmgr.getMediaControlDialog().getCurrentMedia() != null
					&& ract.dmgr.getMediaControlDialog().getCurrentMedia().isVideo()) {
				ract.dmgr.getMediaControlDialog().updateVideoWindow();
			}

		}

		// In fullscreen with a focusable dialog, the decoration insets are painted black.
		if (ract.isFullscreenMode() && ract.dmgr.hasFocusableDialogs()) {
			if (decoration_insets_r.top > 0) {
				temp_frect.set(0, 0, full_scrn_rect.right, decoration_insets_r.top);
				dwr.drawRect(temp_frect, 0xFF000000);
			}
			if (decoration_insets_r.bottom > 0) {
				temp_frect.set(0, full_scrn_rect.bottom - decoration_insets_r.bottom, full_scrn_rect.right, full_scrn_rect.bottom);
				dwr.drawRect(temp_frect, 0xFF000000);
			}
		}
		// Sent only when flags is exactly 0. The bits added for autodetected columns or bookmark
		// edit mode 10 also suppress it.
		if (curr_pos != null && flags == 0) {
			ReaderContext.events.send(new ReaderContextEvents.BroadCastDisplayRefresh.BookDrawingFinished(curr_pos.getSectNo(), curr_pos.getScreNo()));
		}
		// The delayed message is resent only when the drawn page changed.
		if (ReaderContext.last_drawn_vpage != last_drawn_vpage) {
			ReaderContext.last_drawn_vpage = last_drawn_vpage;
			ract.handler.resendMessageDelayed(9, null, 200L);
		}
		} catch (Exception ex) {
			Log.e("PBRD FRAME", ex, "drawBook");
		}
	}

	private void dismissCtrlWindows() {
		// Works on a local copy, and the field is cleared only after every window is dismissed.
		PopupWindow[] windows = ctrl_windows;
		if (windows != null) {
			for (PopupWindow window : windows) {
				if (window != null)
					window.dismiss();
			}
			ctrl_windows = null;
		}
	}

	/** Marks drag controls that are outside the drawn pages, so they are shown at page begin or end */
	private void updateDragControls(ScrManager smgr, DrawWrapper dwr) {
		if (smgr == null)
			return;
		ReaderContext.DragControls dctrls = ReaderContext.getDragControls();
		if (dctrls == null || dctrls.smgr_id != smgr.smgr_id)
			return;
		ScrControl[] sctrls = dctrls.sctrls;
		if (sctrls == null)
			return;
		ScrControl begin_ctrl = null;
		ScrControl end_ctrl = null;
		// Controls with stk 0 are begin controls and stk 1 are end controls. If several exist, the
		// last of each kind is the one checked below. An undrawn control lies after the first
		// drawn page or before the last drawn page, and is marked for page end or page begin.
		for (ScrControl sctrl : sctrls) {
			if (sctrl.stk == 0) {
				boolean not_drawn = sctrl.not_drawn_at_all = sctrl.not_drawn_yet;
				sctrl.not_drawn_show_page_begin = false;
				sctrl.not_drawn_show_page_end = false;
				if (not_drawn && dwr.any_drawn_page) {
					if (sctrl.compareSectScrn(dwr.fst_drawn_sect, dwr.fst_drawn_scrn) > 0)
						sctrl.not_drawn_show_page_end = true;
					if (sctrl.compareSectScrn(dwr.lst_drawn_sect, dwr.lst_drawn_scrn) < 0)
						sctrl.not_drawn_show_page_begin = true;
				}
				begin_ctrl = sctrl;
			}
			if (sctrl.stk == 1) {
				boolean not_drawn = sctrl.not_drawn_at_all = sctrl.not_drawn_yet;
				sctrl.not_drawn_show_page_begin = false;
				sctrl.not_drawn_show_page_end = false;
				if (not_drawn && dwr.any_drawn_page) {
					if (sctrl.compareSectScrn(dwr.lst_drawn_sect, dwr.lst_drawn_scrn) < 0)
						sctrl.not_drawn_show_page_begin = true;
					if (sctrl.compareSectScrn(dwr.fst_drawn_sect, dwr.fst_drawn_scrn) > 0)
						sctrl.not_drawn_show_page_end = true;
				}
				end_ctrl = sctrl;
			}
		}
		// When both controls would be shown at the same side, only one keeps that mark.
		if (begin_ctrl != null && end_ctrl != null) {
			if (begin_ctrl.not_drawn_show_page_begin && end_ctrl.not_drawn_show_page_begin)
				begin_ctrl.not_drawn_show_page_begin = false;
			if (begin_ctrl.not_drawn_show_page_end && end_ctrl.not_drawn_show_page_end)
				end_ctrl.not_drawn_show_page_end = false;
		}
	}
}
