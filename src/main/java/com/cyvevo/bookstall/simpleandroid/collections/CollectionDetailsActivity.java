/*
 * Sets up a sliding-menu screen for one collection. It marks its menu item before the base
 * onCreate runs and puts a back arrow on the toolbar, tinted with the toolbar text colour. On
 * first creation only, it places a details fragment for the collection id taken from the intent.
 * It reports itself to LibraryContext in onStart and in onStop.
 */
package com.cyvevo.bookstall.simpleandroid.collections;

import android.graphics.PorterDuff;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;

/**
 * One collection's books (extra "collectionId"); the toolbar's arrow goes back to the collections.
 */
public class CollectionDetailsActivity extends BaseSlidingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so the item is already in place while the base activity's
        // creation runs.
        setSlidingMenuItem(SlidingMenuItem.COLLECTION_DETAILS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.collectionsToolbarTextColor));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.collectionsToolbarTextColor),
                PorterDuff.Mode.SRC_IN);
        toolbar.setNavigationOnClickListener(onToolbarNavigationBackPressedListener);

        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would throw away its state.
        if (savedInstanceState == null) {
            // A missing extra gives id 0.
            long collectionId = getIntent().getLongExtra("collectionId", 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, CollectionDetailsFragment.newInstance(collectionId)).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LibraryContext.startCurrActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LibraryContext.stopCurrActivity(this);
    }
}
