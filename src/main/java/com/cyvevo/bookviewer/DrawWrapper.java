/*
 * Draws the selection, bookmark, ink and drag-handle overlays of a page and sets the screen
 * position of the current video, leaving the actual painting to subclasses through abstract
 * primitives. A stack of matrices maps page coordinates to screen coordinates, and a stack of clip
 * rects bounds what counts as visible. resetBeforeDrawing runs before the pages are drawn;
 * drawSelections and drawVideo then run per section and screen, using whatever matrix the caller
 * has pushed. While drawing, they write screen-space results (mapped rects, anchor points,
 * visibility flags) back into the shared selection, control and media objects.
 */
package com.cyvevo.bookviewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.dialog.MediaControlDialog;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkDraws;
import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.ScrControl;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrMedia;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.SelectionType;
import com.pelrira.reader.core.drawing.StrokeDrawParams;
import com.pelrira.reader.core.drawing.StrokeType;
import com.pelrira.reader.core.drawing.TrackPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

public abstract class DrawWrapper {
	public final ReaderFrame frame;
	/**
	 * Selection border width: 0.75 mm converted to pixels.
	 */
	public final float slkt_stroke_width;
	public boolean any_drawn_page, page_drawn, is_theme_dark;
	/**
	 * First and last (section, screen) pairs seen by drawSelections since resetBeforeDrawing,
	 * compared by section first, then by screen.
	 */
	public long fst_drawn_sect, fst_drawn_scrn, lst_drawn_sect, lst_drawn_scrn;
	protected Matrix previewMatrix, trackMatrix;
	/**
	 * linesX is scratch space for mapping a single (x, y) point through the current matrix.
	 */
	protected final float[] linesX = new float[4], linesY = new float[4];
	private final RectF temp_mapped_rect;
	protected final RectF ctrl_frect; // rect or part to be drawn
	/**
	 * matrices starts with one base Matrix, and its top is the current page-to-screen transform.
	 * cliprects holds each pushed clip, already intersected with the one below when asked; an
	 * empty stack means the full screen bounds.
	 */
	protected final Stack matrices, cliprects;
	public int SELECTION_BG_COLOR_LGHT;
	public int SELECTION_BG_COLOR_DARK;
	/**
	 * Stroke widths in millimetres, selected by a track's gauge divided by 10. Index 0 is also the
	 * fallback.
	 */
	protected final static float[] GAUGE_MILLIMETERS = {1.0f, 0.2f, 0.5f, 1.0f, 1.5f, 3.0f};
	protected final float[] trackWidth;

	public DrawWrapper(ReaderFrame frame) {
		this.frame = frame;
		matrices = new Stack();
		cliprects = new Stack();
		temp_mapped_rect = new RectF();
		slkt_stroke_width = frame.mmToPixels(0.75f);
		ctrl_frect = new RectF();
		matrices.push(new Matrix());

		trackWidth = GAUGE_MILLIMETERS.clone();
		// Pixels per millimetre, measured over 10 mm. For example, if 10 mm is 63 px, widx is 6.3
		// and the 1.5 mm entry becomes 9.45 px.
		float widx = frame.mmToPixels(10.0f) / 10.0f;
		for (int i = 0; i < trackWidth.length; i++)
			trackWidth[i] *= widx;
		SELECTION_BG_COLOR_LGHT = frame.ract.getResources().getColor(R.color.text_selection_color_light);
		SELECTION_BG_COLOR_DARK = frame.ract.getResources().getColor(R.color.text_selection_color_dark);
	}

	/**
	 * Concrete wrappers apply the matrix and return a layer value that must be handed back to
	 * popMatrix; drawSelections pairs the two around the ink tracks.
	 */
	public abstract int  pushMatrix(Matrix matrix);
	public abstract void popMatrix(int layer);
	public abstract int  pushClipRect(RectF clip_rect, boolean do_intersect);
	public abstract void popClipRect(int layer);

