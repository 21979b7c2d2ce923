package com.cyvevo.bookshelf.ui.gbooks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksFragment;

/** The online-books section: the books of the chosen shelf of the account. */
public class GBooksFragment extends BooksFragment<GBooksViewModel> {
    @Override
    protected Class getModelClass() {
        return GBooksViewModel.class;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return DataBindingUtil.inflate(inflater, R.layout.gbooks_fragment, container, false).getRoot();
    }
}
