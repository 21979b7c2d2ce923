package com.cyvevo.bookstall.cache;

import android.os.Looper;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookstall.info.ObtainBook;
import com.cyvevo.bookstall.interfaces.ContentContext;

import java.util.Arrays;

/**
 * This class provides mapping between book positions and their ids.
 * Here are several features that distinguish it from simple long[] array:
 * <ul>
 * <li>It is always called in main thread,</li>
 * <li>When book ids are missing, simplest request is generated,</li>
 * <li>When requested book ids are received, they are fed from the offset.
 *     No partial feeds that involve array shifting,</li>
 * <li>This class is not meant to be thread safe, except some flags,</li>
 * <li>However data itself CAN be requested from other threads through snapshot.</li>
 * </ul>
 */
public final class BookCacheIds {

  public final ContentContext contentContext;

  /**
   * -1 means the total is not yet known; initialize and setBooksTotal are the only places that set
   * it.
   */
  private int book_total;
  // user's range of interest
  private int vsbl_bgn;
  /**
   * End indexes throughout this class are exclusive.
   */
  private int vsbl_end;
  // range of requested data
  private int rqst_bgn;
  private int rqst_end;
  // books data
  private final long[] data_ids;
  private int book_bgn;
  private int book_end;
  private int data_bgn;
  private int data_end;
  private boolean made_initial_request;
  private int data_version;
  private boolean is_down;
  private final int rqst_delta;

  public static final int ALL_IDS = 0;
  public static final int VISIBLE_IDS = 1;
  public static final int DATA_IDS = 2;

  /// This value denotes non-existing book
  public final static long INVALIDE_ID = -1;

  /**
   * Class constructor.
   */
  public BookCacheIds(ContentContext contentContext) {
    this.contentContext = contentContext;
    // Requests ask for at most length-2 = 200 ids.
    data_ids = new long[202];
    // The cached window starts 2*40 = 80 positions before the visible start, and the request
    // bounds lie 40 positions outside the visible range.
    rqst_delta = 40;
    book_total = -1;
  }

  /**
   * Obtain total books count in this collection
   *
   * @return
   * <ul>
   * <li>Book total is counted,</li>
   * <li>-1 if book total is still uncounted.</li>
   * </ul>
   */
  public int getBookTotal() {
    return book_total;
  }

  /**
   * This revision can be used to detect if book list has been changed.
   * Can be called only from main thread, non volatile.
   *
   * @return book revision
   */
  public int getVersion() {
    return data_version;
  }

  //-------------------------------------------------------------------------------------
  // Sets all the internal data to the initial state
  //-------------------------------------------------------------------------------------
  private synchronized void initialize(int book_total) {
    // Bumping the version makes setBooks drop replies to requests made before this reset.
    data_version ++;
    made_initial_request = false;
    this.book_total = book_total;
    book_bgn = 0;
    book_end = 0;
    data_bgn = 0;
    data_end = 0;
    vsbl_bgn = 0;
    vsbl_end = 0;
    rqst_bgn = 0;
    rqst_end = 0;
    java.util.Arrays.fill(data_ids, INVALIDE_ID);
    verifyIntegrity();
  }
  
  /**
   * Resets book total to -1 and prevents further data requests.
   * Can be called only from main thread
   */
  public void shutdown() {
    if (!is_down) {
      initialize(-1);
      is_down = true;
    }
  }

  /**
   * Resets book total to -1 so that a new initial request can be made.
   * Can be called only from main thread
   */
  public void reset() {
    // Does nothing while the total is still unknown, so the version is not bumped again
    // needlessly.
    if (!is_down  &&  book_total >= 0) {
      initialize(-1);
    }
  }

  //-------------------------------------------------------------------------------------
  // Change total amount of books.
  //-------------------------------------------------------------------------------------
  /**
   * Call this method when total amount of books should be changed.
   * Can be called only from main thread.
   *
   * @param book_total amount of books in the library collection
   * @throws IllegalStateException if state has been shut down
   * @throws IllegalArgumentException if amount of books is negative
   */
  public void setBooksTotal(int book_total) {
    if (is_down) {
      throw new IllegalStateException("book cache is down");
    }
    // Setting the same total keeps the cached ids; any other total clears them and bumps the
    // version.
    if (book_total == this.book_total) {
      return;
    }
    if (book_total < 0) {
      throw new IllegalArgumentException("negative amount of books");
    }
    initialize(book_total);
  }