	/**
	 * Trims the matrix stack back to its base entry and sets the drawn range to sentinels. The
	 * first later drawSelections call with a section below Integer.MAX_VALUE then replaces both
	 * ends and sets any_drawn_page.
	 */
	public void resetBeforeDrawing() {
		while (matrices.size() != 1) {
			matrices.pop();
		}
		if (matrices.size() == 0)
			matrices.push(new Matrix());
		any_drawn_page = false;
		fst_drawn_sect = fst_drawn_scrn = Integer.MAX_VALUE;
		lst_drawn_sect = lst_drawn_scrn = Integer.MIN_VALUE;
	}

	protected final void pushMatrixInternal(Matrix m) {
		matrices.push(m);
	}

	protected final void popMatrixInternal() {
		matrices.pop();
	}

	protected final void pushClipRectInternal(RectF r, boolean intersect) {
		// Copies the rect, so the caller may reuse its object after pushing.
		r = new RectF(r);
		// setIntersect leaves r unchanged when there is no overlap, so r is emptied explicitly. An
		// empty clip makes quickReject reject everything drawn under it.
		if (intersect && !cliprects.isEmpty() && !r.setIntersect(r, (RectF)cliprects.peek()))
			r.setEmpty();
		cliprects.push(r);
	}

	protected final void popClipRectInternal() {
		cliprects.pop();
	}

	/**
	 * True when the page-space rect is empty or inverted. Also true when, after mapping by the
	 * current matrix, it does not overlap the top clip, or the full-screen area from (0,0) when no
	 * clip is pushed. A rect that only touches an edge has no positive overlap and is rejected.
	 */
	private boolean quickReject(float l, float t, float r, float b) {
		if (l >= r || t >= b)
			return true;
		temp_mapped_rect.set(l, t, r, b);
		((Matrix)matrices.peek()).mapRect(temp_mapped_rect);
		return !(cliprects.size() == 0
			? temp_mapped_rect.intersect(0, 0, frame.full_scrn_rect.width(), frame.full_scrn_rect.height())
			: temp_mapped_rect.intersect((RectF)cliprects.peek()));
	}

	public abstract void drawPageBorders(int scrn_width, int scrn_height);

	public abstract void drawCropStrokes(float logheight, float physheight, float scrscale, float offsx,
		boolean vert_table_mode);

	public abstract boolean drawScrTileImage(ScrImage scr_bmap, int cur_scrn_anchor_Y);

	public abstract boolean drawScrFullImage(ScrImage scr_bmap, int cur_scrn_anchor_Y);

	public abstract void drawBookBinding(int scrn_width, int scrn_height, int cur_scrn_anchor_X, int cur_scrn_anchor_Y);

	public abstract void drawStatusAndProgress(Bitmap bmap_statbar, int cur_scrn_anchor_Y, boolean do_statbar);

	public abstract void drawRect(RectF rect, int color);

	/** Tells that the page is still being prepared: the text over the middle of a screen of that size. */
	public abstract void drawBusyImage(String text, int scrn_width, int scrn_height);

