/*
 * Shows how many search hits there are, with buttons for the previous hit, the next hit and
 * closing. Each move asks the reader activity to step the search and then refreshes the count.
 */
package com.cyvevo.bookviewer.dialog;

import android.widget.TextView;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.ScrSearch;

/** While a search runs: how many hits were found, and the next and the previous one. */
public class SearchMoreDialog extends ReaderSimpleDialog {
    private TextView found;

    @Override
    protected void fill() {
        found = addText("");
        addButton(getString(R.string.search_prev), v -> advance(false));
        addButton(getString(R.string.search_next), v -> advance(true));
        addButton(getString(R.string.txt_close), v -> close());
        update();
    }

    private void advance(boolean next) {
        ReaderActivity act = ReaderContext.getReaderActivity();
        if (act != null)
            act.searchAdvance(next);
        // Refreshes even when there is no activity, so the count still tracks the current search.
        update();
    }

    @Override
    public void update() {
        super.update();
        ReaderActivity act = ReaderContext.getReaderActivity();
        ScrSearch s = act == null || act.frame == null ? null : act.frame.getScrSearch();
        // found is null until fill runs. The count adds hits ahead and behind, e.g. 3 + 2 shows 5.
        // The text is blank when there is no activity, frame or search.
        if (found != null)
            found.setText(s == null ? "" : getString(R.string.msg_search_found_n_entries, s.getForwardCount() + s.getBackwardCount()));
    }
}