  //-------------------------------------------------------------------------------------
  // Getting user's visible range
  //-------------------------------------------------------------------------------------
  /** Obtain start position of user's visible books range.
   * Can be called only from main thread.

  @return first visible position (0 based). */
  public int getStartVisible() {
    return vsbl_bgn;
  }

  /** Obtain end position of user's visible books range.
   * Can be called only from main thread.

  @return one more than last visible position (0 based). */
  public int getEndVisible() {
    return vsbl_end;
  }

  /** Gets book id at given position.
   * Can be called from any thread.
   *
   * @param position book position in the list
   * @return book id, or -1 if the position is outside the cached range
   * or its id has not been received yet
   */
  public synchronized long get(int position) {
    long result = -1;
    if (position >= book_bgn  &&  position < book_end) {
      // position in the range, map it into the ring buffer
      int idx = data_bgn + (position - book_bgn);
      if (idx >= data_ids.length)
        idx -= data_ids.length;
      result = data_ids[idx];
    }
    return result;
  }

  // ======================================================================

  // Wraps an index into the ring buffer bounds
  private int fixupDataIdx (int idx) {
    if (idx < 0) {
      // Lifts a negative index above zero before taking the modulo. Example: -5 gives -5 + 1*202 =
      // 197.
      idx += (1 - idx / data_ids.length) * data_ids.length;
    }
    idx %= data_ids.length;
    return idx;
  }

  // ======================================================================

  /** Feeds book positions ids to cache.
   * Can be called only from main thread.
   * <ul>
   * <li>returned result is accepted only if its version matches current data version,</li>
   * <li>result's offset is normally equal to current book_bgn, but it can be less,
   *     that means we may have moved up - this is ok,</li>
   * </ul>
   *
   * @param bin source dictionnary that has arrived
   */
  public void setBooks(ObtainBook bin) {
    if (is_down  ||  data_version != bin.version) {
      // Cache is down or the version isn't the data's version
      return;
    }
    // An initial reply resets the cache to the total it reports and puts the window at its offset,
    // starting at slot 0.
    if (bin.initialize) {
      made_initial_request = false;
      // The reply must fit within the 200 usable slots and must not be larger than the total it
      // reports.
      if (bin.size > data_ids.length-2  ||  bin.size > bin.result_total_books) {
        throw new IllegalArgumentException();
      }
      initialize(bin.result_total_books);
      synchronized (this) {
        book_bgn = bin.offset;
        book_end = book_bgn + bin.size;
        // fixup will follow
        data_end = bin.size;
      }
    }

    int at = bin.offset;
    int size = bin.size;
    long[] books_ids = bin.result_books_ids;
    // An empty reply is accepted without range checks.
    if (size == 0  ||  books_ids == null) {
      return;
    }

    if (at < 0  ||  at > book_total  ||
        size < 0  ||
        size > books_ids.length  ||
        at+size > book_total
        ) {
      throw new IllegalArgumentException
      ("at=" + at
          + " book_total=" + book_total
          + " size=" + size
          + " books_ids.length=" + books_ids.length
          + " at+size=" + (at+size)
          + " book_total=" + book_total);
    }

    // Src delta aligns dictionnary with visible positions range.
    int srcb = 0;
    // After left part of the range is adjusted, range can still be out of bounds on the end
    if (at < book_bgn) {
      // Drops the leading ids that fall before the current window, for example when the window
      // moved down while the request was pending.
      srcb = book_bgn - at;
      at += srcb;
      size -= srcb;
    }
    if (at+size > book_end) {
      // Drops the tail that lies past the window end.
      size = book_end - at;
    }
    if (size <= 0   ||  srcb >= books_ids.length) {
      /*  Did not reach target range, forget the whole thing  */
      return;
    }

    verifyIntegrity();
    int dstb = at - book_bgn + data_bgn;
    dstb = fixupDataIdx(dstb);
    int bhi = data_ids.length - dstb;
    synchronized (this) {
      if (size <= bhi) {
        System.arraycopy(books_ids, srcb, data_ids, dstb, size);
      }
      else {
        System.arraycopy(books_ids, srcb, data_ids, dstb, bhi);
        srcb += bhi;
        System.arraycopy(books_ids, srcb, data_ids, 0, size-bhi);
      }
    }
    verifyIntegrity();
  }

  // ======================================================================

