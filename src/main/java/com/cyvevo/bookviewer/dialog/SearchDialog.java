/*
 * Builds a search form with a single-line text field, a whole-words check box and a search button,
 * then runs the search on the primary reader's screen manager. setSearchText may be called before
 * fill has made the field; the text and start flag then wait in pending and start_pending, and
 * fill applies them last.
 */
package com.cyvevo.bookviewer.dialog;

import android.widget.CheckBox;
import android.widget.EditText;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.ReaderView;
import com.cyvevo.bookviewer.lib.ScrSearch;

/** Asks for the text to search in the book and starts the search from the page being read. */
public class SearchDialog extends ReaderSimpleDialog {
    private EditText text;
    private CheckBox whole_words;
    /**
     * Text given before the field existed; null means nothing waits.
     */
    private String pending;
    private boolean start_pending;

    @Override
    protected void fill() {
        text = new EditText(column.getContext());
        text.setSingleLine(true);
        column.addView(text);
        whole_words = new CheckBox(column.getContext());
        whole_words.setId(R.id.search_full_word);
        column.addView(whole_words);
        addButton(getString(R.string.txt_search), v -> startSearch());
        // Runs after the field and check box exist, so a waiting start can read both.
        if (pending != null)
            setSearchText(pending, start_pending);
    }

    /** Puts text into the search field; start searches at once. */
    public void setSearchText(String s, boolean start) {
        // The field is null until fill runs.
        if (text == null) {
            pending = s;
            start_pending = start;
            return;
        }
        text.setText(s);
        // Puts the cursor after the text.
        text.setSelection(text.length());
        if (start)
            startSearch();
    }

    private void startSearch() {
        // Blank input such as "  " trims to empty, so nothing starts and the dialog stays open.
        String s = text.getText().toString().trim();
        ReaderView reader = ReaderContext.getReaderActivity() == null ? null : ReaderContext.getReaderActivity().frame.getPrimaryReader();
        if (s.isEmpty() || reader == null)
            return;
        ScrSearch.start(reader.smgr, s, false, whole_words.isChecked());
        // Closes only once a search has started.
        close();
    }
}