	/**
	 * Records the drawn range. Then, for every non-deleted selection, it draws the bookmark anchor
	 * part and the highlight rects that lie in this section and screen, storing their screen
	 * coordinates. A scrn of Integer.MIN_VALUE stands for all screens of the section. In
	 * draw_mode, bit 4 skips the anchor part and bit 0x40 skips the ink tracks.
	 */
	public final void drawSelections(ScrManager smgr, long sect, long scrn, int draw_mode) {
		// Example: after calls with (5,2), (5,1) and (6,0), the first drawn pair is (5,1) and the
		// last is (6,0).
		if (sect < fst_drawn_sect) {
			any_drawn_page = true;
			fst_drawn_sect = sect;
			fst_drawn_scrn = scrn;
		} else if (sect <= fst_drawn_sect && scrn < fst_drawn_scrn)
			fst_drawn_scrn = scrn;
		if (sect > lst_drawn_sect) {
			any_drawn_page = true;
			lst_drawn_sect = sect;
			lst_drawn_scrn = scrn;
		} else if (sect >= lst_drawn_sect && scrn > lst_drawn_scrn)
			lst_drawn_scrn = scrn;
		final ScrSelection[] ssels = smgr.getAllSelections();
		if (ssels == null || ssels.length == 0)
			return;
		ScrSelection.ScrPoint acpt;
		final Matrix mx = (Matrix)matrices.peek();
		for (ScrSelection ssel : ssels) {
			if (ssel.is_deleted)
				continue;
			boolean anchr_drawn = false;
			boolean incl_acpt = false;
			// When bit 4 is set, irects and apoint keep their earlier values.
			if ((draw_mode & 4) == 0) {
				if (ssel.type == SelectionType.BOOKMARK && (acpt = ssel.anchor) != null) {
					long acpt_sect = acpt.section;
					float acpt_scrn_x = acpt.x, acpt_scrn_y = acpt.y;
					int sect_offs = 0;
					// When all screens of a section are shown, an anchor in another section is
					// shifted by the offset between the two sections. An offset too large for an
					// int with 0x7fff of headroom skips this selection entirely, its rects
					// included.
					if (scrn == Integer.MIN_VALUE) {
						if (acpt_sect != sect) {
							long pg_offs = smgr.getSectionsOffs(sect, acpt_sect);
							if (pg_offs > Integer.MAX_VALUE - 0x7fff || pg_offs < -(Integer.MAX_VALUE - 0x7fff))
								continue;
							sect_offs = (int)pg_offs;
							acpt_scrn_y -= sect_offs;
						}
						anchr_drawn = true;
						// A mark is included only if its mapped y lies in [-scrn_height/2,
						// scrn_height/2). With scrn_height 1000, a mapped y of 600 is excluded.
						if (ssel.is_mark) {
							linesX[0] = acpt_scrn_x;
							linesX[1] = acpt_scrn_y;
							mx.mapPoints(linesX, 0, linesX, 0, 1);
							incl_acpt = linesX[1] >= - smgr.scrn_height / 2 &&
								linesX[1] < smgr.scrn_height / 2;
						} else
							incl_acpt = true;
					} else if (acpt.screen == scrn && acpt_sect == sect) {
						anchr_drawn = true;
						incl_acpt = true;
					}
					// Ink is drawn only for an anchor in the section being drawn. apoint keeps the
					// anchor in screen coordinates.
					if (anchr_drawn && acpt_sect == sect) {	/// draw ink highlighting
						if (ssel.apoint == null)
							ssel.apoint = new float[2];
						ssel.apoint[0] = acpt_scrn_x;
						ssel.apoint[1] = acpt_scrn_y;
						mx.mapPoints(ssel.apoint, 0, ssel.apoint, 0, 1);
						BookmarkDraws bkdraws = ssel.draws;
						if (bkdraws != null
							&& bkdraws.tracks != null && bkdraws.tracks.length > 0
							&& (draw_mode & 0x40) == 0) {
							if (trackMatrix == null)
								trackMatrix = new Matrix();
							// Track points are relative to the anchor, so the matrix is
							// pre-translated to it; page-anchored tracks stay in page coordinates.
							trackMatrix.set(mx);
							if (bkdraws.anchor == BookmarkDraws.Anchor.word)
								trackMatrix.preTranslate(acpt.x, acpt_scrn_y);
							else if (bkdraws.anchor == BookmarkDraws.Anchor.page) {
								// page-anchored tracks keep the page matrix
							} else
								trackMatrix.preTranslate(acpt.x, acpt_scrn_y);
							int layer = pushMatrix(trackMatrix);
							for (TrackPath trk : bkdraws.tracks)
								if (trk != null)
									drawStroke(trk.points, getStrokeDrawParams(trk));
							popMatrix(layer);
						}
					}
					// The icon goes at x 0 on the anchor's row. irects is filled in page
					// coordinates, used for the dialog highlight, then mapped in place to screen
					// coordinates.
					if (incl_acpt) {
						if (ssel.irects == null || ssel.irects.length != 4)
							ssel.irects = new float[4];
						if (ssel.icon != null && ssel.icon != BookmarkIcon.NONE)
							drawBookmarkIcon(ssel.icon, 0, acpt.y - sect_offs, ssel.irects);
						// Sets is_visible to true and tmp_not_drawn to false.
						if (ssel.is_mark)
							ssel.tmp_not_drawn = !(ssel.is_visible = true);
						if (ssel == ReaderContext.ctx_dlg_ssel) {
							int bcol = is_theme_dark ? SELECTION_BG_COLOR_DARK : SELECTION_BG_COLOR_LGHT;
							drawSelectionRect(bcol, true, ssel.irects[0], ssel.irects[1], ssel.irects[2], ssel.irects[3]);
						}
						mx.mapPoints(ssel.irects, 0, ssel.irects, 0, 2);
					} else if (ssel.irects != null)
						Arrays.fill(ssel.irects, 0);
				}
				// A selection whose anchor was not handled on this page drops its old screen
				// geometry.
				if (!incl_acpt && ssel.irects != null)
					ssel.irects = null;
				if (!anchr_drawn && ssel.apoint != null)
					ssel.apoint = null;
			}
			ScrSelection.ScrRects srcts_obj = ssel.coords;
			// drects holds four floats (left, top, right, bottom) per coordinate rect, at index
			// i*4, in screen coordinates. Rects of other sections or screens keep their earlier
			// values.
			ScrSelection.ScrRect[] srcts = srcts_obj.array;
			int scrts_count = srcts.length;
			if (scrts_count == 0) ssel.frects = ssel.drects = null;
			else {
				if (ssel.drects == null || ssel.drects.length / 4 != scrts_count)
					ssel.drects = new float[scrts_count * 4];
				int bcol;
				if (ssel.color != null && ssel.color != BookmarkColor.NONE) {
					bcol = is_theme_dark ? ssel.color.background_color_dark() :
						ssel.color.background_color();
				} else {
					bcol = is_theme_dark ? SELECTION_BG_COLOR_DARK : SELECTION_BG_COLOR_LGHT;
				}
				boolean str_drawn = false, end_drawn = false;
				for (int i = 0; i < scrts_count; i++) {
					ScrSelection.ScrRect sr = srcts[i];
					if (sr.section != sect || (scrn != Integer.MIN_VALUE && sr.screen != scrn))
						continue;
					float left = sr.x, top = sr.y;
					float right = left + sr.w, bottom = top + sr.h;
					// str_drawn and end_drawn record whether the selection's first or last rect
					// lies on this page; they decide which drag handle is drawn below.
					str_drawn |= (i == 0);
					end_drawn |= (i + 1 == scrts_count);
					if (ssel.type == SelectionType.BOOKMARK) {
						// A bookmark with no color is filled only while bookmarks are shown stuck,
						// or when it is the context dialog's selection.
						if (ssel.color == null || ssel.color == BookmarkColor.NONE)
						{
							if (ReaderContext.isBookmarkSticked() || (ReaderContext.ctx_dlg_ssel == ssel))
							drawSelectionRect(bcol, true, left, top, right, bottom);
						}
						else
							drawSelectionRect(bcol, true, left, top, right, bottom);
					}
					else
						drawSelectionRect(bcol, true, left, top, right, bottom);
					if (ssel.border) {
						// On a dark-themed canvas, the border color is brightened by 1.7.
						// Otherwise its alpha is masked with 0xC0, so alpha 0xFF becomes 0xC0 and
						// alpha 0x40 becomes 0x00.
						int bcol1 = this instanceof CanvasDrawWrapper && is_theme_dark ?
							getMultipliedColor(bcol, 1.7f) : bcol & 0xC0FFFFFF;
						// The outline is inset by half the stroke width so it stays inside the
						// rect. A rect no taller or wider than the stroke is filled instead.
						if (bottom - top > slkt_stroke_width && right - left > slkt_stroke_width) {
							float sdelt = 0.5f * slkt_stroke_width;
							drawSelectionRect(bcol1, false, left + sdelt, top + sdelt, right - sdelt, bottom - sdelt);
						} else {
							drawSelectionRect(bcol1, true, left, top, right, bottom);
						}
					}
					ssel.tmp_not_drawn = false;
					// Visible when either the top-left or the bottom-right 1-pixel corner passes
					// quickReject. The flag is overwritten for each rect, so the last rect drawn
					// on this page decides it.
					boolean was_vis = ssel.is_visible;
					boolean quick_rejected = quickReject(left, top, left + 1, top + 1);
					ssel.is_visible = !quick_rejected;
					if (quick_rejected)
						ssel.is_visible = !quickReject(right - 1, bottom - 1, right, bottom);
					if (Log.V && ssel.is_visible != was_vis)
						Log.v("ssel vis", "ScrSel [%03d] is fully visible: %s (drawn)", ssel.getIndex(), ssel.is_visible);
					ssel.drects[i * 4] = left;
					ssel.drects[i * 4 + 1] = top;
					ssel.drects[i * 4 + 2] = right;
					ssel.drects[i * 4 + 3] = bottom;
					mx.mapPoints(ssel.drects, i * 4, ssel.drects, i * 4, 2);
				}
				// For the context dialog's selection, the start handle (stk 0) is drawn where the
				// first rect is drawn, and the end handle (stk 1) where the last is.
				if (ssel == ReaderContext.ctx_dlg_ssel && ReaderContext.drag_controls != null) {
					for (ScrControl sctrl : ReaderContext.drag_controls.sctrls) {
						if (sctrl.stk == 0 && str_drawn)
							drawCtrl(smgr, sctrl, sect);
						if (sctrl.stk == 1 && end_drawn)
							drawCtrl(smgr, sctrl, sect);
					}
				}
			}
		}
	}

