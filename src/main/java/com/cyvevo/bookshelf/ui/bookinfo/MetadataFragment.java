package com.cyvevo.bookshelf.ui.bookinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;

/**
 * The book's metadata to edit (title, authors, series, genres, ISBN, publisher, year): each field
 * opens the info page model's editor for it.
 */
public class MetadataFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
        BookInfoViewModel model = new ViewModelProvider(requireActivity()).get(BookInfoViewModel.class);
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.metadata_fragment, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setVariable(BR.model, model);
        binding.setVariable(BR.book, model.getBook());
        return binding.getRoot();
    }
}
