/*
 * Screen showing one collection's books. In onCreate it reads the CollectionInfo passed under
 * "collection" and hands it to the model, which reloads. The view is the data-bound
 * fragment_collections_details layout.
 */
package com.cyvevo.bookshelf.ui.collections.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.ui.BooksFragment;

/** The books of the collection given by the "collection" argument. */
public class CollectionsDetailsFragment extends BooksFragment<CollectionDetailsFragmentModel> {

    @Override
    protected Class getModelClass() {
        return CollectionDetailsFragmentModel.class;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The model is used only after super.onCreate has returned.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The instanceof check covers both a missing key and a value of another type; in either
        // case the model keeps its current collection. There is no saved-state check, so the
        // argument is applied again on every onCreate, including after recreation.
        if (args != null && args.getSerializable("collection") instanceof CollectionInfo)
            model.setCollectionInfo((CollectionInfo) args.getSerializable("collection"));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_collections_details, container, false).getRoot();
    }
}
