package com.cyvevo.bookviewer;
import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.dialog.EditBookmark;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayPagination;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.DisplayScale;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrSearch;
import com.cyvevo.bookviewer.lib.ScrView;
import com.cyvevo.bookviewer.lib.ScrnSpread;
import com.cyvevo.bookviewer.lib.TestsListener;
import com.cyvevo.bookviewer.scr.AbstractScaleTransit;
import com.cyvevo.bookviewer.scr.ReaderViewState;
import com.cyvevo.bookviewer.scr.ViewSlot;
import com.cyvevo.util.Utils;
import com.pelrira.core.common.configs.Configs;

public final class ReaderFrame extends FrameLayout implements GestureListener {

	private final Configs configs;


    public final ReaderActivity ract;
	public final JniWrapper jdev;
	public BookSurface book_surface;
    final GestureDetector gesture_detector;

    int LEFT_ON_SCREEN;
    int TOP_ON_SCREEN;
	public final Rect full_scrn_rect;
	public final Rect note_scrn_rect;
	private boolean footnote_expanded;
	public final Rect crop_scrn_rect;
    public final Rect bindings_rect_r;
    public final Rect decoration_insets_r;

	private int full_width, full_height;

	private final int MARGIN_MIDDLE;
	private final int NOTE_MARGIN_LEFT;
	private final int NOTE_MARGIN_RIGHT;
	private final int NOTE_MARGIN_BOTTOM;
	private final int CROP_MARGIN_LEFT;
	private final int CROP_MARGIN_RIGHT;
	private final int CROP_MARGIN_TOP;
	private final int CROP_MARGIN_BOTTOM;

	/**
	 * A remembered spread choice for one screen, identified by section and screen number. Null and
	 * AUTO are rejected because AUTO is what getPreferredSpread returns to mean "no preference".
	 */
	class PrefSpread {
		final long sectno, screno;
		final ScrnSpread spread;
		PrefSpread(long sect, long pg, ScrnSpread s) {
			sectno = sect;
			screno = pg;
			spread = s;
			if (spread == null || spread == ScrnSpread.AUTO)
				throw new IllegalArgumentException();
		}

        PrefSpread(ScrManager.ScrnView view) {
            this(view.sectno, view.screno, view.getSpread());
        }
	}

	PrefSpread[] backPrefSpreads;

	/**
	 * Returns the spread of the first entry matching both numbers, or AUTO when the array is null
	 * or nothing matches.
	 */
	public ScrnSpread getPreferredSpread(long sectno, long screno) {
		if (backPrefSpreads == null)
			return ScrnSpread.AUTO;
		for (PrefSpread ps : backPrefSpreads)
			if (ps.sectno == sectno && ps.screno == screno)
				return ps.spread;
		return ScrnSpread.AUTO;
	}

    private ViewSlot primary_view_slot, popup_view_slot;
	
