package com.cyvevo.bookviewer.dialog;

import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.ReaderActivity;

/** Picks the reader's display mode: a page a screen, two pages as a book, or scrolling. */
public class DisplayModeDialog extends ReaderSimpleDialog {
    private static final Cmd[] MODES = {Cmd.DmodeScreen, Cmd.DmodeBook, Cmd.DmodeScroll};

    @Override
    protected void fill() {
        for (Cmd mode : MODES)
            addButton(getString(mode.cmd_res_id), v -> {
                ((ReaderActivity) getActivity()).onAction(mode);
                close();
            });
    }
}