	protected abstract void drawSelectionRect(int color, boolean do_fill, float left, float top, float right, float bottom);

	protected abstract void drawBookmarkIcon(BookmarkIcon icon, int icon_x, int icon_y, float[] rects);

	/**
	 * Width follows gauge/10: gauge 25 gives index 2, which is 0.5 mm. Negative gauges and gauges
	 * of 60 or more fall back to index 0. Erased tracks are drawn in magenta as Erase strokes.
	 */
	public StrokeDrawParams getStrokeDrawParams(TrackPath track) {
		StrokeDrawParams params = new StrokeDrawParams();
		BookmarkColor color = track.color;
		if (color == null) color = BookmarkColor.NONE;
		int trkpth_color = !is_theme_dark ? color.trackpath_color() :
			color.trackpath_color_dark();
		params.setColor(trkpth_color);

		if (track.erased)
			params.setColor(0xFFFF00FF);
		if (track.gauge >= 0) {
			if (track.gauge < trackWidth.length * 10)
				params.setWidth(trackWidth[track.gauge / 10]);
			else
				params.setWidth(trackWidth[0]);
		} else params.setWidth(trackWidth[0]);
		params.setStrokeType(track.erased ? StrokeType.Erase : StrokeType.Line);
		return params;
	}

	public abstract void drawStroke(ArrayList<TrackPoint> points, StrokeDrawParams paint);

