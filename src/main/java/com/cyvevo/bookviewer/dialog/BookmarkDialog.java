package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.view.View;

import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkEditInfo;
import com.cyvevo.bookviewer.lib.BookmarkIcon;
import com.cyvevo.bookviewer.lib.BookmarkItem;

import java.util.Collection;

import net.lanlelin.ui.theme.android.dialog.AndroidDialog;

/**
 * A dialog that edits the bookmarks of the current bookmark edit (ReaderContext.bookmarkEditInfo,
 * made when there is none): its buttons are found by id in the content view, and setupBookmark
 * fills it once the view is made.
 */
public abstract class BookmarkDialog extends AndroidDialog implements View.OnClickListener {
	protected BookmarkEditInfo bei;

	protected BookmarkDialog(int layout_res_id) {
		super(layout_res_id);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (ReaderContext.bookmarkEditInfo == null)
			ReaderContext.bookmarkEditInfo = new BookmarkEditInfo();
		bei = ReaderContext.bookmarkEditInfo;
		setupBookmark();
	}

	/** Fills the dialog for the bookmarks being edited. */
	protected abstract void setupBookmark();

	/** A bookmark over the current text selection (temporary ones go when editing ends); false if there is no selection. */
	protected boolean createBookmark(boolean temporary, BookmarkColor color) {
		return ReaderContext.createBookmarkFromSelection(temporary, color);
	}

	/** Gives the bookmarks the icon, and stores and redraws them. */
	protected void setIcon(Collection<BookmarkItem> bookmarks, BookmarkIcon icon) {
		for (BookmarkItem bi : bookmarks) {
			bi.setIcon(icon);
			bi.save();
			bi.updateSelections();
			bi.doc.incrBookmarksVersion();
		}
	}

	/** Makes this dialog the click listener of the button id. */
	protected void setOnClickListener(int id) {
		View v = getContentView() == null ? null : getContentView().findViewById(id);
		if (v != null)
			v.setOnClickListener(this);
	}

	/** Shows or hides the button id, and marks it active (the current choice) or not. */
	protected void updateButton(int id, boolean visible, boolean active) {
		View v = getContentView() == null ? null : getContentView().findViewById(id);
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
			v.setActivated(active);
		}
	}
}
