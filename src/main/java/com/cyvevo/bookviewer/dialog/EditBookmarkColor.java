/*
 * Turns the dialog's seven buttons into a colour picker for the current bookmarks. setupBookmark
 * paints each button with its colour, marks the one that matches the first bookmark, and turns on
 * the selection controls so the marked text stays visible. A tap is matched to its colour by
 * index, and assignColor then either makes a bookmark from the selection or recolours and saves
 * every existing one. Afterwards it leaves bookmarking mode unless it is pinned, repaints and
 * closes.
 */
package com.cyvevo.bookviewer.dialog;

import android.view.Gravity;
import android.view.View;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkItem;

/**
 * Lets the user pick the highlight colour of the current bookmarks, creating one from the
 * selection first if none exists; NONE takes the colour off.
 */
public class EditBookmarkColor extends BookmarkDialog {
    /**
     * Index i here pairs with COLOR_VALUES[i], so a new colour must go into both arrays at the
     * same position.
     */
    private static final int[] COLOR_BUTTONS = {
        R.id.cmd_set_color_none,
        R.id.cmd_set_color_yellow,
        R.id.cmd_set_color_green,
        R.id.cmd_set_color_blue,
        R.id.cmd_set_color_red,
        R.id.cmd_set_color_magenta,
        R.id.cmd_set_color_cyan,
    };
    /** Parallel to COLOR_BUTTONS. */
    private static final BookmarkColor[] COLOR_VALUES = {
        BookmarkColor.NONE,
        BookmarkColor.YELLOW,
        BookmarkColor.GREEN,
        BookmarkColor.BLUE,
        BookmarkColor.RED,
        BookmarkColor.MAGENTA,
        BookmarkColor.CIAN,
    };

    public EditBookmarkColor() {
        super(R.layout.edit_bookmark_color);
    }

    @Override
    protected void setupBookmark() {
        // Only the first bookmark's colour is shown as chosen; with no bookmarks current is null,
        // which no entry of COLOR_VALUES equals, so no button is marked.
        BookmarkColor current = bei.bookmarks.isEmpty() ? null : bei.bookmarks.first().getColor();
        for (BookmarkItem bi : bei.bookmarks)
            bi.updateSelections();
        for (int i = 0; i < COLOR_BUTTONS.length; i++) {
            View v = getContentView().findViewById(COLOR_BUTTONS[i]);
            // The NONE button keeps the background its layout gives it.
            if (COLOR_VALUES[i] != BookmarkColor.NONE)
                v.setBackgroundColor(COLOR_VALUES[i].background_color());
            updateButton(COLOR_BUTTONS[i], true, COLOR_VALUES[i] == current);
            setOnClickListener(COLOR_BUTTONS[i]);
        }
        // show selection if available
        if (getDlgMgr() instanceof DialogManager) {
            ReaderContext.showSelectionControls(true);
            ((DialogManager) getDlgMgr()).requestRepaint(true);
        }
    }

    private void assignColor(BookmarkColor color) {
        // With nothing marked yet, the selection becomes a bookmark in this colour.
        if (bei.bookmarks.isEmpty()) {
            // On failure the toast shows and the method returns before close, so the dialog stays
            // open.
            if (!createBookmark(false, color)) {
                getDlgMgr().showToast(getString(R.string.msg_bookmark_failed));
                return;
            }
        } else {
            // The document's bookmark version is bumped once per bookmark, so three bookmarks in
            // one document raise it by three.
            for (BookmarkItem bi : bei.bookmarks) {
                bi.setColor(color);
                bi.save();
                bi.updateSelections();
                bi.doc.incrBookmarksVersion();
            }
        }
        ReaderContext.ctx_dlg = false;
        // leave bookmarking mode unless it is pinned
        if (!((ReaderActivity) getActivity()).isBookmarkPinned())
            ReaderContext.stopBookmarking();
        if (getDlgMgr() instanceof DialogManager)
            ((DialogManager) getDlgMgr()).requestRepaint(true);
        close();
    }

    @Override
    public void onClick(View view) {
        try {
            // A linear search of the parallel arrays: a tap on cmd_set_color_blue matches at i = 3
            // and assigns BLUE.
            for (int i = 0; i < COLOR_BUTTONS.length; i++)
                if (view.getId() == COLOR_BUTTONS[i]) {
                    assignColor(COLOR_VALUES[i]);
                    return;
                }
        } catch (Throwable e) {
            // Any failure is logged and the dialog closed; the inner catch swallows a failing
            // close, so onClick never throws.
            Log.e("bookmarks", e, "Unexpected exception");
            try {
                close();
            } catch (Throwable e2) {
            }
        }
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
