/*
 * Shows the library list through LibraryViewModel, the model class this fragment reports. On the
 * first creation it copies a "source" argument into the model's collection. Search text from the
 * screen reaches the model's search value, with null turned into an empty string.
 */
package com.cyvevo.bookshelf.ui.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksFragment;

/** The library section: the database's books, a collection given by the source argument. */
public class LibraryFragment extends BooksFragment<LibraryViewModel> {

    @Override
    protected Class getModelClass() {
        return LibraryViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The source is applied once, so a recreated fragment keeps what the user chose since.
        if (savedInstanceState == null && args != null && args.getString("com.cyvevo.bookshelf:source") != null) {
            model.collection.setValue(args.getString("com.cyvevo.bookshelf:source"));
            args.remove("com.cyvevo.bookshelf:source");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        // Passing false for attaching to the container means the container only supplies layout
        // parameters, and the fragment framework adds the returned root view itself.
        return DataBindingUtil.inflate(inflater, R.layout.library_fragment, container, false).getRoot();
    }

    @Override
    public void setSearchText(String search) {
        super.setSearchText(search);
        // The null check skips the update while model is unset. Null becomes "" so the search
        // value always keeps the same form as its initial empty string.
        if (model != null) model.search.setValue(search == null ? "" : search);
    }
}