  public boolean setVisibleRange(int bgn, int end) {
    if (is_down) {
      throw new IllegalStateException("book cache is down");
    }
    boolean result = false;
    if (bgn != vsbl_bgn  ||  end != vsbl_end) {
      if (bgn < 0  ||  end < bgn) {
        Log.e("BookStall", "setVisibleRange(%d, %d)", bgn, end);
      }
      else {
        if (end > book_total) {
          end = book_total;
        }
        if (end < 0) {
          end = 0;
        }
        vsbl_bgn = bgn;
        vsbl_end = end;
        // True when either edge of the visible range leaves the request bounds, which tells the
        // caller to build a new request.
        result = vsbl_bgn < rqst_bgn || vsbl_bgn >= rqst_end ||
                 vsbl_end < rqst_bgn || vsbl_end >= rqst_end;
      }

    }
    return result;
  }

  // ======================================================================

  public ObtainBook makeInitialBookRequest (SortFilterState sfs) {
    ObtainBook result = null;
    if (Looper.myLooper() != Looper.getMainLooper()) {
      // Possible initial request only from main thread
    }
    else {
      // Every call bumps the version, so replies that are still in flight are discarded.
      initialize(-1);
      made_initial_request = true;
      result = new ObtainBook(data_version, true, contentContext, sfs, 0, data_ids.length-2);
    }
    return result;
  }

  // ======================================================================

  /**
   * Creates a book request regardless of user's visible range.
   * <ul>
   * <li>Initial request is made when books total is unknown or zero,</li>
   * <li>otherwise the whole current data range is requested again.</li>
   * </ul>
   * @param sfs query copy that takes into account current sort and filter
   * @return book request, or <b>null</b> if not called from main thread
   */
  public ObtainBook makeForcedBookRequest(SortFilterState sfs) {
    ObtainBook result = null;
    if (Looper.myLooper() != Looper.getMainLooper()) {
      // Possible initial request only from main thread
    }
    else {
      if (book_total <= 0) {
        made_initial_request = true;
        result = new ObtainBook(data_version, true, contentContext, sfs, 0, data_ids.length-2);
      }
      else {
        // Asks again for the whole current window, with the same version, so the reply overwrites
        // it in place.
        result = new ObtainBook(data_version, false, contentContext, sfs, book_bgn, book_end - book_bgn);
      }

    }
    return result;
  }

  // ======================================================================

  //-------------------------------------------------------------------------------------
  // Cleans up the range specified (sets ids to -1).
  // Note order is irrelevant, range will be swapped if nessesery.
  //-------------------------------------------------------------------------------------
  private void clearBetween (int bgn, int end) {
    // Positions are mapped through the current book_bgn and data_bgn, so this must run before
    // those fields move.
    if (bgn == end)
      return;
    if (bgn > end) {
      int x = bgn;
      bgn = end;
      end = x;
    }
    int b = bgn - book_bgn + data_bgn;
    b = fixupDataIdx(b);
    int e = b + (end - bgn);
    if (e <= data_ids.length) {
      for (int i = b; i < e; i ++)
        data_ids[i] = -1;
    }
    else {
      int i;
      for (i = b; i < data_ids.length; i ++)
        data_ids[i] = -1;
      e -= data_ids.length;
      for (i = 0; i < e; i ++)
        data_ids[i] = -1;
    }
  }

  // ======================================================================

