/*
 * Sets up the side menu's collections screen. It marks its menu item before the base onCreate,
 * then titles the toolbar and tints it with the menu toggle icon. On first creation only, it
 * places a collections fragment with empty arguments. It reports itself to LibraryContext in
 * onStart and onStop, and it takes the dialog callback but does nothing with any result.
 */
package com.cyvevo.bookstall.simpleandroid.collections;

import android.graphics.PorterDuff;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.R;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;

/**
 * The side menu's collections screen: hosts the collections grid.
 */
public class CollectionsActivity extends BaseSlidingActivity implements BaseDialogFragment.OnBaseDialogCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSlidingMenuItem(SlidingMenuItem.COLLECTIONS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.slide_item_collections);
        toolbar.setTitleTextColor(getResources().getColor(R.color.collectionsToolbarTextColor));
        toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
        // SRC_IN replaces the icon's own colours with the toolbar text colour while keeping its
        // shape.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.collectionsToolbarTextColor),
                PorterDuff.Mode.SRC_IN);

        // Only on first creation: on recreation the fragment manager brings back the saved
        // fragment, and a second replace would drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, CollectionsFragment.newInstance(new Bundle())).commit();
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

    /** The collection dialogs (create, rename) report to the grid through their own listeners. */
    @Override
    public void onDialogResult(int dialogId, int action, Bundle data) {
    }
}
