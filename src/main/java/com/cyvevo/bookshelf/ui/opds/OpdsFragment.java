package com.cyvevo.bookshelf.ui.opds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.ui.util.Event;

/**
 * The library's network libraries (the data-bound opds_fragment layout): the catalogs, then the
 * feeds followed in them; the facets button shows the feed's facets.
 */
public class OpdsFragment extends BaseFeedFragment {
    @Override
    protected Class getModelClass() {
        return OpdsViewModel.class;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return DataBindingUtil.inflate(inflater, R.layout.opds_fragment, container, false).getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (btn_facets != null)
            btn_facets.setOnClickListener(v -> model.showFacets.setValue(new Event<>(model.feed.getValue())));
        // a clicked feed, featured link, breadcrumb or search opens in this list
        model.gotoLocation.observe(getViewLifecycleOwner(), e -> {
            LinkT link = e.getContentIfNotHandled();
            if (link != null) model.fdUrl.setValue(link);
        });
    }
}