  /**
   * Detects what data is to be requested from library and moves the cached range accordingly.
   * <ul>
   * <li>must be called only from main thread, otherwise nothing is done,</li>
   * <li>while books total is unknown, makes the initial request once,</li>
   * <li>does nothing while books total is zero,</li>
   * <li>the cached range starts 2*rqst_delta before user's visible range,</li>
   * <li>ids that leave the cached range are cleared, and only the newly
   *     uncovered part is requested unless the whole range has to be refreshed.</li>
   * </ul>
   *
   * @param sfs query copy that takes into account current sort and filter
   * @return book request, or <b>null</b> if user's field of view is deemed to not need update.
   */
  public synchronized ObtainBook makeBookRequest(SortFilterState sfs) {
    ObtainBook result = null;
    if (Looper.myLooper() != Looper.getMainLooper()) {
      // Possible request only from main thread
    }
    else if (book_total <= 0) {
      // Books count in collection is uncertain or is zero
      if (book_total < 0  &&  !made_initial_request) {
        made_initial_request = true;
        result = new ObtainBook(data_version, true, contentContext, sfs, 0, data_ids.length-2);
      }
    }
    else {

      int new_bgn = vsbl_bgn - rqst_delta*2;
      if (new_bgn < 0) {
        new_bgn = 0; 
      }
      // The window holds up to 200 positions from new_bgn; for example a visible start of 300
      // gives the window [220, 420).
      int new_end = data_ids.length + new_bgn-2;
      if (new_end > book_total) {
        new_end = book_total;
      }
      if (new_end < 0) {
        new_end = 0;
      }
      
      int delta = new_bgn - book_bgn;

      // If data range moved, or if visible range goes beyond comfort spot
      if (delta != 0  ||
              vsbl_bgn <= rqst_bgn  ||
              vsbl_bgn >= rqst_end  ||
              vsbl_end <= rqst_bgn  ||
              vsbl_end >= rqst_end)  {

        verifyIntegrity();
        boolean force = false;
        // With no overlap, the old ids are useless and the whole new window is requested.
        if (new_end <= book_bgn  ||
            new_bgn >= book_end) {
          // No intersection with old data
          force = true;
          java.util.Arrays.fill(data_ids, -1);
        }
        else {
          // Clears the ids that leave the window at each end, while their slots still map through
          // the old book_bgn.
          clearBetween(new_bgn, book_bgn);
          clearBetween(new_end, book_end);
        }

        book_bgn = new_bgn;
        book_end = new_end;
        rqst_bgn = vsbl_bgn - rqst_delta;
        // The request bounds are clamped to 40 positions inside the window, so small scrolls near
        // the window edge still count as leaving them.
        if (rqst_bgn > book_bgn + rqst_delta) {
          rqst_bgn = book_bgn + rqst_delta;
        }
        rqst_end = vsbl_end + rqst_delta;
        if (rqst_end < book_end - rqst_delta) {
          rqst_end = book_end - rqst_delta;
        }

        // The ring start moves by the same delta as the window, so the ids that overlap stay in
        // their slots.
        data_bgn = data_bgn + delta;
        data_bgn = fixupDataIdx(data_bgn);

        data_end = data_bgn + (new_end - new_bgn);
        data_end = fixupDataIdx(data_end);
        verifyIntegrity();

        int size, offs;
        if (force ||  Math.abs(delta) >= data_ids.length-2) {
          size = book_end - book_bgn;
          offs = book_bgn;
        }
        else if (delta < 0) {
          size = -delta;
          size = Math.min(size, book_end - book_bgn);
          offs = book_bgn;
        }
        else {
          size = delta;
          // On a move downward only the new tail is requested, limited to the positions that
          // exist.
          offs = book_end - delta;
          size = Math.min(size, book_total - offs); 
        }

        if (size > 0) {
          result = new ObtainBook(data_version, false, contentContext, sfs, offs, size);
        }

      }
    }

    return result;

  }

  /**
   * Produces a snapshot of current book ids.
   *
   * @param range
   * <ul>
   * <li>ALL_IDS - clone existing data,</li>
   * <li>VISIBLE_IDS - clone user's visible ids,</li>
   * <li>DATA_IDS - clone cache ids.</li>
   * </ul>
   *
   * @return
   * <ul>
   * <li>array with cached data up to 50 items if range == VISIBLE_IDS,
   *     or null if visible range is empty,</li>
   * <li>array with cached data if range == DATA_IDS, empty if there is none,</li>
   * <li>copy of the whole ring buffer otherwise.</li>
   * </ul>
   */
  public long[] getSnapshotBooksIds(int range) {
    long[] result;
    if (range == VISIBLE_IDS) {
      // Reads run through get, so positions that are not cached come back as -1.
      int n = vsbl_end - vsbl_bgn;
      if (n <= 0) {
        result = null;
      }
      else {
        // Set an upper limit to the number of thubnails that we get
        if (n > 50) {
          n = 50;
        }
        // Create an array
        result = new long[n];
        for (int i = 0; i < result.length; i++) {
          result[i] = get(vsbl_bgn + i);
        }
      }
    } else if ( range == DATA_IDS){
      // The loop passes the list positions of the cached window to get.
      int n = book_end - book_bgn;
      if (n <= 0) {
        result = new long[0];
      }
      else {
        // Create an array
        result = new long[n];
        for (int i = 0; i < result.length; i++) {
          result[i] = get(book_bgn + i);
        }
      }
    }
    else {
      result = data_ids.clone();
    }
    return result;
  }

  //-------------------------------------------------------------------------------------
  // Checks logical consistence of the instance (debug hook, does nothing).
  //-------------------------------------------------------------------------------------
  private void verifyIntegrity() {
  }
}
