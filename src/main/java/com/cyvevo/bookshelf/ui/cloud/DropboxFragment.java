package com.cyvevo.bookshelf.ui.cloud;

/** The Dropbox section of the library. */
public class DropboxFragment extends CloudFragment {
    @Override
    protected Class getModelClass() {
        return isSecondary ? DropboxViewModel2.class : DropboxViewModel.class;
    }
}
