/*
 * The store's start page: it marks the sliding menu entry, sets up a toolbar whose navigation icon
 * opens the menu, and drops cached category and item models each time it becomes visible.
 */
package com.cyvevo.bookland.mvc.controller.activity;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.slidingmenu.SlidingMenuItem;

/**
 * <p>
 * The Bookland start page.
 * </p>
 */
public class StartPageActivity extends OptionsMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already there when the superclass's onCreate
        // runs.
        this.setSlidingMenuItem(SlidingMenuItem.BOOK_STORE_PRIMARY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        Toolbar toolbar = initToolbar(getString(R.string.bookland_label));
        toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle_white);
        toolbar.setNavigationOnClickListener(onToolbarNavigationToogleListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so category and item models are rebuilt after the user comes back
        // to this page.
        ModelsFactory.clearCategoryModelsMap();
        ModelsFactory.clearItemModelsMap();
    }

}
