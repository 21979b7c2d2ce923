/*
 * Carries out the screen changes the callbacks request. Catalog, feed and book screens are swapped
 * into the opds_drawer_content container, and web URLs go to an external app through an
 * ACTION_VIEW intent. Before a book or feed screen replaces the current one, that fragment's state
 * is saved into its own arguments under arg.savedState. A feed request whose query equals the
 * shown fragment's arg.searchQuery, ignoring case, is skipped so the same search is not opened
 * twice. After release() the activity is gone, and no other method may be called.
 */
package com.cyvevo.opds.manager;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyvevo.opds.CatalogFragment;
import com.cyvevo.opds.FeedFragment;
import com.cyvevo.opds.OpdsActivity;
import com.cyvevo.opds.R;
import com.cyvevo.opds.db.catalog.CatalogTable;
import com.cyvevo.opds.fragment.book.BookFragment;

public class OpdsFragmentManager implements IOpdsFragmentManager {
  /**
   * startBookFragment reads these columns by index, so title must stay at 0, the icon blob at 1
   * and termSearch at 2.
   */
  private static final String[] START_BOOK_CATALOG_PROJECTION = new String[] {
      "title",
      "icon",
      "termSearch",
  };

  private OpdsActivity mActivity;

  public OpdsFragmentManager(OpdsActivity activity) {
    mActivity = activity;
  }

  @Override
  public void startCatalogFragment() {
    // It is not added to the back stack, so the catalog list becomes the base screen.
    replaceContentFragment(CatalogFragment.newInstance(), false);
  }

  public void release() {
    mActivity = null;
  }

  @Override
  public void startBookFragment(long feedId, int pageId, long catalogId) {
    // If the catalog row is missing or the query returns no cursor, nothing happens and the
    // current screen stays.
    final Uri uri = ContentUris.withAppendedId(CatalogTable.CONTENT_URI, catalogId);
    final Cursor cursor = mActivity.getContentResolver().query(uri, START_BOOK_CATALOG_PROJECTION, null, null, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          // State is saved only once the catalog is found, just before the replacement.
          saveContentFragmentInstanceState();
          replaceContentFragment(BookFragment.newInstance(catalogId, feedId, pageId,
              cursor.getString(0), cursor.getBlob(1), cursor.getString(2),
              mActivity.hasAnySearchPath()), true);
        }
      } finally {
        cursor.close();
      }
    }
  }

  @Override
  public void startFeedFragment(long[] catalogIds, String[] startUrls, String query,
                                boolean addToBack, boolean isSearch) {
    // A null query always opens a new fragment. A matching query returns before any state is saved
    // or anything is replaced.
    if (query != null) {
      final String currentSearchQuery = getCurrentSearchQuery();
      if (query.equalsIgnoreCase(currentSearchQuery)) return;
    }
    saveContentFragmentInstanceState();
    final FeedFragment fragment = FeedFragment.newInstance(catalogIds, startUrls, query, isSearch);
    replaceContentFragment(fragment, addToBack);
  }

  @Override
  public void startWebFragment(String url) {
    final Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    intent.setData(Uri.parse(url));
    // When no app can handle the URL, the exception is only printed and the user gets no feedback.
    try {
      mActivity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * The current content fragment must have been created with arguments, because getArguments() is
   * used without a null check here and in getCurrentSearchQuery.
   */
  private void saveContentFragmentInstanceState() {
    final Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.opds_drawer_content);
    if (fragment != null) {
      final Bundle instanceState = new Bundle();
      fragment.onSaveInstanceState(instanceState);
      fragment.getArguments().putParcelable("arg.savedState", instanceState);
    }
  }

  /**
   * replace() removes the current content fragment. With addToBack the change can be undone with
   * Back; without it, the previous screen is not kept.
   */
  private void replaceContentFragment(Fragment fragment, boolean addToBack) {
    final FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.opds_drawer_content, fragment);
    if (addToBack) fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Returns null when no fragment is shown or its arguments lack arg.searchQuery.
   */
  private String getCurrentSearchQuery() {
    final Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.opds_drawer_content);
    if (fragment != null) {
      return fragment.getArguments().getString("arg.searchQuery");
    }
    return null;
  }
}
