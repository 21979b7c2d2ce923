/*
 * Shows the audiobook list. getModelClass names AudioViewModel as the model this fragment works
 * with, and onCreateView inflates the data-bound audio_fragment layout.
 */
package com.cyvevo.bookshelf.ui.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksFragment;

/** The audiobooks section: square covers (see AbstractBookshelfFragment) over the audio source. */
public class AudioFragment extends BooksFragment<AudioViewModel> {

    @Override
    protected Class getModelClass() {
        return AudioViewModel.class;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        // The binding is inflated unattached because the fragment manager adds the root view to
        // the container itself.
        return DataBindingUtil.inflate(inflater, R.layout.audio_fragment, container, false).getRoot();
    }
}
