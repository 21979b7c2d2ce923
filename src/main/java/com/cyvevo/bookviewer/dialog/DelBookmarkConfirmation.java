/*
 * Confirmation with OK and Cancel. OK marks each edited bookmark deleted, saves it, refreshes its
 * selections and removes it from its document and from the edit. It then closes the dialog and
 * ends bookmarking.
 */
package com.cyvevo.bookviewer.dialog;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkItem;

import java.util.ArrayList;

/** Asks before the bookmarks being edited are deleted; yes deletes them and ends the editing. */
public class DelBookmarkConfirmation extends ReaderSimpleDialog {
    @Override
    protected void fill() {
        addText(getString(R.string.txt_bookmark) + "?");
        addButton(getString(R.string.txt_ok), v -> {
            BookmarkEditInfo bei = ReaderContext.bookmarkEditInfo;
            if (bei != null)
                for (BookmarkItem bi : new ArrayList<>(bei.bookmarks)) {
                    bi.setDeleted(true);
                    bi.save();
                    bi.updateSelections();
                    bi.doc.delBookmark(bi, false);
                    bei.bookmarks.remove(bi);
                }
            // Bookmarking ends even when there was no edit to delete.
            close();
            ReaderContext.stopBookmarking();
        });
        addButton(getString(R.string.txt_cancel), v -> close());
    }
}
