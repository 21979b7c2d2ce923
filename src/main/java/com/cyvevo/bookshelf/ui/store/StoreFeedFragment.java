/*
 * Supplies the store feed layout and names StoreFeedViewModel as the model class;
 * GenresFewFragment overrides both to reuse the rest of this screen.
 */
package com.cyvevo.bookshelf.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.opds.BaseFeedFragment;

/** A store feed opened from the store front. */
public class StoreFeedFragment extends BaseFeedFragment {
    @Override
    protected Class getModelClass() {
        // The class is returned rather than an instance, so the model type is chosen by whoever
        // reads it.
        return StoreFeedViewModel.class;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return DataBindingUtil.inflate(inflater, R.layout.store_feed_fragment, container, false).getRoot();
    }
}