	private BroadcastReceiver sbar_receiver;
	private StatusFormat sbar_format;
	
/////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public float getCurrScaleFactor() {
		final ReaderView rv = getPrimaryReader();
		if (rv == null)
			return Float.NaN;
		final ScrManager smgr = rv.smgr;
		// Starts from the drawn section, but the section under the centre of the full screen rect
		// wins when the coordinate lookup finds one.
		long sectno = rv.getDrawnSection();
		final ScrCoords coords = smgr.convertPageCoords(full_scrn_rect.centerX(), full_scrn_rect.centerY(), false);
		if (coords != null)
			sectno = coords.getSectNo();
		float scale;
		if (smgr.getLayoutForSection(sectno) == DisplayPagination.PAGINATED) {
			if (smgr.dmode == DisplayMode.SCROLL)
				scale = smgr.getScalePage();
			else
				scale = smgr.getPageScaleFactor(smgr.getCurrPos());
			// The negated test also catches NaN, so any unusable page scale falls back to 1.
			if (!(scale > 0))
				scale = 1;
		} else {
			// Reflowable sections report the font size as their scale.
			scale = smgr.getFontSize();
		}
		final ScrManager.ScrnView sv = smgr.getScrnView(smgr.getCurrPos());
		if (sv != null)
			return scale * sv.getScale();
		// NaN also results when there is no primary reader or no screen view at the current
		// position.
		return Float.NaN;
	}

	public float getSvgScaleFactor(ScrManager smgr, ScrCoords coords) {
		if (smgr.getLayoutForSection(coords.getSectNo()) == DisplayPagination.PAGINATED)
			return smgr.getPageScaleFactor(coords);
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		// The geometric mean of the x and y density, rounded. For example, xdpi = ydpi = 300 gives
		// 300, so a non-PDF format yields 300 / 320 * 0.6 = 0.5625 with the default dip scale, and
		// a PDF format yields 300 / 72 * 0.6 = 2.5.
		final double dpi = Math.round(Math.sqrt(dm.xdpi * dm.ydpi));
		final String format = jdev.getPropertyValue("doc.format");
		// PDF engines measure in points (72 per inch)
		final double base_dpi;
		if (format.equals("pdfium") || format.equals("adobe-pdf"))
			base_dpi = 72.0;
		else
			base_dpi = 320.0;
		return (float) (dpi / base_dpi) * jdev.getPropertyFloat("prf.dip_dpi_scale", 0.6F);
	}
	
	private void chooseGestureMode(ReaderView rv) {
		// Every mode starts from a forced NONE, and double tap is always turned off, so nothing
		// from an earlier mode carries over.
		gesture_detector.setFeatureForced(GestureDetector.Feature.NONE, true);
		if (rv == null)
			rv = getPrimaryReader();
		gesture_detector.setFeature(GestureDetector.Feature.DOUBLE_TAP, false);
		// With no reader, or in the crop editor, all gestures are disabled.
		if (rv == null || rv.smgr.drole == DisplayRole.CROP_EDITOR) {
			gesture_detector.setFeaturePrefeared(GestureDetector.Feature.NONE);
			gesture_detector.setFeature(GestureDetector.Feature.GESTURE, false);
			gesture_detector.setFeature(GestureDetector.Feature.SCALE, false);
			gesture_detector.setFeature(GestureDetector.Feature.SCROLL, false);
			gesture_detector.setFeature(GestureDetector.Feature.SELECT_TXT, false);
		} else {
			switch (rv.smgr.dmode) {
			case DEFAULT:
				gesture_detector.setFeaturePrefeared(GestureDetector.Feature.NONE);
				break;
			case SCROLL:
				gesture_detector.setFeature(GestureDetector.Feature.GESTURE,
						jdev.getPropertyBool("prf.gui.input.scrl.gesturing", true));
				gesture_detector.setFeature(GestureDetector.Feature.SCALE,
						jdev.getPropertyBool("prf.gui.input.scrl.scaling", true));
				gesture_detector.setFeature(GestureDetector.Feature.SCROLL,
						jdev.getPropertyBool("prf.gui.input.scrl.scrolling", true));
				gesture_detector.setFeature(GestureDetector.Feature.SELECT_TXT,
						jdev.getPropertyBool("prf.gui.input.scrl.selecting", true));
				choosePrefereMode(jdev.getPropertyValue("prf.gui.input.scrl.prefere"));
				break;
			case PAGE:
				if (rv.smgr.dscale != DisplayScale.FIT_PAGE) {
					gesture_detector.setFeature(GestureDetector.Feature.GESTURE,
                            jdev.getPropertyBool("prf.gui.input.page.gesturing", true));
					gesture_detector.setFeature(GestureDetector.Feature.SCALE,
                            jdev.getPropertyBool("prf.gui.input.page.scaling", true));
					gesture_detector.setFeature(GestureDetector.Feature.SCROLL,
                            jdev.getPropertyBool("prf.gui.input.page.scrolling", true));
					gesture_detector.setFeature(GestureDetector.Feature.SELECT_TXT,
                            jdev.getPropertyBool("prf.gui.input.page.selecting", true));
					choosePrefereMode(jdev.getPropertyValue("prf.gui.input.page.prefere"));
					break;
				}
				// a fit-to-page view is handled like a screen view
			case BOOK:
				gesture_detector.setFeature(GestureDetector.Feature.GESTURE,
                        jdev.getPropertyBool("prf.gui.input.scrn.gesturing", true));
				gesture_detector.setFeature(GestureDetector.Feature.SCALE,
                        jdev.getPropertyBool("prf.gui.input.scrn.scaling", true));
				gesture_detector.setFeature(GestureDetector.Feature.SCROLL,
                        jdev.getPropertyBool("prf.gui.input.scrn.scrolling", false));
				gesture_detector.setFeature(GestureDetector.Feature.SELECT_TXT,
                        jdev.getPropertyBool("prf.gui.input.scrn.selecting", true));
				choosePrefereMode(jdev.getPropertyValue("prf.gui.input.scrn.prefere"));
				break;
			}
		}
	}


	private void chooseDisplayMode(DisplayParams dp) {
		// The crop editor and footnote roles get fixed modes whatever was requested.
		if (dp.displayRole == DisplayRole.CROP_EDITOR) {
			dp.displayMode = DisplayMode.PAGE;
			dp.displayScale = DisplayScale.FIT_PAGE;
			dp.page_scale = 0;
			return;
		} else if (dp.displayRole == DisplayRole.FOOTNOTE) {
			dp.displayMode = DisplayMode.SCROLL;
			dp.displayScale = DisplayScale.FIT_WIDTH;
			dp.page_scale = 0;
			return;
		}
        switch (dp.displayMode) {
            case PAGE:
            case BOOK:
            case SCROLL:
            break;
            // Any other mode is reset to BOOK with the default scale and no page scale.
            default:
                dp.displayMode = DisplayMode.BOOK;
                dp.displayScale = DisplayScale.DEFAULT;
                dp.page_scale = 0;
        }
	}
	
	public ReaderView createReaderView(DisplayParams dp) {
		if (Log.D) Log.d("PBRD FRAME", "createReaderView: " + dp);
		if (ReaderContext.useCoverDisplay)
			dp.displayMode = DisplayMode.BOOK;
		
		if (dp.displayMode == DisplayMode.DEFAULT)
			chooseDisplayMode(dp);
		// A missing size is taken from the rect that belongs to the view's role.
		if (dp.screen_width <= 0 || dp.screen_height <= 0) {
			Rect r = getRect(dp.displayRole);
			dp.screen_width = r.width();
			dp.screen_height = r.height();
		}
		dp.column_width = dp.screen_width;
		// Landscape book mode shows two columns. For example, 1600x1200 gives a column width of
		// 800.
		if (dp.displayMode == DisplayMode.BOOK && dp.screen_width >= dp.screen_height)
			dp.column_width /= 2;

		ReaderView rv;
		// The view is constructed and laid out while holding the jdev lock. A view without a
		// screen manager is dropped and null is returned.
		synchronized (jdev) {
            rv = new ReaderView(this, ReaderContext.useCoverDisplay ? 1 : 0, dp);
			if (rv.smgr == null)
				return null;
			assignLayoutParams(rv);
		}
		if (rv.smgr.drole != DisplayRole.FOOTNOTE)
			chooseGestureMode(rv);
		if (rv.smgr.drole == DisplayRole.FOOTNOTE) {
			final LayoutInflater inflater = ract.getLayoutInflater();
			final View view = inflater.inflate(R.layout.footnote_frame, this, false);
			// The frame height is the note area plus two cells and the bottom margin.
			// setFootnoteRect recomputes it with the same formula.
			final LayoutParams params = new LayoutParams(full_scrn_rect.width(),
					note_scrn_rect.height() + 2*ract.dmgr.CELL_SIZE + NOTE_MARGIN_BOTTOM, Gravity.BOTTOM|Gravity.FILL_HORIZONTAL);
			view.findViewById(R.id.frame_left).getLayoutParams().width = NOTE_MARGIN_LEFT;
			view.findViewById(R.id.frame_right).getLayoutParams().width = NOTE_MARGIN_RIGHT;
			view.findViewById(R.id.frame_bottom).getLayoutParams().height = NOTE_MARGIN_BOTTOM;
			view.findViewById(R.id.btn_footnote_expand).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					footnote_expanded = !footnote_expanded;
					setFootnoteRect();
					requestRepaint(false);
				}
			});
			view.findViewById(R.id.btn_footnote_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final ScrView sv = getFootnoteReader();
					// Closing releases the footnote reader's screen manager before the frame view
					// is removed.
					if (sv != null)
						sv.smgr.release();
					ReaderFrame.this.removeView(view);
					requestRepaint(false);
				}
			});
			addView(view, params);
		}
		if (rv.smgr.drole == DisplayRole.PRIMARY) {
            if (jdev.getTTS() != null)
                jdev.getTTS().setScrManager(rv.smgr);
            // Toasts are shown only on the main looper. The static flag keeps the OFF notice from
            // repeating, and the ON notice appears only after an earlier OFF.
            if (ract.prf_gui_anim_type != null && ract.prf_gui_anim_type.contains("3d") && !ReaderContext.useCoverDisplay && Looper.myLooper() == Looper.getMainLooper()) {
                    if (!jdev.isDisplayOpenGL() && !ReaderActivity.reported_3d_animation_off) {
                        ract.dmgr.showToast("3D page animation is OFF: OpenGL required");
                        ReaderActivity.reported_3d_animation_off = true;
                    } else if (ReaderActivity.reported_3d_animation_off){
                        ract.dmgr.showToast("3D page animation is ON");
                        ReaderActivity.reported_3d_animation_off = false;
                    }
            }
        }
		ract.handler.resendMessageDelayed(9, null, 50L);

		return rv;
	}
	
	public boolean hasPageTransions() {
		ReaderViewState vs = primary_view_slot.get();
		if (vs != null && vs.isTransition())
			return true;
		vs = popup_view_slot.get();
		return vs != null && vs.isTransition();
	}
	
	/**
	 * A popup that is present must be stable, and a primary view must exist and be stable.
	 */
	public boolean hasStableTransion() {
		ReaderViewState vs = popup_view_slot.get();
		if (vs != null && !vs.isStable())
			return false;
		vs = primary_view_slot.get();
		return vs != null && vs.isStable();
	}
	
	public boolean isScalingNow() {
		ReaderViewState vs = primary_view_slot.get();
		return vs instanceof AbstractScaleTransit && ((AbstractScaleTransit)vs).isScaling();
	}
	
    public void setRenderFPS(int f, int interval) {
    	book_surface.setRenderFPS(f, interval);
	}
	
	public void requestRepaint(boolean immediately) {
        book_surface.requestRender();
        // invalidate() must run on the UI thread, while the posted invalidate can be requested
        // from any thread.
        if(immediately)
            postInvalidateDelayed(0);
        else
            invalidate();
	}

	public void onReaderRemoved(){
		chooseGestureMode(null);
		requestRepaint(false);
    }

	public void onResume() {
		book_surface.onResume();
		chooseGestureMode(null);
		requestRepaint(false);
        setupStatusFormat();
	}

	public void onPause() {
		final ScrView rv = getPrimaryReader();
		if (rv != null)
			rv.smgr.saveIntoDocProps();
        book_surface.onPause();
        if (sbar_receiver != null) {
            ract.unregisterReceiver(sbar_receiver);
            // Clearing the field stops a later pause from unregistering the same receiver twice.
            sbar_receiver = null;
        }
	}

	public void onDestroy() {
		popup_view_slot.clear();
        primary_view_slot.clear();
        jdev.resetScreen();
 	}
	
	public void searchUpdate() {
		final ScrSearch ss = getScrSearch();
		if (ss != null) {
			final int sel_range = ss.getSelectionIndex();
			final int slots_prev = ss.getForwardCount();
			final int slots_next = ss.getBackwardCount();
			if (slots_prev != 0 || slots_next != 0) {
				ract.dmgr.showSearchMoreDialog();
				// When no selection is shown yet, move to the next hit if getForwardCount has any,
				// otherwise to the previous one.
				if (sel_range == 0) {
					if (slots_prev > 0)
						ss.showNextSelection();
					else
						ss.showPrevSelection();
				}
				ract.dmgr.updateDialog("search_more_dialog");
			}
        }
	}
	
	public void searchComplete() {
		final ScrSearch ss = getScrSearch();
		if (ss == null)
			return;
		final int slots_prev = ss.getForwardCount();
		final int slots_next = ss.getBackwardCount();
		
		if (slots_prev == 0 && slots_next == 0) {
			ract.dmgr.showToast(ract.getString(R.string.msg_search_nothing_found));
			ract.dmgr.showSearchDialog(null);
		} else {
			// The message reports the sum of both counts.
			ract.dmgr.showToast(ract.getString(R.string.msg_search_found_n_entries, slots_prev + slots_next));
			searchUpdate();
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
    	try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    protected boolean fitSystemWindows(Rect rc) {
    	// A null rect clears the insets. Returning true consumes them.
    	if (rc == null)
    		decoration_insets_r.setEmpty();
    	else
    		decoration_insets_r.set(rc);
    	requestRepaint(true);
    	return true;
    }
    
    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
    	super.onSizeChanged(w, h, ow, oh);
    	// The new size is stored even when the re-layout below is skipped, so a later
    	// setupScreenSize uses it.
    	full_width = w;
    	full_height = h;
    	int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if(configs.reader.legacy.getUseFullScreenFixForCropStatusBar())
        		if(statusBarHeight != Utils.convertDpToPixel(24) )
        				if(Math.abs(h - oh) <= statusBarHeight ) // If difference between old and new height is not more than status bar height - ignore
        					return;
        setupScreenSize();
    }

    public void setupScreenSize() {
    	int scr_width = full_width;
    	int scr_height = full_height;
    	if (ReaderContext.useCoverDisplay) {
    		scr_width = ReaderContext.coverDisplayWidth;
    		scr_height = ReaderContext.coverDisplayHeight;
    	}
    	// Taken before the pinned panel and the status bar are subtracted, so the surface and the
    	// crop rect keep the whole height.
    	final int surface_height = scr_height;
    	if (ract.isBookmarkPinned() || ract.isTranslationModePinned()) {
            int pinned = EditBookmark.getPinnedHeight(ract.dmgr);
    		scr_height -= pinned;
    	}
    	int y_top = 0;
    	if (ract.prf_display_sbar_show) {
    		StatusFormat sf = sbar_format;
    		if (sf == null || sf.bottom != ract.prf_display_sbar_bottom)
    			sf = setupStatusFormat();
    		if (ract.prf_display_sbar_bottom) {
    			// Computed after the pinned subtraction. For example, a height of 1000 with a 100
    			// pinned panel and a 40 bottom bar gives a bar top of 860 and a content rect of
    			// 0..860.
    			ract.prf_display_sbar_y_top = scr_height - sf.height;
    			scr_height -= sf.height;
    		} else {
    			ract.prf_display_sbar_y_top = 0;
    			scr_height -= sf.height;
    			y_top = sf.height;
    		}
    	}
    	full_scrn_rect.set(0, y_top, scr_width, y_top + scr_height);
    	setFootnoteRect();
    	// A centred strip about MARGIN_MIDDLE wide. For example, a width of 1200 and a margin of
    	// 40 give dx = 580 and a strip of 580..620.
    	int dx = (scr_width - MARGIN_MIDDLE) / 2;
    	bindings_rect_r.set(dx, y_top, scr_width - dx, y_top + scr_height);
    	crop_scrn_rect.set(CROP_MARGIN_LEFT, CROP_MARGIN_TOP, scr_width - CROP_MARGIN_RIGHT, 
    			surface_height - CROP_MARGIN_BOTTOM);
    	
    	int[] view_pos_on_screen = new int[]{ 0, 0 };
        getLocationInWindow(view_pos_on_screen);
        LEFT_ON_SCREEN = view_pos_on_screen[0];
        TOP_ON_SCREEN = view_pos_on_screen[1];

    	setupBookSurface(scr_width, surface_height);
    	final ScrView rv = getPrimaryReader();
    	if (rv == null) {
            // With no reader but an open document, the view is requested again after 50 ms.
            if (jdev.getDocument() != null && jdev.getDocument().isOpen())
                ract.handler.resendMessageDelayed(3, 0, 50L);
    	} else {
    		// force full redraw if screen rect has changed
    		final Rect rc = getRect(rv.smgr.drole);
    		if (rv.smgr.scrn_width != rc.width() || rv.smgr.scrn_height != rc.height()) {
    			// The slot is cleared and the manager released before the delayed message, so the
    			// reader is rebuilt at the new size.
    			primary_view_slot.clear();
    			rv.smgr.release();
                ract.handler.resendMessageDelayed(3, 0, 50L);
    		}
    	}
        TestsListener tl = JniWrapper.testsListener;
        if (tl != null)
            tl.notifyFrameChanged(this);
    }
    
    private void setFootnoteRect() {
		final int height = full_scrn_rect.height();
		// The note takes a third of the screen height, or two thirds when expanded. For example,
		// 900 gives 300 or 600, bottom-aligned above NOTE_MARGIN_BOTTOM.
		final int n = footnote_expanded ? height * 2 / 3 : height / 3 ; 
    	note_scrn_rect.set(NOTE_MARGIN_LEFT, full_scrn_rect.bottom - NOTE_MARGIN_BOTTOM - n, 
    			full_scrn_rect.width() - NOTE_MARGIN_RIGHT, full_scrn_rect.bottom - NOTE_MARGIN_BOTTOM);
    	int count = getChildCount();
    	for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
    		if (view.getId() == R.id.footnote_frame) {
    			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
    			lp.height = note_scrn_rect.height() + 2*ract.dmgr.CELL_SIZE + NOTE_MARGIN_BOTTOM;
    			view.requestLayout();
			}
    	}
		// Existing footnote readers are re-laid out to match the new rect.
		for (ScrView view : jdev.getAllScrViews()) {
			if (view.smgr.drole == DisplayRole.FOOTNOTE)
				assignLayoutParams((ReaderView)view);
		}
    }
    
}
