/*
 * Settings screen for the audiobook list, built from the audio_settings_fragment layout and tied
 * to AudioViewModel.
 */
package com.cyvevo.bookshelf.ui.audio;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksSettingsFragment;

/** The audiobook list's settings: layout, cover size, sort. */
public class AudioSettingsFragment extends BooksSettingsFragment {
    public AudioSettingsFragment() {
        super(R.layout.audio_settings_fragment);
    }

    @Override
    protected Class getModelClass() {
        return AudioViewModel.class;
    }
}