	/**
	 * Scales each RGB channel by mul, capped at 255, and keeps alpha. With mul 1.7, a channel of
	 * 128 becomes 217 and one of 200 becomes 255.
	 */
	private int getMultipliedColor(int col, float mul) {
		int a = Color.alpha(col),
			r = Color.red(col),
			g = Color.green(col),
			b = Color.blue(col);
		return Color.argb(Math.min(255, a), (int) Math.min(255, mul * r), (int) Math.min(255, mul * g), (int) Math.min(255, mul * b));
	}

	/**
	 * Bit 0 of flip_mode puts the handle right of pos instead of left; bit 1 puts it above instead
	 * of below. Values outside 0 to 3 leave ctrl_frect unchanged.
	 */
	private void setCtrlRect(int flip_mode, Rect pos, int w, int h) {
		switch (flip_mode)
		{
			case 0: ctrl_frect.set(pos.left - w, pos.bottom, pos.left, pos.bottom + h); break;
			case 1: ctrl_frect.set(pos.right, pos.bottom, pos.right + w, pos.bottom + h); break;
			case 2: ctrl_frect.set(pos.left - w, pos.top - h, pos.left, pos.top); break;
			case 3: ctrl_frect.set(pos.right, pos.top - h, pos.right + w, pos.top); break;
		}
	}

