package com.cyvevo.bookshelf.ui.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cyvevo.bookshelf.R;

/** The shelf of the books opened last: wider items that show the reading progress. */
public class LastOpenedFragment extends HomeFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new HomeAdapter(this, R.layout.home_list_item_expanded);
    }
}
