package com.cyvevo.bookshelf.ui.cloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.BooksFragment;

/** A cloud section of the library: the folder list of the cloud model. */
public abstract class CloudFragment extends BooksFragment<CloudViewModel> {
    /** The list's model, as the cloud model it is. */
    public CloudViewModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = (CloudViewModel) getModel();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return DataBindingUtil.inflate(inflater, R.layout.cloud_fragment, container, false).getRoot();
    }
}
