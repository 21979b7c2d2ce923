package com.cyvevo.bookshelf.ui.filemanager;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksSettingsFragment;

/** The files list's settings: layout, cover size, sort (name, size, extension), books only. */
public class FilesSettingsFragment extends BooksSettingsFragment {
    public FilesSettingsFragment() {
        super(R.layout.files_settings_fragment);
    }

    @Override
    protected Class getModelClass() {
        return FilesViewModel.class;
    }
}
