/*
 * Runs a bookmark dialog in which the user draws freehand strokes over the page and saves them as
 * the bookmark's drawing. setupBookmark puts the reader activity into draw-note mode and hands any
 * stored strokes back to the gesture detector. It also wires every button. The detector then
 * reports each drawn or erased stroke through trackAdded and trackErased, which build the
 * undo/redo history that onClick walks by flipping each stroke's erased flag. On OK the exported
 * strokes go to setDraws, which makes sure a selection and bookmark exist, shifts the strokes to
 * anchor-relative coordinates, renders them to SVG and saves the bookmark. The mode field picks
 * the button row: 0 drawing, 1 erasing, 2 stroke-width picker, 3 color picker.
 */
package com.cyvevo.bookviewer.dialog;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.GestureDetector;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.TrackPath;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkDraws;
import com.cyvevo.bookviewer.lib.BookmarkDraws.Anchor;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.DisplayPagination;
import com.cyvevo.bookviewer.lib.ScrCoords;
import com.cyvevo.bookviewer.lib.ScrImage;
import com.cyvevo.bookviewer.lib.ScrManager;
import com.cyvevo.bookviewer.lib.ScrSelection;
import com.cyvevo.bookviewer.lib.ScrView;
import com.pelrira.reader.core.drawing.TrackPoint;

import java.util.Iterator;
import java.util.LinkedList;

import net.lanlelin.ui.theme.android.IDialogManager;
import com.cyvevo.widget.IconButton;

public class EditBookmarkDraw extends BookmarkDialog implements View.OnClickListener, GestureDetector.DrawListener {
    /**
     * Index i of this array stands for stroke gauge (i + 1) * 10 in onClick, so btn_gauge_3 sets
     * 30.
     */
    private static int[] GAUGE_BUTTONS = {
        R.id.btn_gauge_1,
        R.id.btn_gauge_2,
        R.id.btn_gauge_3,
        R.id.btn_gauge_4,
        R.id.btn_gauge_5,
    };
    /**
     * Parallel to COLOR_VALUES: entry i of each pairs a button with its color in setActiveColor
     * and onClick, so both arrays must keep the same length and order.
     */
    private static int[] COLOR_BUTTONS = {
        R.id.btn_color_black,
        R.id.btn_color_blue,
        R.id.btn_color_red,
        R.id.btn_color_yellow,
        R.id.btn_color_green,
        R.id.btn_color_cain,
        R.id.btn_color_magenta,
        R.id.btn_color_white,
    };
    private static BookmarkColor[] COLOR_VALUES = {
        BookmarkColor.BLACK,
        BookmarkColor.BLUE,
        BookmarkColor.RED,
        BookmarkColor.YELLOW,
        BookmarkColor.GREEN,
        BookmarkColor.CIAN,
        BookmarkColor.MAGENTA,
        BookmarkColor.WHITE,
    };
    
    /**
     * Current toolbar state (0 drawing, 1 erasing, 2 gauge panel, 3 color panel), read by
     * updateControls and changed only in onClick.
     */
    private int mode = 0;
    /**
     * Taken from the stored draws in setupBookmark; setDraws forces it to page for paginated
     * layouts and defaults it to screen otherwise.
     */
    private Anchor anchor;
    
