package com.cyvevo.bookshelf.ui.collections;

import android.os.Bundle;

import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.ui.home.HomeFragment;

/** One collection in the collections list: a strip of its books, as a home shelf shows them. */
public class CollectionsItemFragment extends HomeFragment {

    public static CollectionsItemFragment newInstance(CollectionInfo collection) {
        CollectionsItemFragment fragment = new CollectionsItemFragment();
        Bundle args = new Bundle();
        args.putString("com.cyvevo.bookshelf:dsloc",
                new DataLocation(DataLocation.SourceType.collection, collection.uuid, collection.name, null).serializeToString());
        fragment.setArguments(args);
        return fragment;
    }
}
