/*
 * Shows the details of one book in a single fragment container. Callers build the launch intent
 * through the static helpers, which store the item id, the title and an optional content language
 * as extras. onCreate reads the title for the toolbar, and the id and language go to
 * BookDetailsFragment. The fragment is rebuilt from those same extras whenever the user changes.
 */
package com.cyvevo.bookland.mvc.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.MenuItem;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.mvc.controller.fragment.BookDetailsFragment;

public class BookDetailsActivity extends OptionsMenuActivity {
    private static final String ITEM_ID_KEY = BookDetailsActivity.class.getSimpleName() + ".item_id";
    private static final String ITEM_TITLE_KEY = BookDetailsActivity.class.getSimpleName() + ".item_title";
    public static final String LANGUAGE_KEY = BookDetailsActivity.class.getSimpleName() + ".contentLanguage";

    public static void start(Activity activity, String itemTitle, String itemId){
        // No language extra is set here, so the fragment later receives null for the content
        // language.
        activity.startActivity(getstartIntent(activity, itemTitle, itemId));
    }

    public static void start(Activity activity, String itemTitle, String itemId, String contentLanguage){
        Intent intent = getstartIntent(activity, itemTitle, itemId);
        intent.putExtra(LANGUAGE_KEY, contentLanguage);
        activity.startActivity(intent);
    }

    public static Intent getstartIntent(Context context, String itemTitle, String itemId){
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra(ITEM_ID_KEY, itemId);
        intent.putExtra(ITEM_TITLE_KEY, itemTitle);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_details);
        // getExtras() must be non-null, which holds when the activity is launched through
        // getstartIntent.
        initToolbar(getIntent().getExtras().getString(ITEM_TITLE_KEY));
        FragmentManager fm = getSupportFragmentManager();
        Fragment detailsFrg = fm.findFragmentById(R.id.fl_book_details);

        // After a configuration change the fragment manager restores the existing fragment, so a
        // new one is added only on a first launch.
        if (detailsFrg == null) {
            replaceFragment(fm);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);

        // Home is treated as back only when the superclass has not already consumed the item.
        if (!handled && item.getItemId() == android.R.id.home){
            handled = true;
            onBackPressed();
        }
        return handled;
    }

    @Override
    public void onPBUserChanged() {
        super.onPBUserChanged();
        // The fragment is replaced unconditionally so the new user's data is loaded, and the menu
        // is invalidated so its items are rebuilt.
        replaceFragment(getSupportFragmentManager());
        supportInvalidateOptionsMenu();
    }

    private void replaceFragment(FragmentManager fragmentManager){
        String itemId = getIntent().getExtras().getString(ITEM_ID_KEY);
        String contentLanguage = getIntent().getExtras().getString(LANGUAGE_KEY);
        Fragment detailsFrg = BookDetailsFragment.newInstance(itemId, contentLanguage);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fl_book_details, detailsFrg);
        ft.commit();
    }
}
