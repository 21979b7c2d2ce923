/*
 * Screen for the files section. On first creation it moves a folder path passed as the source
 * argument into the model's fsDir, so the list opens there. The view is the data-bound
 * files_fragment layout.
 */
package com.cyvevo.bookshelf.ui.filemanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.ui.BooksFragment;

/** The files section of the library; a folder given as the source argument opens first. */
public class FilesFragment extends BooksFragment<FilesViewModel> {

    @Override
    protected Class getModelClass() {
        return FilesViewModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The argument is applied only when there is no saved state. A recreated fragment
        // therefore keeps the folder the user had moved to, instead of jumping back.
        if (savedInstanceState == null && args != null && args.getString("com.cyvevo.bookshelf:source") != null) {
            // The path becomes a LinkT with no title.
            model.fsDir.setValue(new LinkT(args.getString("com.cyvevo.bookshelf:source"), null));
            // The key is removed so that a later creation with the same arguments bundle does not
            // apply it again.
            args.remove("com.cyvevo.bookshelf:source");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return DataBindingUtil.inflate(inflater, R.layout.files_fragment, container, false).getRoot();
    }
}
