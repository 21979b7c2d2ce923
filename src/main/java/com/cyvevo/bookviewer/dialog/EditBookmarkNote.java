package com.cyvevo.bookviewer.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkItem;

/**
 * Edits the text note of the current bookmarks (it shows the first one's), creating a bookmark
 * from the selection first if none exists; an empty note takes the note off.
 */
public class EditBookmarkNote extends BookmarkDialog {

    public EditBookmarkNote() {
        super(R.layout.edit_bookmark_note);
    }

    @Override
    protected void setupBookmark() {
        EditText text = (EditText) getContentView().findViewById(R.id.edit_text_note);
        String note = bei.bookmarks.isEmpty() ? null : bei.bookmarks.first().getNote();
        text.setText(note == null ? "" : note);
        setOnClickListener(R.id.cmd_ok);
        setOnClickListener(R.id.cmd_cancel);
    }

    private void saveNote(String note) {
        // With nothing marked yet, the selection becomes a bookmark that holds the note.
        if (bei.bookmarks.isEmpty() && !createBookmark(false, BookmarkColor.NONE)) {
            getDlgMgr().showToast(getString(R.string.msg_bookmark_failed));
            return;
        }
        for (BookmarkItem bi : bei.bookmarks) {
            bi.setNote(note);
            bi.save();
            bi.updateSelections();
            bi.doc.incrBookmarksVersion();
        }
        ReaderContext.ctx_dlg = false;
        // leave bookmarking mode unless it is pinned
        if (!((ReaderActivity) getActivity()).isBookmarkPinned())
            ReaderContext.stopBookmarking();
        close();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.cmd_ok) {
                saveNote(((EditText) getContentView().findViewById(R.id.edit_text_note)).getText().toString().trim());
            } else if (view.getId() == R.id.cmd_cancel) {
                if (!((ReaderActivity) getActivity()).isBookmarkPinned())
                    ReaderContext.stopBookmarking();
                close();
            }
        } catch (Throwable e) {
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
