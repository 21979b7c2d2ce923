package com.cyvevo.bookviewer.dialog;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;

/** Tells that translation mode is on (a selected word is translated at once) and turns it off. */
public class TranslateModeDialog extends ReaderSimpleDialog {
    @Override
    protected void fill() {
        addText(getString(R.string.turn_on_translation_mode));
        addButton(getString(R.string.close_translation_mode_dialog_title), v -> {
            if (getActivity() instanceof ReaderActivity)
                ((ReaderActivity) getActivity()).setTranslationModePinned(false);
            close();
        });
    }
}