    public EditBookmarkDraw() {
        super(R.layout.edit_bookmark_draw);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Skips the call only on a layout whose previous right and bottom were both 0
                // while the view is null or dirty; every other layout change triggers it.
                if (!(oldRight == 0 && oldBottom == 0 && (v == null || v.isDirty())))
                    activateEInkDrawing(Boolean.TRUE);
            }
        });
    }

    @Override
    public int getGravity() {
        // Bottom-centred only when the dialog manager is a DialogManager, edit info exists and it
        // is not in TOC mode; every other case is centred.
        BookmarkEditInfo bei;
        IDialogManager dlgMgr = getDlgMgr();
        if (dlgMgr instanceof DialogManager && (bei = ReaderContext.bookmarkEditInfo) != null)
            return bei.toc_mode ? Gravity.CENTER : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        else
            return Gravity.CENTER;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Activity act = getActivity();
        // Hidden while the dialog is started; onStop shows it again.
        if (act instanceof ReaderActivity) {
            ((ReaderActivity) act).setPinnedHidden(true);
        }
    }
    
    @Override
    public void onStop() {
        // Runs before the pinned state is restored and before super.onStop.
        activateEInkDrawing(false);
        final Activity act = getActivity();
        if (act instanceof ReaderActivity) {
            ((ReaderActivity) act).setPinnedHidden(false);
        }
        super.onStop();
    }

    public void onStopDragging() {
        super.onStopDragging();
        ReaderContext.getEInkCanvas(getActivity());
    }
    
    private void activateEInkDrawing(final Boolean activate) {
        ReaderContext.getEInkCanvas(getActivity());
    }

    private void setCurrentColorButton(int btn, BookmarkColor color) {
        IconButton clr = (IconButton) getContentView().findViewById(btn);
        if (clr == null) return;
        
        // Colors with no branch here leave the icon as it was.
        if (color == BookmarkColor.NONE) {
            clr.setIconName("iconSetColor");
        } else if (color == BookmarkColor.RED) {
            clr.setIconName("iconSetColorRed");
        } else if (color == BookmarkColor.GREEN) {
            clr.setIconName("iconSetColorGreen");
        } else if (color == BookmarkColor.YELLOW) {
            clr.setIconName("iconSetColorYellow");
        } else if (color == BookmarkColor.BLUE) {
            clr.setIconName("iconSetColorBlue");
        } else if (color == BookmarkColor.WHITE) {
            clr.setIconName("iconSetColorWhite");
        } else if (color == BookmarkColor.BLACK) {
            clr.setIconName("iconSetColorBlack");
        }
    }

    private void setActiveColorButton(int btn, BookmarkColor color, boolean active) {
        IconButton btnv = (IconButton) getContentView().findViewById(btn);
        if (btnv == null) return;
        
        // The plain color is the base layer; when active, the selection drawable is stacked over
        // it so the color still shows underneath.
        Drawable back = new ColorDrawable(color.background_color());
        if (active) {
            Drawable sel = getActivity().getResources().getDrawable(R.drawable.background_color_selected);
            Drawable[] layers = new Drawable[] { back, sel };
            LayerDrawable ld = new LayerDrawable(layers);
            back = ld;
        }
        btnv.setBackgroundDrawable(back);
        btnv.setActivated(active);
    }

    private void setCurrentGaugeButton(int btn, int gauge) {
        IconButton clr = (IconButton) getContentView().findViewById(btn);
        if (clr == null) return;
        
        // Any gauge outside 1..5, including the 0 that setActiveGauge yields without a
        // DialogManager, shows the width-3 icon.
        switch (gauge) {
        case 1:
            clr.setIconName("icon_quote_w1"); break;
        case 2:
            clr.setIconName("icon_quote_w2"); break;
        case 3:
            clr.setIconName("icon_quote_w3"); break;
        case 4:
            clr.setIconName("icon_quote_w4"); break;
        case 5:
            clr.setIconName("icon_quote_w5"); break;
        default:
            clr.setIconName("icon_quote_w3"); break;
        }
    }
    
    private void setActiveGauge() {
        int gauge = 0;
        IDialogManager dlgMgr = getDlgMgr();
        if (dlgMgr instanceof DialogManager)
            gauge = ((DialogManager) dlgMgr).ract.getGestureDetector().getCurrentGauge() / 10;
        
        setCurrentGaugeButton(R.id.cmd_set_gauge, gauge);
    }
    
    private void setActiveColor() {
        BookmarkColor color = BookmarkColor.BLACK;
        IDialogManager dlgMgr = getDlgMgr();
        if (dlgMgr instanceof DialogManager) {
            color = ((DialogManager) dlgMgr).ract.getGestureDetector().getCurrentColor();
            // A missing or NONE color is replaced by BLACK and written back, so the detector and
            // the buttons agree on the same color.
            if (color == null || color == BookmarkColor.NONE) {
                color = BookmarkColor.BLACK;
                ((DialogManager) dlgMgr).ract.getGestureDetector().setCurrentColor(color);
            }
        }
        setCurrentColorButton(R.id.cmd_set_color, color);
        
        // Only the button whose paired color equals the current one is marked active; all others
        // get a plain background.
        for (int i = 0; i < COLOR_BUTTONS.length; i++) {
            int btn = COLOR_BUTTONS[i];
            BookmarkColor clr = COLOR_VALUES[i];
            setActiveColorButton(btn, clr, color == clr);
        }
    }

    /**
     * Holds TrackAction entries oldest first; undoCount counts how many entries at the tail are
     * currently undone, so 0 <= undoCount <= actions.size() holds throughout.
     */
    private LinkedList actions = new LinkedList();
    private int undoCount;

    /**
     * Clears history and sets edit_mode before the DialogManager check, so without one the buttons
     * are never wired.
     */
    protected void setupBookmark() {
        actions.clear();
        undoCount = 0;
        bei.edit_mode = 10;

        IDialogManager dlgMgr = getDlgMgr();
        if (!(dlgMgr instanceof DialogManager)) return;

        ((DialogManager) dlgMgr).ract.startDrawnoteMode(this);

        ReaderContext.showSelectionControls(false);
        if (!bei.bookmarks.isEmpty()) {
            ScrView view = ((DialogManager) dlgMgr).ract.frame.getPrimaryReader();
            if (view != null) {
                BookmarkItem bookmark = bei.bookmarks.first();
                long selKey = bookmark.getSelectionKey();
                ScrSelection selection = view.smgr.getScrSelection(selKey);
                if (selection != null && selection.draws != null && selection.apoint != null) {
                    anchor = selection.draws.anchor;
                    TrackPath[] tracks = selection.draws.tracks;
                    // From here the strokes live only in the gesture detector until setDraws
                    // builds new draws on OK.
                    selection.draws = null;
                    // stored tracks are relative to the anchor point; move them back to screen coordinates
                    float tx = selection.apoint[0];
                    float ty = selection.apoint[1];
                    // Example: apoint (40, 120) and a stored point (5, 10) give a screen point
                    // (45, 130).
                    for (TrackPath path : tracks) {
                        for (TrackPoint pt : path.points) {
                            pt.setX(pt.getX() + tx);
                            pt.setY(pt.getY() + ty);
                        }
                    }
                    ((DialogManager) dlgMgr).ract.getGestureDetector().setHistoryTracks(tracks);
                }
            }
            
            ((DialogManager) dlgMgr).requestRepaint(true);
            
            // Refreshes the selections of every bookmark being edited after the repaint request.
            Iterator it = bei.bookmarks.iterator();
            while (it.hasNext()) {
                BookmarkItem item = (BookmarkItem) it.next();
                item.updateSelections();
            }
        }
        
        setActiveColor();
        setActiveGauge();
        
        setOnClickListener(R.id.cmd_ok);
        setOnClickListener(R.id.cmd_set_gauge);
        setOnClickListener(R.id.cmd_set_color);
        setOnClickListener(R.id.cmd_erase);
        setOnClickListener(R.id.cmd_back);
        setOnClickListener(R.id.cmd_undo);
        setOnClickListener(R.id.cmd_redo);
        for (int i = 0; i < GAUGE_BUTTONS.length; i++) {
            int id = GAUGE_BUTTONS[i];
            setOnClickListener(id);
        }
        for (int i = 0; i < COLOR_BUTTONS.length; i++) {
            int id = COLOR_BUTTONS[i];
            setOnClickListener(id);
        }
        setOnClickListener(R.id.cmd_cancel);
        
        updateControls();
    }

    public void update() {
        updateControls();
        super.update();
    }
    
    private void updateControls() {
        // Mode values other than 0 to 3 leave every control as it is.
        switch (mode) {
        case 0:
        case 1:
            updateButton(R.id.cmd_ok, true, false);
            updateButton(R.id.cmd_set_gauge, true, false);
            updateButton(R.id.cmd_set_color, true, false);
            // Only the erase button gets a true third flag, and only while in erase mode.
            updateButton(R.id.cmd_erase, true, mode == 1);
            updateButton(R.id.cmd_cancel, true, false);
            updateButton(R.id.cmd_undo, true, false);
            updateButton(R.id.cmd_redo, true, false);
            // Undo is enabled while some action is not yet undone; redo is enabled while anything
            // is undone.
            getContentView().findViewById(R.id.cmd_undo).setEnabled(actions.size() > undoCount);
            getContentView().findViewById(R.id.cmd_redo).setEnabled(undoCount > 0);
            updateButton(R.id.cmd_back, false, false);

            getView().findViewById(R.id.bookmark_colors).setVisibility(View.GONE);
            getView().findViewById(R.id.bookmark_gauge).setVisibility(View.GONE);
            break;
        case 2:
        case 3:
            updateButton(R.id.cmd_ok, false, false);
            updateButton(R.id.cmd_set_gauge, false, false);
            updateButton(R.id.cmd_set_color, false, false);
            updateButton(R.id.cmd_erase, false, false);
            updateButton(R.id.cmd_cancel, false, false);
            updateButton(R.id.cmd_undo, false, false);
            updateButton(R.id.cmd_redo, false, false);
            updateButton(R.id.cmd_back, true, false);

            // In the picker modes each color button is enabled only if its color is in
            // BookmarkColor.AVAILABLE_DRAW.
            for (int id: COLOR_BUTTONS) {
                updateButton(id, isAvailableColor(id), false);
            }
            
            getView().findViewById(R.id.bookmark_colors).setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.bookmark_gauge).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
            break;
        }
    }

    private boolean isAvailableColor(int id) {
        BookmarkColor clr = getById(id);
        if (clr == null) return false;
        
        return BookmarkColor.AVAILABLE_DRAW.contains(clr);
    }

    private BookmarkColor getById(int id) {
        if (id == R.id.btn_color_black) {
            return BookmarkColor.BLACK;
        } if (id == R.id.btn_color_blue) {
            return BookmarkColor.BLUE;
        } if (id == R.id.btn_color_red) {
            return BookmarkColor.RED;
        } if (id == R.id.btn_color_yellow) {
            return BookmarkColor.YELLOW;
        } if (id == R.id.btn_color_green) {
            return BookmarkColor.GREEN;
        } if (id == R.id.btn_color_cain) {
            return BookmarkColor.CIAN;
        } if (id == R.id.btn_color_magenta) {
            return BookmarkColor.MAGENTA;
        } if (id == R.id.btn_color_white) {
            return BookmarkColor.WHITE;
        }
        
        // Unknown ids give NONE, which isAvailableColor rejects because AVAILABLE_DRAW is checked.
        return BookmarkColor.NONE;
    }

    /**
     * Returns the union of the screen rectangles of images that have bit 2 set and bit 4 or 8 set.
     * Returns null, read by setDraws as unknown, when the list or any entry is null. If no image
     * qualifies, the result stays empty and contains() rejects every point.
     */
    private RectF getScrRect(ScrManager smgr) {
        ScrImage[] images = smgr.getAllScrImages();
        if (images == null) return null;
        
        RectF scrRect = new RectF();
        for (ScrImage img : images) {
            if (img == null) return null;
            if ((img.flags & 2) == 0) continue;
            if ((img.flags & 0xc) == 0) continue;
            scrRect.union(img.sl, img.st, img.sr, img.sb);
        }
        
        return scrRect;
    }

    private void pushAction(TrackAction act) {
        // Drops the undone tail before appending: with [A, B, C] and undoCount 1, C is removed and
        // pushing D gives [A, B, D], so C can no longer be redone.
        while(undoCount > 0) {
            actions.pollLast();
            undoCount--;
        }
        undoCount = 0;
        actions.addLast(act);
    }
    
    /**
     * Callback from the gesture detector for each finished stroke; null strokes are ignored and no
     * history entry is made for them.
     */
    public void trackAdded(TrackPath trk) {
        if (trk == null) return;
        pushAction(new TrackAction(Action.ADDED, trk));
        ReaderContext.guiUpdateAll();
    }
    
    /**
     * Erasures are recorded as actions too, so undo can bring an erased stroke back.
     */
    public void trackErased(TrackPath trk) {
        if (trk == null) return;
        pushAction(new TrackAction(Action.ERASED, trk));
        ReaderContext.guiUpdateAll();
    }
    
    /**
     * Converts exported strokes into the first bookmark's draws. When no bookmark exists yet, it
     * first makes one, and if there is also no context selection, it creates a selection at the
     * strokes' top-left point. It returns without saving whenever the view, a selection, the
     * bookmark or an anchor cannot be had.
     */
    private void setDraws(DialogManager dlgMgr, TrackPath[] traces) {
        ScrView view = dlgMgr.ract.frame.getPrimaryReader();
        if (view == null) return;

        ScrSelection selection;
        if (bei.bookmarks.isEmpty()) {
            if (ReaderContext.ctx_dlg_ssel == null) {
                if (traces == null || traces.length == 0) return;
                RectF scrRect = getScrRect(view.smgr);
                // Finds the smallest x and smallest y among stroke points inside the visible
                // screen rectangle (among all points when it is unknown); this corner is where a
                // new selection is made. If no point falls inside, both stay at 100000.
                float x = 100000f;
                float y = 100000f;
                for (TrackPath t : traces) {
                    for (TrackPoint pt : t.points) {
                        if (scrRect == null || scrRect.contains(pt.getX(), pt.getY())) {
                            if (x > pt.getX()) x = pt.getX();
                            if (y > pt.getY()) y = pt.getY();
                        }
                    }
                }
                // Coordinates are truncated to int before being converted to page coordinates.
                ScrCoords coords = view.smgr.convertPageCoords((int) x, (int) y, false);
                if (coords == null) return;
                selection = view.smgr.makeScrSelection(coords);
                if (selection != null) {
                    ReaderContext.setSelection(selection);
                    view.smgr.selectText(selection);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // NOOP
                    }
                }
            }
            // Creating the bookmark must succeed before bei.bookmarks.first() below has an entry.
            if (!createBookmark(false, null)) return;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // NOOP
            }
        }
        
        BookmarkItem bookmark = bei.bookmarks.first();
        
        long selKey = bookmark.getSelectionKey();
        selection = view.smgr.getScrSelection(selKey);
        if (selection == null) { 
            return;
        }
        long section = 0;
        long screen = 0;
        int scrw = 0;
        int scrh = 0;
        int tx, ty;
        // An anchor point selection uses apoint as the origin. A text selection uses the first
        // corner in drects and records its start URI, or else its stop URI, as the bookmark's
        // anchor.
        if (selection.anchor != null && selection.apoint != null && selection.apoint.length >= 2) {
            section = selection.anchor.section;
            screen = selection.anchor.screen;
            scrw = view.smgr.getScreenWidth(section, screen);
            scrh = view.smgr.getScreenHeight(section, screen);
            tx = (int) selection.apoint[0];
            ty = (int) selection.apoint[1];
        } else if (!selection.coords.isEmpty() && selection.drects != null && selection.drects.length >= 2 && TextUtils.isEmpty(selection.getAnchorUri())) {
            ScrSelection.ScrRect scr = selection.coords.array[0];
            section = scr.section;
            screen = scr.screen;
            scrw = view.smgr.getScreenWidth(section, screen);
            scrh = view.smgr.getScreenHeight(section, screen);
            tx = (int) selection.drects[0];
            ty = (int) selection.drects[1];
            
            String uri = selection.getStartUri();
            if (uri == null) uri = selection.getStopUri();
            if (uri == null) return;
            
            bookmark.setAnchorUri(uri);
        } else {
            return;
        }
        
        // 1 only for sections laid out as PAGINATED; this flag decides both the SVG scale and the
        // anchor kind.
        int horizontal = view.smgr.getLayoutForSection(section) == DisplayPagination.PAGINATED ? 1 : 0;
        float svg_sf = dlgMgr.ract.frame.getSvgScaleFactor(view.smgr, new ScrManager.Coords(section, screen, tx, ty));
        float svg_scale;
        // Paginated: svg_sf 2 gives scale 0.5. Otherwise fontSize 20 and svg_sf 0.5 give 0.6 / 10
        // = 0.06. A non-positive factor sends -1 for both to toSVG.
        if (svg_sf > 0f) {
            if (horizontal != 0) {
                svg_scale = 1f / svg_sf;
            } else {
                svg_scale = 0.6f / (view.smgr.getFontSize() * svg_sf);
            }
        } else {
            svg_scale = -1f;
            svg_sf = -1f;
        }
        
        // Paginated sections anchor to the page and take the page view offset as the origin;
        // otherwise the anchor restored in setupBookmark is kept, or screen when there is none.
        if (horizontal != 0) {
            anchor = Anchor.page;
            ScrManager.ScrnView sview = view.smgr.getScrnView(section, screen);
            if (sview != null) {
                tx = (int) sview.getOffsX();
                ty = (int) sview.getOffsY();
            }
        } else if (anchor == null) {
            anchor = Anchor.screen;
        }
        
        // Mirrors the shift in setupBookmark: each non-empty, non-erased stroke becomes relative
        // to (tx, ty). empty stays true when every stroke is blank or erased.
        boolean empty = true;
        if (traces != null && traces.length > 0) {
            for (TrackPath trk: traces) {
                if (trk.points.size() == 0) continue;
                if (trk.erased) continue;
                for (TrackPoint pt: trk.points) {
                    pt.setX(pt.getX() - tx);
                    pt.setY(pt.getY() - ty);
                }
                empty = false;
            }
        }
        BookmarkDraws draws = selection.draws = new BookmarkDraws(anchor, traces);
        ReaderContext.setSelection(selection);
        ReaderContext.showSelectionControls(true);
        
        // When the bookmark already had draws, it is saved even with no visible strokes, so
        // erasing everything replaces the old drawing.
        if (!empty || bookmark.hasDraws()) {
            bookmark.setDraws(draws.toSVG(tx, ty, scrw, scrh, svg_scale, svg_sf));
            bookmark.save();
        }
        
        bookmark.updateSelections();
    }

    public void onClick(View view) {
        // Any throwable is logged and the dialog is closed, so a failing click never leaves the
        // dialog half-updated.
        try {
            Activity act = getActivity();
            if (act == null) {
                close();
                return;
            }
            // The cast assumes the dialog is always shown by a DialogManager.
            DialogManager dlgMgr = (DialogManager) getDlgMgr();
            int id = view.getId();
            
            // Any click while erasing first leaves erase mode; a second tap on erase only turns
            // erasing off.
            if (mode == 1) {
                mode = 0;
                dlgMgr.ract.getGestureDetector().setCurrentErasing(false);
                updateControls();
                if (id == R.id.cmd_erase) return;
            }

            if (id == R.id.cmd_erase) {
                mode = 1;
                dlgMgr.ract.getGestureDetector().setCurrentErasing(true);
                updateControls();
                return;
            } if (id == R.id.cmd_set_gauge) {
                mode = 2;
                updateControls();
                return;
            } if (id == R.id.cmd_set_color) {
                mode = 3;
                updateControls();
                return;
            } if (id == R.id.cmd_back) {
                mode = 0;
                updateControls();
                return;
            } if (id == R.id.cmd_undo) {
                // undoCount is raised first, so the index picks the newest action not yet undone:
                // with 3 actions and undoCount 0 it becomes 1, giving index 2.
                if (actions.size() > undoCount) {
                    undoCount++;
                    TrackAction act2 = (TrackAction) actions.get(actions.size() - undoCount);
                    if (act2 != null) {
                        switch(act2.action) {
                        case ADDED:
                            // Undoing an addition hides the stroke through its erased flag; the
                            // stroke stays in the detector and is never removed.
                            act2.track.erased = true;
                            break;
                        case ERASED:
                            act2.track.erased = false;
                            break;
                        }
                    }
                }
                updateControls();
                ReaderContext.getEInkCanvas(getActivity());
                return;
            } if (id == R.id.cmd_redo) {
                if (undoCount > 0) {
                    // The index is read before decrementing, so redo takes the oldest undone
                    // action: with 3 actions and undoCount 2 it uses index 1, then undoCount
                    // becomes 1.
                    TrackAction act2 = (TrackAction) actions.get(actions.size() - undoCount);
                    undoCount--;
                    if (act2 != null) {
                        switch(act2.action) {
                        case ADDED:
                            act2.track.erased = false;
                            break;
                        case ERASED:
                            act2.track.erased = true;
                            break;
                        }
                    }
                }
                updateControls();
                ReaderContext.getEInkCanvas(getActivity());
                return;
            }
            
            // Cancel drops the history and leaves draw-note mode without calling setDraws, so the
            // stored bookmark drawing is not rewritten.
            if (id == R.id.cmd_cancel) {
                dlgMgr.ract.finishDrawnoteMode();
                bei.edit_mode = 0;
                actions.clear();
                undoCount = 0;
                // Bookmarking stops only when the bookmark is not pinned in the reader activity.
                if (!((ReaderActivity) getActivity()).isBookmarkPinned()) ReaderContext.stopBookmarking();
                close();
                return;
            } if (id == R.id.cmd_ok) {
                ReaderContext.ctx_dlg = false;
                // Tracks are exported while draw-note mode is still active, before
                // finishDrawnoteMode is called.
                TrackPath[] traces = dlgMgr.ract.getGestureDetector().exportTracks();
                dlgMgr.ract.finishDrawnoteMode();
                bei.edit_mode = 0;
                actions.clear();
                undoCount = 0;
                setDraws(dlgMgr, traces);
                if (!((ReaderActivity) getActivity()).isBookmarkPinned()) ReaderContext.stopBookmarking();
                close();
                return;
            }
            
            // Button index i sets gauge (i + 1) * 10, e.g. the third button sets 30, and the
            // dialog returns to drawing mode.
            for (int i = 0; i < GAUGE_BUTTONS.length; i++) {
                int btn = GAUGE_BUTTONS[i];
                if (id == btn) {
                    dlgMgr.ract.getGestureDetector().setCurrentGauge((i + 1) * 10);
                    setActiveGauge();
                    mode = 0;
                    updateControls();
                    return;
                }
            }
            // The color comes from the same index in COLOR_VALUES; the picker then closes back to
            // drawing mode.
            for (int i = 0; i < COLOR_BUTTONS.length; i++) {
                int btn = COLOR_BUTTONS[i];
                if (id == btn) {
                    dlgMgr.ract.getGestureDetector().setCurrentColor(COLOR_VALUES[i]);
                    setActiveColor();
                    mode = 0;
                    updateControls();
                    return;
                }
            }
        } catch(Throwable t) {
            Log.e("bookmarks", t, "Unexpected exception");
            try {
                close();
            } catch (Throwable t2) {
                // NOOP
            }
        }
    }

    /**
     * Lets the dialog be dragged; onStopDragging runs when a drag ends.
     */
    public boolean isMovable() {
        return true;
    }

    /**
     * Pairs one stroke with what happened to it, so undo and redo can flip that stroke's erased
     * flag in either direction.
     */
    private static class TrackAction {
        final TrackPath track;
        final Action action;
        
        public TrackAction(Action action, TrackPath track) {
            this.action = action;
            this.track = track;
        }
    }

    /**
     * ADDED marks a drawn stroke and ERASED a rubbed-out one; onClick treats them as opposites.
     */
    private enum Action {
        ADDED, ERASED,
    }
}
