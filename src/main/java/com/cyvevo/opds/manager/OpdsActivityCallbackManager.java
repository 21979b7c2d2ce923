/*
 * Routes user actions from the feed, book and catalog fragments to the hosting OpdsActivity, which
 * opens feeds, web links and book details and starts downloads. The activity and a Handler are
 * held until release() drops them. Each callback checks isReleased() first, so a callback that
 * arrives after release does nothing. A feed item click looks up a link row for the entry through
 * the activity's query and opens it either as a feed or in a browser. Catalog searches store their
 * search arguments on the activity and then take the same path as a custom query.
 */
package com.cyvevo.opds.manager;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyvevo.bookshelf.lib.LinkType;
import com.cyvevo.opds.CatalogFragment;
import com.cyvevo.opds.FeedFragment;
import com.cyvevo.opds.OpdsActivity;
import com.cyvevo.opds.R;
import com.cyvevo.opds.db.data.DataTables;
import com.cyvevo.opds.fragment.book.BookFragment;

import java.util.Arrays;

public class OpdsActivityCallbackManager implements FeedFragment.OnFeedFragmentCallback,
    BookFragment.OnBookFragmentCallback, CatalogFragment.OnCatalogFragmentCallback {
  private static final String TAG = "OpdsActivityCallbackManager";

  private OpdsActivity mActivity;
  private Handler mHandler;
  /**
   * Posted through the handler rather than called inline, so the back navigation runs later from
   * the handler's queue instead of inside the failing callback.
   */
  private Runnable mOnBackPressedRunnable = new Runnable() {
    @Override
    public void run() {
      mActivity.onBackPressed();
    }
  };

  public OpdsActivityCallbackManager(final OpdsActivity activity, Handler handler) {
    mActivity = activity;
    mHandler = handler;
  }

  /**
   * Pending back-presses are removed before the references are dropped, because the runnable reads
   * mActivity when it runs and would find it null.
   */
  public void release() {
    if (mHandler != null) mHandler.removeCallbacks(mOnBackPressedRunnable);
    mActivity = null;
    mHandler = null;
  }

  /**
   * Either reference being null counts as released, so every callback guarded by this does nothing
   * after release().
   */
  private boolean isReleased() {
    return mActivity == null || mHandler == null;
  }

  @Override
  public void onBuyButtonClicked(String url) {
    if (!isReleased()) mActivity.startWebFragment(url);
  }

  @Override
  public void onCategoryLinkClicked(long catalogId, String href) {
    if (!isReleased()) mActivity.startFeedFragment(new long[]{catalogId}, new String[]{href}, null, true, false);
  }

  /**
   * Does nothing for a null or empty query, or when the activity reports no search catalogs or
   * builds no search URLs. Otherwise one feed fragment searches all those catalogs with the query
   * and goes on the back stack.
   */
  @Override
  public void onCustomQueryClicked(String newQuery) {
    if (!isReleased() && !TextUtils.isEmpty(newQuery)) {
      long[] catalogIds = mActivity.getSearchCatalogIds();
      if (catalogIds != null && catalogIds.length > 0) {
        String[] openSearches = mActivity.getSearchUrls(newQuery);
        if (openSearches != null && openSearches.length > 0)
          mActivity.startFeedFragment(catalogIds, openSearches, newQuery, true, false);
      }
    }
  }

  @Override
  public void onDownloadButtonClicked(long catalogId, long linkId, String title, String authorName) {
    if (!isReleased()) mActivity.startDownload(catalogId, linkId, title, authorName);
  }

  @Override
  public void onWebLinkClicked(String urlLink) {
    if (!isReleased()) mActivity.startWebFragment(urlLink);
  }

  @Override
  public void onFeedItemClicked(final long feedId, final int pageId, long catalogId, final String selfUrl) {
    if (isReleased()) return;

    final String[] projection = {"href", "linkType"};
    final StringBuilder selection = new StringBuilder();
    // This builds a raw SQL WHERE clause. For feedId 7 and pageId 2 it reads _entryId = 7 AND
    // _pageId = 2, then the optional href exclusion, then (linkType = FEED ordinal OR linkType =
    // HTML ordinal).
    selection.append("_entryId").append(" = ").append(feedId);
    selection.append(" AND ").append("_pageId").append(" = ").append(pageId);
    // selfUrl is text spliced into SQL, so it is quoted with sqlEscapeString. The numeric ids are
    // appended as they are. Excluding it keeps a link back to the current feed from being chosen.
    if (selfUrl != null) selection.append(" AND ").append("href").append(" != ").append(DatabaseUtils.sqlEscapeString(selfUrl));
    selection.append(" AND ").append('(')
         .append("linkType").append(" = ").append(LinkType.FEED.ordinal())
         .append(" OR ")
         .append("linkType").append(" = ").append(LinkType.HTML.ordinal())
         .append(')');
    // Only the first row is used, so when an entry has both kinds of link, the one whose LinkType
    // ordinal sorts first is opened.
    final String sortOrder = "linkType";
    final Cursor cursor = mActivity.query(DataTables.Link.CONTENT_URI, projection, selection.toString(), null, sortOrder, pageId);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          final LinkType linkType = LinkType.valueOf(cursor.getInt(1));
          switch (linkType) {
            case FEED: {
              final String[] urls = new String[]{cursor.getString(0)};
              mActivity.startFeedFragment(new long[]{catalogId}, urls, null, true, false);
            } break;
            case HTML: {
              final String urlLink = cursor.getString(0);
              mActivity.startWebFragment(urlLink);
            } break;
            default:
              break;
          }
          // Returning here skips the toast below whenever a row was found; the finally block still
          // closes the cursor.
          return;
        }
      } finally {
        cursor.close();
      }
    }
    // no cursor or no matching link
    Toast.makeText(mActivity, R.string.opds_cant_open_feed, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onBookItemClicked(long feedId, int pageId, long catalogId) {
    if (!isReleased()) mActivity.startBookFragment(feedId, pageId, catalogId);
  }

  @Override
  public void onFeedFragmentFailed(int pageId) {
    if (isReleased()) return;
    Toast.makeText(mActivity, R.string.opds_cant_open_feed, Toast.LENGTH_SHORT).show();
    // After the error toast, the failed screen is left through the queued back-press.
    mHandler.post(mOnBackPressedRunnable);
  }

  @Override
  public void onHtmlContentType(String contentUrl) {
    if (contentUrl != null && !isReleased())
      mActivity.startWebFragment(contentUrl);
  }

  @Override
  public void onLoadingProcess(boolean isProcessing) {
    if (isReleased()) return;
    // Any exception from the progress indicator is swallowed so that a loading update cannot break
    // the fragment that reported it.
    try {
      mActivity.setSupportProgressBarIndeterminateVisibility(isProcessing);
    } catch (Exception ignored) {
    }
  }

  @Override
  public void onCatalogItemClicked(long catalogId, String startUrl, String openSearch, String termSearch) {
    if (isReleased()) return;
    // This catalog becomes the only search target. Its start URL then opens with isSearch set to
    // true.
    mActivity.setSearchArguments(new long[] { catalogId }, new String[] { openSearch }, new String[] { termSearch });
    mActivity.startFeedFragment(new long[] { catalogId }, new String[] { startUrl }, null, true, true);
  }

  @Override
  public void onCatalogSearch(long[] ids, String[] openSearches, String[] termSearches, String query) {
    if (isReleased()) return;
    Log.d(TAG, "onCatalogSearch - ids: " + Arrays.toString(ids));
    Log.d(TAG, "onCatalogSearch - openSearches: " + Arrays.toString(openSearches));
    Log.d(TAG, "onCatalogSearch - termSearches: " + Arrays.toString(termSearches));
    Log.d(TAG, "onCatalogSearch - query: " + query);
    // The arguments must be stored first, because onCustomQueryClicked reads the catalog ids and
    // search URLs back from the activity.
    mActivity.setSearchArguments(ids, openSearches, termSearches);
    onCustomQueryClicked(query);
  }
}
