package com.cyvevo.bookviewer.dialog;

import com.cyvevo.bookviewer.R;

/** The panel of the reader's layout editing: while it is open, dialogs can be dragged to new places; done ends the editing. */
public class EditUIDialog extends ReaderSimpleDialog {
    @Override
    protected void fill() {
        addText(getString(R.string.txt_config));
        addButton(getString(R.string.txt_ok), v -> close());
    }
}
