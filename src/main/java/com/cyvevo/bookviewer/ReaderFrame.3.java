package com.cyvevo.bookviewer;

import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.FrameLayout;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.DisplayPagination;
import com.cyvevo.bookviewer.lib.DisplayParams;
import com.cyvevo.bookviewer.lib.DisplayRole;
import com.cyvevo.bookviewer.lib.DisplayScale;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrPos;
import com.cyvevo.bookviewer.lib.ScrnSpread;
import com.cyvevo.bookviewer.scr.PageTransitBase;
import com.cyvevo.bookviewer.scr.PageTransitZoom;
import com.cyvevo.bookviewer.scr.ViewSlot;

import java.util.ArrayList;

public final class ReaderFrame extends FrameLayout implements GestureListener 
{
    public final JniWrapper jdev;
    public final Rect full_scrn_rect;
    public BookSurface book_surface;
    
    private ViewSlot primary_view_slot;
    
    Zoom currZoom;
    /**
     * baseZoom is the fit to return to on the next toggle. currZoom is updated on the render
     * thread.
     */
    Zoom baseZoom;
    PrefSpread[] backPrefSpreads;
    
    /**
     * FREE is the state after zooming into a point. The other values are fits that zoomToFit can
     * restore.
     */
    enum Zoom { AUTO, BOOK, SCREEN, WIDTH, HEIGHT, ORIGINAL, FREE }
    
    /** Preferred spread side of a screen, remembered to restore book mode */
    class PrefSpread 
    {
        final long sectno;
        final long screno;
        final ScrnSpread spread;
        
        PrefSpread(ScrManager.ScrnView view) 
        {
            this(view.sectno, view.screno, view.getSpread());
        }
        
        PrefSpread(long sectno, long screno, ScrnSpread spread) 
        {
            this.sectno = sectno;
            this.screno = screno;
            this.spread = spread;
            // The spread must be a concrete side. A null or AUTO spread throws
            // IllegalArgumentException, so every caller must pass a screen whose spread is not
            // AUTO.
            if (spread == null || spread == ScrnSpread.AUTO)
                throw new IllegalArgumentException();
        }
    }
    