	/**
	 * Draws only for the control's own screen manager. h is a quarter of the region's height and
	 * is negated for the end handle; any other stk value draws nothing.
	 */
	private void drawCtrl(ScrManager smgr, ScrControl sctrl, long sect) {
		if (smgr.smgr_id != sctrl.smgr_id)
			return;
		Rect sreg = sctrl.getPosition(smgr, sect);
		int h = sreg.height() / 4;
		switch (sctrl.stk)
		{
			case 0:
				break;
			case 1:
				h = -h; break;
			default:
				return;
		}
		// The control is marked as drawn even if the drag controls turn out to be gone below.
		sctrl.not_drawn_yet = false;
		ReaderContext.DragControls ctrls_obj = ReaderContext.getDragControls();
		if (ctrls_obj == null)
			return;
		// The control being dragged is drawn as an X at the pointer. A region height of 48 gives h
		// 12 and s 4, so one stroke runs from (x-4, y-4) to (x+4, y+4) and the other crosses it.
		if (sctrl == ctrls_obj.getCurrControl()) {
			int s = h / 3;
			ScrCoords pg = smgr.convertPageCoords(ctrls_obj.getDragPointerX(), ctrls_obj.getDragPointerY(), true);
			if (pg != null) {
				ArrayList<TrackPoint> pnts = new ArrayList<TrackPoint>();
				pnts.add(new TrackPoint(pg.getXoffs() - s, pg.getYoffs() - s));
				pnts.add(new TrackPoint(pg.getXoffs() + s, pg.getYoffs() + s));
				drawStroke(pnts, new StrokeDrawParams(0xFF000000, 1.0f, StrokeType.Line));
				pnts.clear();
				pnts.add(new TrackPoint(pg.getXoffs() - s, pg.getYoffs() + s));
				pnts.add(new TrackPoint(pg.getXoffs() + s, pg.getYoffs() - s));
				drawStroke(pnts, new StrokeDrawParams(0xFF000000, 1.0f, StrokeType.Line));
			}
		} else {
			// A bracket at the region's left edge: its ticks point right for the start handle and
			// left for the end handle, because h is negative there.
			ArrayList<TrackPoint> pnts = new ArrayList<TrackPoint>();
			pnts.add(new TrackPoint(sreg.left + h, sreg.top));
			pnts.add(new TrackPoint(sreg.left, sreg.top));
			pnts.add(new TrackPoint(sreg.left, sreg.bottom));
			pnts.add(new TrackPoint(sreg.left + h, sreg.bottom));
			drawStroke(pnts, new StrokeDrawParams(0xFF000000, 1.0f, StrokeType.Line));
			int flip_mode = sctrl.stk == 1 ? 1 : 0;
			Matrix mx = (Matrix)matrices.peek();
			// Both handle kinds that reach this point use the text selector size.
			int w = frame.CROP_SELECTOR_SIZE, hh = w;
			if (sctrl.stk == 0 || sctrl.stk == 1) {
				w = frame.TEXT_SELECTOR_WIDTH;
				hh = frame.TEXT_SELECTOR_HEIGHT;
			}
			// The handle is first tried below the region: left of it for the start handle, right
			// of it for the end. After mapping, it flips sides when it crosses the frame's left or
			// right edge, and goes above when it passes the bottom.
			if (flip_mode == 0)
				ctrl_frect.set(sreg.left - w, sreg.bottom, sreg.left, sreg.bottom + hh);
			else
				ctrl_frect.set(sreg.right, sreg.bottom, sreg.right + w, sreg.bottom + hh);
			mx.mapRect(ctrl_frect);
			// flip the handle when it would leave the frame
			if (ctrl_frect.left < 0 && flip_mode == 0
					|| ctrl_frect.right >= frame.getWidth() && flip_mode != 0)
				flip_mode ^= 1;
			if (ctrl_frect.bottom >= frame.getHeight())
				flip_mode ^= 2;
			sctrl.flip_mode = flip_mode;
			// ctrl_frect was mapped above, so it is rebuilt in page coordinates from the final
			// flip_mode before being mapped into bounds.
			setCtrlRect(flip_mode, sreg, w, hh);
			mx.mapRect(ctrl_frect);
			sctrl.bounds.set(ctrl_frect);
			ctrl_frect.set(sreg);
			mx.mapRect(ctrl_frect);
			// anchor is the centre of the region in screen coordinates.
			sctrl.anchor.set(ctrl_frect.centerX(), ctrl_frect.centerY());
		}
	}

