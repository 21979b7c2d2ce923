/*
 * Tracks the book id list for one content context and decides which page-aligned slices to request
 * next, driven by the visible range the UI reports. Requests carry data_version, and setBooks
 * ignores replies whose version no longer matches, so a reset or re-initialisation invalidates
 * anything in flight. The request builders run only on the main thread and return null elsewhere.
 */
package com.cyvevo.bookstall;

import android.os.Looper;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookstall.info.ObtainBook;

final class BookCacheIds {
 /**
  * Must stay a power of two, since indices are aligned by masking with ~(BOOK_PAGE_LOAD_STEPS-1).
  */
 private static final int BOOK_PAGE_LOAD_STEPS = 64;

 public final ContentContext contentContext;
 public int image_kind;

 private long[] data_ids;
 private final int rqst_delta;


 private boolean made_initial_request;
 private boolean is_down;

 private int vsbl_bgn, vsbl_end; // bgn index inclusive, end index exclusive
 private int rqst_bgn, rqst_end; // bgn index inclusive, end index exclusive
 private int book_total;
 private int data_version;

 public boolean isInitialRequestDone() {
  return made_initial_request;
 }

 public int getBookTotal() {
  return book_total;
 }

 public int getVersion() {
  return data_version;
 }

 private synchronized void initialize(long[] books_ids) {
  data_version++;
  made_initial_request = false;
  data_ids = null;
  // -1 marks the total as unknown, which lets makeBookRequest issue a fresh initial request.
  book_total = books_ids == null ? -1 : books_ids.length;
  vsbl_bgn = vsbl_end = rqst_bgn = rqst_end = 0;
  data_ids = books_ids;
 }

 public BookCacheIds(ContentContext content_cntx) {
  this.contentContext = content_cntx;
  data_ids = null;
  rqst_delta = 40;
  book_total = -1;
 }

 public void reset() {
  if(Log.D) Log.d("BookStall", "reset");
  if(is_down) return;
  if(book_total >= 0) initialize(null);
 }

 public long get(int i) {
  long[] data_ids = this.data_ids;
  return data_ids != null && i >= 0 && i < data_ids.length ? data_ids[i] : -1;
 }

 public boolean setBooks(ObtainBook rqst) {
  if(is_down) {
   if(Log.D) Log.d("BookStall", "is_down");
   return true;
  }
  if(data_version != rqst.version) {
   if(Log.D) Log.d("BookStall", "data_version != rqst.version");
   return true;
  }
  if(rqst.initialize) {
   made_initial_request = false;
   // A null id list becomes empty, so the total turns 0 rather than unknown.
   initialize(rqst.books_ids == null ? new long[0] : rqst.books_ids);
   return true;
  } else return true;
 }

 public boolean setVisibleRange(int bgn, int end) {
  if(is_down) return false;
  if(bgn > book_total) bgn = book_total;
  if(end > book_total) end = book_total;
  if(bgn == vsbl_bgn && end == vsbl_end) return false;
  if(bgn < 0 || end < bgn) {
   Log.e("BookStall", "setVisibleRange(%d, %d)", bgn, end);
   return false;
  }
  vsbl_bgn = bgn;
  vsbl_end = end;
  // True when either visible edge falls outside the last requested window, meaning a new request
  // may be needed; an end equal to rqst_end also counts.
  return vsbl_bgn < rqst_bgn || vsbl_bgn >= rqst_end || vsbl_end < rqst_bgn || vsbl_end >= rqst_end;
 }

 public ObtainBook makeInitialBookRequest(SortFilterState sort_filter_state) {
  if(Looper.myLooper() != Looper.getMainLooper()) return null;
  made_initial_request = true;
  return new ObtainBook(data_version, contentContext, sort_filter_state, 0, BOOK_PAGE_LOAD_STEPS);
 }