    public boolean zoomToFit(Zoom zoom) 
    {
        ReaderView pr_rd = getPrimaryReader();
        // Zooming is refused while a page transition is in progress.
        if (pr_rd==null || hasPageTransions()) return false;
        
        DisplayParams params = new DisplayParams();
        params.displayRole  = DisplayRole.PRIMARY;
        DisplayMode                          dmode = pr_rd.smgr.dmode;
        
        DisplayScale                         dscale = pr_rd.smgr.dscale;
        
        
        if (zoom==Zoom.AUTO)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.DEFAULT;
        }
        else if (zoom==Zoom.ORIGINAL)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.ORIGINAL;
        }
        else if (zoom==Zoom.SCREEN)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.FIT_PAGE;
        }
        else if (zoom==Zoom.WIDTH)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.FIT_WIDTH;
        }
        else if (zoom==Zoom.HEIGHT)
        {
            dmode = DisplayMode.PAGE;
            dscale = DisplayScale.FIT_HEIGHT;
        }
        else if (zoom==Zoom.BOOK)
        {
            dmode = DisplayMode.BOOK;
            dscale = DisplayScale.DEFAULT;
        }
        
        params.displayMode  = dmode;
        params.displayScale = dscale;
        params.page_scale   = 1.0f;
        
        params.font_size    = pr_rd.smgr.getFontSize();
        params.init_location= jdev.getPropertyValue("doc.last_read_position");
        
        // In scroll mode the view is fully recreated without replace_id and without an animated
        // transition. For a fixed-layout screen, the start location becomes the page under the
        // screen centre, and the right half (screno > 0) opens at horz=-0.5.
        if (pr_rd.smgr.dmode == DisplayMode.SCROLL) 
        {
        	ScrCoords cp = pr_rd.smgr.convertPageCoords(full_scrn_rect.centerX(), full_scrn_rect.centerY(), true);
            
            ScrManager.ScrnView scnv = pr_rd.smgr.getScrnView(cp);
            
            if (scnv!=null && scnv.fixed_layout) 
            {
                
                final int pno = (int) new ScrPos(pr_rd.smgr, 0, -1f, cp.getSectNo(), cp.getScreNo(), 0, 0).resolvePage();
                if (pno>=0)
                {
                    if (cp.getScreNo()>0)
                        params.init_location = "pbr:/visual?page="+pno+"&horz=-0.5";
                    else
                        params.init_location = "pbr:/page?page="+pno;
                }
            }
            
            params.saveIntoDocProps(jdev, true);
            createReaderView(params); // full recreate in scroll mode
            return true;
        }
        else 
        {
            
            params.replace_id = pr_rd.view_id;
            
            final ScrPos cp = pr_rd.smgr.getCurrPos();
            final ScrManager.ScrnView scrv = pr_rd.smgr.getScrnView(cp);
            if (scrv==null || scrv.getWidth()<=0 || scrv.getHeight()<=0) 
                return false;
            
            final float old_x = scrv.getOffsX();
            final float old_y = scrv.getOffsY();
            
            final float old_page_width  = scrv.getWidth();
            final float old_page_height = scrv.getHeight();
            
            float scale = 1;
            ScrnSpread spread = ScrnSpread.AUTO;
            
            if (zoom == Zoom.BOOK) {
                // BOOK and SCREEN take the smaller ratio so the whole page fits, while AUTO takes
                // the larger one so the page fills the screen. For example, a 1080x1920 screen and
                // a 540x1200 page give ratios 2.0 and 1.6, so min is 1.6 and max is 2.0.
                scale = Math.min(full_scrn_rect.width()/old_page_width, full_scrn_rect.height()/old_page_height);
                spread = getPreferredSpread(scrv.sectno, scrv.screno);
            }
            else if (zoom == Zoom.ORIGINAL ) {
                scale = 1;
            }
            else if (zoom == Zoom.AUTO    ) {
                scale = Math.max(full_scrn_rect.width()/old_page_width, full_scrn_rect.height()/old_page_height);
            }
            else if (zoom == Zoom.SCREEN  ) {
                scale = Math.min(full_scrn_rect.width()/old_page_width, full_scrn_rect.height()/old_page_height);
            }
            else if (zoom == Zoom.WIDTH   ) {
                scale = full_scrn_rect.width()/old_page_width;
            }
            else if (zoom == Zoom.HEIGHT  ) {
                scale = full_scrn_rect.height()/old_page_height;
            }
            else return false;
            
            // A zoom that keeps the display mode and changes the scale by less than 1e-5 is a
            // no-op and returns false. baseZoom is set only after this check, so a refused zoom
            // leaves the remembered fit unchanged.
            if (dmode == pr_rd.smgr.dmode && Math.abs(scale-1)<1e-5f) return false;
            baseZoom = zoom;
            
            final float new_page_width  = old_page_width*scale;
            final float new_page_height = old_page_height*scale;
            
            float new_x = 0;
            float new_y = 0;
            
            {
                final float width, height;
                width = full_scrn_rect.width();
                height = full_scrn_rect.height();
                
                // For a LEFT spread, the page's right edge sits on the screen centre. For a RIGHT
                // spread, its left edge does. With width 1080 and a scaled page width of 540, LEFT
                // gives new_x = 0 and RIGHT gives 540.
                if (spread==ScrnSpread.LEFT) {
                    new_x = width/2 - new_page_width;
                }
                else if (spread==ScrnSpread.RIGHT) {
                    new_x = width/2;
                }
                else if (new_page_width < width) 
                {
                    new_x = (width - new_page_width)/2;
                }
                
                if (new_page_height < height) 
                {
                    new_y = (height - new_page_height)/2;
                }
            }
            
            final ReaderView fg_rw = createReaderView(params);
            if (fg_rw == null) return false;
            
            final float fnew_x = new_x;
            final float fnew_y = new_y;
            final float fscale = scale;
            
            // The queued runnable runs on the render thread. currZoom changes only when the
            // transition is actually swapped in, not when this method returns.
            book_surface.queueEvent(new Runnable() 
            {
                public void run() 
                {
                    currZoom = baseZoom;
                    
                    PageTransitBase pt = new PageTransitZoom(pr_rd.smgr.getCurrPos(), true, old_x, old_y, fnew_x, fnew_y, fscale);
                    
                    ScrPos cp = pr_rd.smgr.getCurrPos();
                    pt.addPageTransit(fg_rw.smgr.makeScrPos(cp, 0));
                    
                    primary_view_slot.swap(pt);
                }
            });
            
            setRenderFPS(60, 2);
            
            return true;
        }
    }
    
    /**
     * Records the preferred spread of the screen at screno + delta. If that neighbour has AUTO
     * spread, it is derived with calcSpread from this screen's spread. Returns true only when an
     * entry was added, and returns false at once when this screen itself is AUTO.
     */
    private boolean addPrefSpread(ArrayList<PrefSpread> list, ScrManager.ScrnView scrv, int delta)
    {
        final ScrnSpread scr_spread = scrv.getSpread();
        if (scr_spread == ScrnSpread.AUTO)
            return false;

        ScrManager smgr = scrv.smgr();
        ScrPos pos = new ScrPos(smgr, 0, -1f, scrv.sectno, scrv.screno + delta, 0, 0);
        if (!smgr.normalizeScrPos(pos, false) || !pos.isResolved())
            return false;

        ScrManager.ScrnView spv = smgr.getScrnView(pos.getSectNo(), pos.getScreNo());
        if (spv == null)
            return false;
        
        if (spv.getSpread()==ScrnSpread.AUTO) 
        {
            ScrPos pos2 = new ScrPos(scrv.smgr(), 0, -1f, scrv.sectno, scrv.screno, 0, 0);
            if (!smgr.normalizeScrPos(pos2, false) || !pos2.isResolved())
                return false;
            ScrnSpread ideal_spread = smgr.calcSpread(scrv.getSpread(), pos2, delta);
            if (ideal_spread != null && ideal_spread != ScrnSpread.AUTO) {
                list.add(new PrefSpread(spv.sectno, spv.screno, ideal_spread));
                return true;
            }
        }
        else 
        {
            list.add(new PrefSpread(spv));
            return true;
        }
        
        return false;
    }
    
    public boolean toggleAutoZoom(ReaderView pv, ScrCoords cp) {
        ReaderView pr_rd = getPrimaryReader();
        if (pr_rd==null || hasPageTransions()) return false;
        
        // Only the primary reader can be zoomed. A different view returns false.
        final ReaderView rv = pv != null ? pv : pr_rd;
        
        if (pr_rd!=rv) return false;
        
        final ScrCoords ccp = cp!=null ? cp : rv.smgr.getCurrPos();
        if (ccp == null) 
            return false;
        
        final DisplayPagination scr_layout = pr_rd.smgr.getLayoutForSection(ccp.getSectNo());
        if (scr_layout != DisplayPagination.PAGINATED) 
            return false;
        
        // Falls back to the last drawn page when the touched position cannot be resolved to a
        // page.
        int last_drawn_vpage = ReaderContext.last_drawn_vpage;
        
        if (ccp instanceof ScrPos) 
        {
            ScrPos pos = (ScrPos) ccp;
            if (pos.isResolved()) {
                last_drawn_vpage = pos.getPageNo();
            }
        }
        else {
            // Touch coordinates are made relative to the view rectangle before resolving the page.
            ScrPos pos = new ScrPos(rv.smgr, 0, -1f, ccp.getSectNo(), ccp.getScreNo(), 
                    ccp.getXoffs()-rv.smgr.view_rect.left, ccp.getYoffs()-rv.smgr.view_rect.top
            );
            float lvpg = pos.resolvePage();
            if (lvpg >= 0) {
                last_drawn_vpage = (int) lvpg;
            }
        }
        
        final ScrManager.ScrnView scnv = pr_rd.smgr.getScrnView(ccp);
        if (scnv == null) 
            return false;
        
        if (pr_rd.smgr.dmode == DisplayMode.BOOK) 
        {
            baseZoom = currZoom = Zoom.BOOK;
            final ArrayList<PrefSpread> pref_spreads = new ArrayList<PrefSpread>();
            pref_spreads.add(new PrefSpread(scnv));
            
            // The ±2 neighbour is tried only if the ±1 neighbour was added, so the recorded run of
            // spreads stays contiguous.
            if (addPrefSpread(pref_spreads, scnv,  1)) { addPrefSpread(pref_spreads, scnv,  2); }
            if (addPrefSpread(pref_spreads, scnv, -1)) { addPrefSpread(pref_spreads, scnv, -2); }
            
            // backPrefSpreads is rebuilt each time book mode is left. It survives while baseZoom
            // stays BOOK and is cleared for any other base.
            this.backPrefSpreads = pref_spreads.toArray(new PrefSpread[pref_spreads.size()]);
        }
        else if (baseZoom != Zoom.BOOK)
        {
            this.backPrefSpreads = null;
        }
        
        // This toggles. At a fitted base zoom it zooms into the touched point. Otherwise, when
        // already FREE or when base and current differ, it falls through to zoomToFit(baseZoom).
        if (baseZoom == currZoom && currZoom != Zoom.FREE) 
        {
            
            if (Log.I) Log.i("PBRD FRAME", "toggleAutoZoom: at %s", ccp);
            
            
            // A screen number above 0 is the right column. In landscape multi-column pages with
            // cut-in-two enabled, a touch right of the screen centre also counts as the right
            // column.
            boolean is_right_col = ccp.getScreNo() > 0;
            
            final boolean cut_in_two_landscape;
            if (pr_rd.smgr.is_multi_column && scnv.isLandscape()) 
            {
                cut_in_two_landscape  = jdev.getPropertyBool("doc.cut_in_two_enable", false);
                if (cut_in_two_landscape && ccp.getXoffs()>full_scrn_rect.centerX()) is_right_col = true;
            }
            else 
                cut_in_two_landscape = false;
            
            // When the touch is on the right half but the current position is still on screen 0,
            // the current position is moved to that half before zooming.
            if (ccp.getScreNo() > 0 && pr_rd.smgr.getCurrPos()!=null && pr_rd.smgr.getCurrPos().getScreNo()==0)
                pr_rd.smgr.setCurrentPos(pr_rd.smgr.makeScrPos(pr_rd.smgr.getCurrPos(), ccp.getScreNo()), false);
            
            final float old_x = scnv.getOffsX();
            final float old_y = scnv.getOffsY();
            
            final int px = ccp.getXoffs();
            final int py = ccp.getYoffs();
            
            // column under the touch point, unless zooming to the original page is forced
            RectF page_rect_external = null;
            if (!jdev.getPropertyBool("prf.display.zoom-orig", false)) 
            {
                // The first column rectangle that contains the touch ends the search. A zero-width
                // match stops the search without picking a column, and the code falls back to
                // original-page zoom.
                RectF[] list = pr_rd.smgr.getColumnsRects(ccp.getSectNo(), ccp.getScreNo());
                if (list != null) {
                    for (int i = 0, size = list.length; i < size; ++i) {
                        final RectF lp_rect = list[i];
                        if (lp_rect.contains(px, py)) {
                            if (lp_rect.width()>0) {
                                page_rect_external = lp_rect;
                            }
                            break;
                        }
                    }
                }
            }

            float page_scale;
            float new_page_scale;
            float page_rect_new_logical_left;
            
            final float currentPageScale = pr_rd.smgr.getPageScaleFactor(ccp);
            final float origPageScale = pr_rd.smgr.getOrigScaleFactor(ccp);
            
            if (page_rect_external != null) 
            {
                final float pr_orig_width = page_rect_external.width();
                final float view_width = pr_rd.getScreenRect().width();
                
                String margin_amount = jdev.getPropertyValue("prf.css.page.margin_preset");
                float page_rect_margin_hor;
                // A "none" preset means no margin, "large" gives 10% of the column width on each
                // side, and any other value gives 2%. For example, a 500 px column on a 1080 px
                // view with the 2% preset has 10 px margins, so page_scale = 1080/520 ≈ 2.08.
                if (margin_amount.equals("none"))
                    page_rect_margin_hor = 0;
                else 
                    page_rect_margin_hor = (margin_amount.equals("large") ? 0.1f : 0.02f) * pr_orig_width;
                
                // upscale that fits the column with its margins into the screen width
                page_scale = view_width / (pr_orig_width + 2*page_rect_margin_hor);
                
                // page_scale is relative to the current rendering. The new view takes its scale
                // relative to the original page scale, so the current/original ratio is folded in.
                new_page_scale = currentPageScale*page_scale/origPageScale;
                
                page_rect_new_logical_left = page_rect_margin_hor;
            }
            else 
            {
                // With no column picked, the zoom returns the page to its original scale, and the
                // new view uses page_scale 1.
                page_scale = origPageScale/currentPageScale;
                new_page_scale = 1;
                page_rect_new_logical_left = 0;
            }
            
            final float new_page_width  = scnv.getWidth()*page_scale;
            final float new_page_height = scnv.getHeight()*page_scale;
            
            float new_x = 0;
            float new_y = 0;
            
            // With cut-in-two, only half the scaled page is laid out across the screen width.
            final float new_page_width2 = cut_in_two_landscape ? 0.5f*new_page_width : new_page_width;
            
            {
                final float width = pr_rd.getScreenRect().width();
                
                if (new_page_width2 < width) 
                {
                    new_x = (width - new_page_width2)*0.5f;
                }
                else if (page_rect_external != null) 
                {
                    // Shifts the page so the column's left margin lands on the screen's left edge.
                    new_x = -(page_rect_external.left - page_rect_new_logical_left)*page_scale;
                }
                else 
                {
                    // Centres the touch point horizontally, then clamps new_x to the range [width
                    // - page width, 0] so the page always covers the screen.
                    new_x = -((float)px/scnv.getWidth())*new_page_width2 + width*0.5f;
                    
                    if (new_x + new_page_width2 < width) {
                        new_x = width - new_page_width2;
                    }
                    
                    if (new_x > 0) new_x = 0;
                }
            }
            
            // The horizontal offset is stored as a fraction of the laid-out width. For the right
            // column it is moved half a page further, away from zero.
            float horzOffsFactor = new_x/new_page_width2;
            if (is_right_col) 
            {
                if (horzOffsFactor > 0) horzOffsFactor += 0.5f;
                else horzOffsFactor -= 0.5f;
            }
            
            {
                final float height = pr_rd.getScreenRect().height();
                
                if (new_page_height < height) 
                {
                    new_y = (height - new_page_height)*0.5f;
                }
                else if (page_rect_external!=null) 
                {
                    new_y = -((float)py/scnv.getHeight())*new_page_height + height*0.5f;
                    // The column top is aligned using the horizontal margin as its top margin.
                    float new_y2 = -(page_rect_external.top - page_rect_new_logical_left)*page_scale;
                    
                    // snap to the column top when it is close enough
                    final float ALIGN_TOLERANCE = page_rect_external.width() * 0.6f * page_scale;
                    
                    if (Math.abs(new_y2 - new_y) < ALIGN_TOLERANCE) 
                        new_y = new_y2;
                    
                    if (new_y + new_page_height < height) {
                        new_y = height - new_page_height;
                    }
                    
                    if (new_y > 0) new_y = 0;
                }
                else 
                {
                    new_y = -((float)py/scnv.getHeight())*new_page_height + height*0.5f;
                    
                    if (new_y + new_page_height < height) {
                        new_y = height - new_page_height;
                    }
                    
                    if (new_y > 0) new_y = 0;
                }
            }
            
            final float fnew_x = new_x;
            final float fnew_y = new_y;
            final float fupscale = page_scale;
            
            float vertOffsFactor = fnew_y/new_page_height;
            
            // The right column is addressed as the page number plus 0.5.
            String location = !is_right_col 
                    ? "pbr:/visual?page=" + (last_drawn_vpage )+"&vert="+vertOffsFactor+"&horz="+horzOffsFactor 
                    : "pbr:/visual?page=" + (last_drawn_vpage +0.5f )+"&vert="+vertOffsFactor+"&horz="+horzOffsFactor;
            
            DisplayParams params = new DisplayParams();
            params.displayRole  = DisplayRole.PRIMARY;
            params.displayMode  = DisplayMode.PAGE;
            params.displayScale = DisplayScale.ORIGINAL;
            
            params.page_scale   = new_page_scale;
            params.font_size    = rv.smgr.getFontSize();
            
            params.init_location= location;
            params.replace_id   = rv.view_id;
            
            final ReaderView fg_rw = createReaderView(params);
            
            if (fg_rw == null)
                return false;
            
            final ScrPos old_spos = new ScrPos(scnv.smgr(), 0, -1f, scnv.sectno, scnv.screno, 0, 0);
            
            // On the new view the right column is screen 1 and the left column is screen 0.
            final ScrPos new_spos = new ScrPos(fg_rw.smgr, 0, -1f, scnv.sectno, is_right_col ? 1 : 0, 0, 0);
            
            book_surface.queueEvent(new Runnable() 
            {
                public void run() 
                {
                    currZoom = Zoom.FREE;
                    
                    // The transition is given the inverse of the upscale, starting from the old
                    // screen's offsets.
                    PageTransitBase pt = new PageTransitZoom(old_spos, false, old_x, old_y, fnew_x, fnew_y, 1.0f/fupscale);
                    pt.addPageTransit(fg_rw.smgr.makeScrPos(new_spos, 0));
                    
                    primary_view_slot.swap(pt);
                }
            });
            
            setRenderFPS(60, 2);
            return true;
        }
        
        return zoomToFit(baseZoom);
    }
    
    /**
     * Applies only in BOOK mode to a screen of the primary reader's own manager, at a resolved
     * position in a paginated section. Otherwise it returns false without changing any state.
     */
    public boolean toggleBookZoom(ScrManager.ScrnView scv, ScrPos cp, float scale) {
        ReaderView pr_rd = getPrimaryReader();
    
        if (pr_rd==null || pr_rd.smgr.dmode != DisplayMode.BOOK || scv==null || pr_rd.smgr!=scv.smgr() || cp==null || !cp.isResolved())
            return false;
        final DisplayPagination scr_layout = pr_rd.smgr.getLayoutForSection(cp.getSectNo());
        if (scr_layout != DisplayPagination.PAGINATED) return false;
        
        ScrManager puty = pr_rd.smgr;
        
        baseZoom = currZoom = Zoom.BOOK;
        final ArrayList<PrefSpread> pref_spreads = new ArrayList<PrefSpread>();
        
        // Screen 0 is always recorded, plus screen 1 when a landscape multi-column page is cut in
        // two. Both take this screen's spread and throw if it is AUTO.
        pref_spreads.add(new PrefSpread(scv.sectno, 0, scv.getSpread()));
        
        if (scv.smgr().is_multi_column && scv.isLandscape() 
                && jdev.getPropertyBool("doc.cut_in_two_enable", false))
            pref_spreads.add(new PrefSpread(scv.sectno, 1, scv.getSpread()));
        
        if (addPrefSpread(pref_spreads, scv,  1)) { addPrefSpread(pref_spreads, scv,  2); }
        if (addPrefSpread(pref_spreads, scv, -1)) { addPrefSpread(pref_spreads, scv, -2); }
        
        this.backPrefSpreads = pref_spreads.toArray(new PrefSpread[pref_spreads.size()]);
        
        if (Log.I) Log.i("PBRD FRAME", "toggleBookZoom: at %s", cp);
        
        final ScrManager.ScrnView scnv = scv;
        final float old_x = scnv.getOffsX();
        final float old_y = scnv.getOffsY();
        
        final float old_view_width = pr_rd.getScreenRect().width();
        final float old_view_height = pr_rd.getScreenRect().height();
        float new_page_scaled_width = scnv.getWidth();
        float new_page_scaled_height = scnv.getHeight();
        // A transient screen keeps its current size, and scale is not applied to it.
        if (!scnv.isTransient()) {
            new_page_scaled_width *= scale;
            new_page_scaled_height *= scale;
        }
        
        float new_x = 0;
        float new_y = 0;
        
        {
            final float width;
            
            width  = old_view_width;
            
            if (new_page_scaled_width < width) 
            {
                new_x = (width - new_page_scaled_width)*0.5f;
            }
            else 
            {
                // When the page is at least as wide as the view, it is pinned to the left edge.
                // The clamps below then leave 0 unchanged, and the same holds for the top edge.
                new_x = 0;
                
                if (new_x + new_page_scaled_width < width) {
                    new_x = width - new_page_scaled_width;
                }
                
                if (new_x > 0) new_x = 0;
            }
         }
         
        {
             final float height;
             
             height = old_view_height;
             
             if (new_page_scaled_height < height) 
             {
                 new_y = (height - new_page_scaled_height)*0.5f;
             }
             else 
             {
                 new_y = 0;
                 
                 if (new_y + new_page_scaled_height < height) {
                     new_y = height - new_page_scaled_height;
                 }
                 
                 if (new_y > 0) new_y = 0;
             }
         }
         
         final int last_drawn_vpage = cp.getPageNo();
         // The requested scale is expressed relative to the original page scale, as the new view
         // expects.
         final float new_page_scale = puty.getPageScaleFactor(cp) * scale / puty.getOrigScaleFactor(cp);
         
         String location = "pbr:/visual?page="+last_drawn_vpage+"";
         
         DisplayParams params = new DisplayParams();
         params.displayRole  = DisplayRole.PRIMARY;
         params.displayMode  = DisplayMode.PAGE;
         params.displayScale = DisplayScale.ORIGINAL;
         
         params.page_scale   = new_page_scale;
         params.font_size    = pr_rd.smgr.getFontSize();
         
         params.init_location= location;
         params.replace_id   = pr_rd.view_id;
         
         final ReaderView fg_rw = createReaderView(params);
         
         if (fg_rw == null)
             return false;
         
         final ScrPos old_spos = new ScrPos(scnv.smgr(), 0, -1f, scnv.sectno, scnv.screno, 0, 0);
         
        final float fnew_x = new_x;
        final float fnew_y = new_y;
        
        book_surface.queueEvent(new Runnable() 
        {
            public void run() 
            {
                currZoom = Zoom.FREE;

                
                PageTransitBase pt = new PageTransitZoom(
                    old_spos, false, old_x, old_y, 
                    fnew_x, fnew_y, 1.0f
                );
                
                // The new view starts on the same section and screen as the old one.
                pt.addPageTransit(fg_rw.smgr.makeScrPos(old_spos, 0));
                
                primary_view_slot.swap(pt);
            }
        });
        
        setRenderFPS(60, 2);
         
        return true;
    }
    
    /**
     * Fast selection needs no active drag controls and bookmark edit info in stick mode with
     * edit_mode 1 to 5.
     */
    private boolean canCreateFastSelection() 
    {
        if (ReaderContext.getDragControls() != null) 
            return false;

        final BookmarkEditInfo eit = ReaderContext.bookmarkEditInfo;
        
        if (eit == null) 
            return false;
        
        if (!eit.stick_mode) 
            return false;
        
        if (eit.edit_mode == 1) 
            return true;
        
        else if (eit.edit_mode == 3)
            return true;
        
        else if (eit.edit_mode == 4)
            return true;
        
        else if (eit.edit_mode == 5)
            return true;
        
        else if (eit.edit_mode == 2)
            return true;
        
        return false;
    }
    
    /**
     * Fast shot needs no active drag controls and edit_mode 9. Stick mode is not checked.
     */
    private boolean canCreateFastShot() 
    {
        final BookmarkEditInfo eit = ReaderContext.bookmarkEditInfo;
        
        return eit != null 
                && ReaderContext.getDragControls() == null 
                && eit.edit_mode == 9;
    }
    
}
