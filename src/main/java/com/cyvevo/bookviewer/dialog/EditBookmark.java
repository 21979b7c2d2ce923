package com.cyvevo.bookviewer.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.ScrSelection;

/**
 * The bookmark editor: for the bookmarks being edited (or the text selected, which becomes one),
 * opens the colour, note, icon and drawing editors, or deletes them. Pinned, it stays under the
 * page while the user goes on marking.
 */
public class EditBookmark extends BookmarkDialog {
    private LinearLayout row;

    public EditBookmark() {
        super(0);
    }

    /** The height the pinned editor takes from the page; 0 when it is not shown. */
    public static int getPinnedHeight(DialogManager dmgr) {
        Object d = dmgr == null ? null : dmgr.getDialog("edit_bookmark_dialog");
        View v = d instanceof EditBookmark ? ((EditBookmark) d).getView() : null;
        return v == null ? 0 : v.getHeight();
    }

    @Override
    public void setupBookmark() {
        if (getWrapperView() == null)
            return;
        if (row == null) {
            row = new LinearLayout(getWrapperView().getContext());
            row.setBackgroundColor(0xF0FFFFFF);
            getWrapperView().addView(row);
        }
        row.removeAllViews();
        add(R.string.prefs_title_format_color, R.id.cmd_set_color);
        add(R.string.reader_setting_add_note, R.id.cmd_note_add);
        add(R.string.cmd_AddIconNote, R.id.cmd_set_icon);
        add(R.string.cmd_AddDrawNote, R.id.cmd_draw);
        add(R.string.bookmark_delete, R.id.cmd_delete);
        updateButton(R.id.cmd_delete, bei != null && !bei.bookmarks.isEmpty(), false);
    }

    private void add(int text, int id) {
        Button b = new Button(row.getContext());
        b.setId(id);
        b.setText(text);
        b.setOnClickListener(this);
        row.addView(b);
    }

    /** Edits bmk (null: the selection sel, as a new bookmark when a command needs one). */
    public void setNewBookmark(BookmarkItem bmk, ScrSelection sel) {
        if (bei == null)
            return;
        bei.bookmarks.clear();
        if (bmk != null)
            bei.bookmarks.add(bmk);
        else if (sel != null)
            ReaderContext.setSelection(sel);
        setupBookmark();
    }

    @Override
    public void onClick(View v) {
        if (!(getDlgMgr() instanceof DialogManager))
            return;
        DialogManager dmgr = (DialogManager) getDlgMgr();
        int id = v.getId();
        if (id == R.id.cmd_set_color)
            dmgr.showEditBookmarkColorDialog();
        else if (id == R.id.cmd_note_add)
            dmgr.showEditBookmarkNoteDialog();
        else if (id == R.id.cmd_set_icon)
            dmgr.showEditBookmarkIconDialog();
        else if (id == R.id.cmd_draw)
            dmgr.showEditBookmarkDrawDialog();
        else if (id == R.id.cmd_delete)
            dmgr.showDialog("del_bookmark_confirmation");
    }
}