	/**
	 * Handles the media dialog's current item only if it is a video of this screen manager and
	 * section, and of this screen unless scrn is negative. Nothing is painted here; only the
	 * video's visibility and screen rect are set.
	 */
	public final void drawVideo(final ScrManager smgr, long sect, long scrn, int draw_mode) {
		MediaControlDialog ctrl = frame.ract.dmgr.getMediaControlDialog();
		if (smgr == null || ctrl == null)
			return;
		ScrMedia media= ctrl.getCurrentMedia();
		if (media == null)
			return;
		if (!(media.isVideo() && media.link_sect == sect &&
				(scrn < 0 || media.link_scrn == scrn) && smgr.smgr_id == media.smgr_id))
			return;

		final Matrix mx = (Matrix) matrices.peek();
		Rect vrect = media.region.extractVideoRect();
		float left = vrect.left, top = vrect.top; // page coords
		float right = vrect.right, bottom = vrect.bottom;
		boolean was_vis = media.is_visible;
		// Visibility is tested on the whole video rect.
		boolean quick_rejected = quickReject(left, top, right, bottom);
		media.is_visible = !quick_rejected;

		if (Log.D && media.is_visible != was_vis)
			Log.d("ssel vis", "ScrVideo is visible: %s (drawn)", media.is_visible);

		ctrl_frect.set(left, top, right, bottom);
		mx.mapRect(ctrl_frect);
		frame.jdev.findScrView(smgr.smgr_id);
		// The screen position is the frame offset plus the view's origin plus the mapped rect,
		// truncated to ints. A mapped left of 100.7, with LEFT_ON_SCREEN 0 and view_rect.left 20,
		// gives 120. When a status bar format is set, its height is subtracted from the top.
		int scrx = frame.LEFT_ON_SCREEN + (int) ctrl_frect.left + smgr.view_rect.left;
		int scry = frame.TOP_ON_SCREEN + (int) ctrl_frect.top + smgr.view_rect.top;
		if (frame.getStatusBarFormat() != null)
			scry -= frame.getStatusBarFormat().height;
		// Right and bottom add the truncated width and height of the mapped rect to the truncated
		// left and top.
		media.setDrawnRect(scrx, scry,
			(scrx + (int) ctrl_frect.width()),
			(scry + (int) ctrl_frect.height()));
	}
}
