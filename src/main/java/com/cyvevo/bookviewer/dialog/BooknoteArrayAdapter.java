package com.cyvevo.bookviewer.dialog;

import android.app.Activity;

import net.lanlelin.ui.theme.model.GUIObject;

/** The notes list: the bookmarks that are not plain marks (highlights, notes, drawings, screenshots). */
class BooknoteArrayAdapter extends BookmarkArrayAdapter {
    BooknoteArrayAdapter(Activity act, GUIObject config, SortMode sort) {
        super(act, config, sort, false);
    }
}
