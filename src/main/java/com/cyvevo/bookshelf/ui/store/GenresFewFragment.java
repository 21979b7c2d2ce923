/*
 * Reuses the store feed screen for popular genres: it names GenresFewViewModel as the model class
 * and inflates the popular layout in place of the plain feed layout.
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

/** The store's popular genres. */
public class GenresFewFragment extends StoreFeedFragment {
    @Override
    protected Class getModelClass() {
        return GenresFewViewModel.class;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        // Only the binding's root view is returned; the binding object is not kept here.
        return DataBindingUtil.inflate(inflater, R.layout.store_popular_fragment, container, false).getRoot();
    }
}
