/*
 * Hosts a file manager fragment inside the sliding-menu activity, marks the folders menu item as
 * current and styles the toolbar with the folders text colour. Start and stop are reported to the
 * shared library context. Back presses go to the fragment first. A successful result for request
 * code 100 keeps the granted URI permissions.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.LibraryContext;
import com.cyvevo.bookstall.R;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;

public class FoldersActivity extends BaseSlidingActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSlidingMenuItem(SlidingMenuItem.FOLDERS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.slide_item_folders);
        toolbar.setTitleTextColor(getResources().getColor(R.color.foldersToolbarTextColor));
        toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.foldersToolbarTextColor),
                PorterDuff.Mode.SRC_IN);

        GlobalUtils.recordStartActivity("folder", getIntent().getDataString());

        // Only on first creation, because after a restore the fragment manager re-attaches the
        // existing fragment and replacing it would throw away its state.
        if (savedInstanceState == null) {
            FileManagerFragment fragment = FileManagerFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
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

    @Override
    public void onBackPressed() {
        // The content frame must hold a FileManagerFragment, or this cast fails; the activity's
        // own back handling runs only when backClick returns false.
        FileManagerFragment fragment = (FileManagerFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (!fragment.backClick())
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes and cancelled results skip this and just reach the superclass.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // takePersistableUriPermission exists only from KitKat (API 19), so older devices skip
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // keep read/write access to the picked location across restarts
                Uri uri = intent.getData();
                final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
            }
        }
        // Always forwarded so fragments that started activities for results still get them.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