 public ObtainBook makeForcedBookRequest(SortFilterState sort_filter_state, int force_index) {
  if(Looper.myLooper() != Looper.getMainLooper()) return null;
  // Start half a page before the target and round down to a page; e.g. index 100 gives
  // (100-32)&~63 = 64.
  int dppl = BOOK_PAGE_LOAD_STEPS/2;
  if(force_index < dppl) force_index = 0;
  else force_index = (force_index-dppl) & ~(BOOK_PAGE_LOAD_STEPS-1);
  long[] data_ids = this.data_ids;
  // Without a loaded list, or once an initial request was made, the slice is fetched through the
  // sort filter; otherwise the known ids are resent directly.
  if(book_total <= 0 || data_ids == null || made_initial_request){
   made_initial_request = true;
   return new ObtainBook(data_version, contentContext, sort_filter_state, force_index,
    BOOK_PAGE_LOAD_STEPS);
  }
  if(force_index >= data_ids.length) return null;
  int force_count = force_index + BOOK_PAGE_LOAD_STEPS > data_ids.length ? data_ids.length - force_index : BOOK_PAGE_LOAD_STEPS;
  long[] new_books = new long[force_count];
  System.arraycopy(data_ids, force_index, new_books, 0, new_books.length);
  return new ObtainBook(data_version, contentContext, new_books);
 }

 public synchronized ObtainBook makeBookRequest(SortFilterState sort_filter_state) {
  if(Looper.myLooper() != Looper.getMainLooper()) return null;
  long[] books_ids = data_ids;
  if(book_total <= 0 || books_ids == null){
   if(book_total < 0 && !made_initial_request){
    made_initial_request = true;
    return new ObtainBook(data_version, contentContext, sort_filter_state, 0,
     BOOK_PAGE_LOAD_STEPS);
   }
   return null;
  }
  // The window is the visible range plus 40 each side, widened to page bounds; e.g. visible
  // 150..170 gives 64..256, capped at book_total.
  int bgn = vsbl_bgn - rqst_delta;
  if(bgn < 0) bgn = 0; else bgn &= ~(BOOK_PAGE_LOAD_STEPS-1);
  int end = vsbl_end + rqst_delta;
  if(end > book_total) end = book_total; else end = (end + BOOK_PAGE_LOAD_STEPS-1) & ~(BOOK_PAGE_LOAD_STEPS-1);
  // Any missing or outdated book in the window triggers one request for the whole window and
  // records it as the requested range.
  for(int i = bgn; i < end; ++i){
   if(i >= books_ids.length) break;
   BookT book = LibraryContext.getBookT(books_ids[i]);
   if(book == null || book.outdated) {
    rqst_bgn = bgn; rqst_end = end;
    return new ObtainBook(data_version, contentContext, sort_filter_state, bgn, end-bgn);
   }
  }
  return null;
 }

 /**
  * Returns the visible range padded by delta_entries, optionally page-aligned, clipped to the
  * total, or null when empty or no ids are loaded; the id array is shared, not copied.
  */
 public Snapshot getSnapshotBooksIds(int delta_entries, boolean extend_to_steps) {
  int bgn = vsbl_bgn-delta_entries;
  int end = vsbl_end+delta_entries;
  int booksTotal = book_total;
  long[] books_ids = data_ids;
  if(extend_to_steps){
   if(bgn >= 0 && extend_to_steps) bgn &= ~(BOOK_PAGE_LOAD_STEPS-1);
   if(end < book_total && extend_to_steps) end = (end + BOOK_PAGE_LOAD_STEPS-1) & ~(BOOK_PAGE_LOAD_STEPS-1);
  }
  if(bgn < 0) bgn = 0;
  if(end > booksTotal) end = booksTotal;
  if(bgn < 0 || end <= bgn || books_ids == null || booksTotal <= 0) return null;
  return new Snapshot(bgn,end,books_ids);
 }

 static final class Snapshot {
  final int bgn, end;
  final long[] ids;
  public Snapshot(int bgn, int end, long[] ids) {
   this.bgn = bgn;
   this.end = end;
   this.ids = ids;
  }
  public long get(int index) {
   return ids[index];
  }
 }
}
