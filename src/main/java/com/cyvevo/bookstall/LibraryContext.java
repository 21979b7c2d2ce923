/*
 * Holds the static state that library screens share. This includes a thread pool for AsyncTasks,
 * an LRU cache of BookT objects keyed by id, a UI handler, and thumbnail and request-books
 * handlers that each run on their own HandlerThread built in a static initializer. Activities
 * register through startCurrActivity and stopCurrActivity, and getLibraryFabric answers only while
 * a LibraryActivity is current. Book tag changes and file deletions are posted as messages to the
 * request-books handler, so the work runs on its thread. onNewIntent turns error extras into a
 * dialog or toast and then strips them.
 */
package com.cyvevo.bookstall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;

import com.cyvevo.adobeDrm.AdobeDrmError;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.nano.Proto;
import core.proto.ProtoBuilder;
import core.proto.ProtoItem;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookstall.dialog.ToastDialog;
import com.cyvevo.bookstall.simpleandroid.SimpleAndroidLibraryFabric;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LibraryContext {
	
	/**
	 * With an unbounded LinkedBlockingQueue, the pool stays at its two core threads and further
	 * tasks wait in the queue; allowCoreThreadTimeOut lets even those threads exit after 3000 ms
	 * idle.
	 */
	private static final ThreadPoolExecutor libraryExecutor = new ThreadPoolExecutor(2, 4, 3000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	static {
		libraryExecutor.allowCoreThreadTimeOut(true);
	}
	/**
	 * Runs the task on the shared library thread pool.
	 */
	public static <Params> void executeAsyncTask(AsyncTask<Params, ?, ?> task, Params... params) {
		task.executeOnExecutor(libraryExecutor, params);
	}
	
	/**
	 * The default entry size of 1 caps the cache at 512 books; getBookT returns null on a miss,
	 * and callers skip such books.
	 */
	private static final LruCache<Long, BookT> mBookCache = new LruCache<Long, BookT>(512);
	
	/**
	 * Unlike the other members this is an instance method, and it only stops the shared UI
	 * handler.
	 */
	public void shutdown() {
		uiHandler.onStop();
	}
	//region currActivity
	private static AppCompatActivity activity;
	public static AppCompatActivity getCurrActivity() {
		return activity;
	}
	/**
	 * Synchronized together with stopCurrActivity so that swapping the current activity and
	 * starting or stopping the UI handler happen as one step; a null activity is rejected.
	 */
	public static synchronized void startCurrActivity(AppCompatActivity activity) {
		if (activity == null) throw new IllegalArgumentException();
		LibraryContext.activity = activity;
		uiHandler.onStart();
		if (LibraryContext.activity instanceof LibraryActivity) {
			LibraryContext.onNewIntent(LibraryContext.activity, LibraryContext.activity.getIntent());
		}
	}
	public static synchronized void stopCurrActivity(AppCompatActivity activity) {
		// A stop from an activity that is no longer current is ignored, so a late onStop from the
		// previous screen cannot clear its successor.
		if (activity != LibraryContext.activity) return;
		uiHandler.onStop();
		LibraryContext.activity = null;
		if (Log.D) Log.d("LibraryContext", "-----stopCurrActivity-----");
	}
	//endregion
	private static final UiHandler uiHandler = new UiHandler();
	public static UiHandler getUiHandler() {
		return uiHandler;
	}
	//region threads
	public static SimpleAndroidLibraryFabric getLibraryFabric() {
		if (LibraryContext.activity instanceof LibraryActivity)
			return ((LibraryActivity)LibraryContext.activity).getLibraryFabric();
		return null;
	}
	private static final RequestBooksHandler requestBooksHandler;
	public static RequestBooksHandler getRequestBooksHandler() {
		return requestBooksHandler;
	}
	private static final ThumbnailHandler thumbnailHandler;
	public static ThumbnailHandler getThumbnailHandler() {
		return thumbnailHandler;
	}
	//endregion
	//region books cache
	public static LruCache<Long, BookT> getBookCache() {
		return mBookCache;
	}

	public static BookT getBookT(long id) {
		return mBookCache.get(id);
	}
	public static void putBookT(BookT bookt) {
		mBookCache.put(bookt.getId(), bookt);
	}
	//endregion
	//region static init
	static {
		// The thumbnail thread gets priority 5, while the request thread uses the default.
		// uiHandler is declared above this block, so it already exists when endInitialization runs
		// here.
		HandlerThread thread = new HandlerThread("thumbnail_thread", 5);
		thread.start();
		thumbnailHandler = new ThumbnailHandler(thread.getLooper());
		
		thread = new HandlerThread("request_books_thread");
		thread.start();
		requestBooksHandler = new RequestBooksHandler(thread.getLooper());
		uiHandler.endInitialization();
	}

	public static void setBookFavorite(BookT book, boolean favorite) {
		setBookTag(book, Proto.ID.DOC_IS_FAVORITE, favorite);
	}

	//endregion
	//region book tags
	public static void setBookTag(BookT book, int tag, String value) {
		if (book == null)
			return;
		// Each setBookTag overload builds a one-item ProtoItem for the book id and posts it as
		// message 1003 to the request thread; a null book, or an id of 0, is a no-op.
		ProtoItem pi = new ProtoBuilder(book.getId())
			.setTag(tag, value, true).build();
		Message.obtain(requestBooksHandler, 1003, pi).sendToTarget();
	}

	public static void setBookTag(BookT book, int tag, int value) {
		if (book == null)
			return;
		ProtoItem pi = new ProtoBuilder(book.getId())
			.setTag(tag, value, true).build();
		Message.obtain(requestBooksHandler, 1003, pi).sendToTarget();
	}

	public static void setBookTag(long bookId, int tag, int value) {
		if (bookId == 0)
			return;
		ProtoItem pi = new ProtoBuilder(bookId)
			.setTag(tag, value, true).build();
		Message.obtain(requestBooksHandler, 1003, pi).sendToTarget();
	}
	
	public static void setBookTag(BookT book, int tag, boolean value) {
		if (book == null)
			return;
		ProtoItem pi = new ProtoBuilder(book.getId())
			.setTag(tag, value, true).build();
		Message.obtain(requestBooksHandler, 1003, pi).sendToTarget();
	}

	public static void filesWereDeleted(long id, String paths_records){
		// The long id is narrowed to int to fit the message's arg1 slot.
		Message.obtain(requestBooksHandler, 1005, (int)id, 0, paths_records).sendToTarget();
	}

	public static void bookWasDeleted(BookT book, long file_id){
		// The DELETED flag is sent only when the storage entry has a hash; its paths are reported
		// separately through filesWereDeleted.
		if (book!=null && file_id>=0){
			BookT.Stor stor = book.getStor(file_id);
			if (stor != null) {
				if (stor.getHash() != null){
					ProtoItem pi = new ProtoBuilder(book.getId())
							.addItem(new ProtoBuilder(file_id, stor.getHash())
									.setTag(Proto.ID.CMD_ITEM_SET_FLAGS, Proto.IFL.DELETED, true).build())
							.build();
					Message.obtain(requestBooksHandler, 1003, pi).sendToTarget();
				}

				Object paths = stor.getPaths();
				if (paths != null) {
					StringBuilder files_to_delete = new StringBuilder();
					// A single String path is passed through as is, while an array is joined with
					// ':' and empty entries are skipped; for example, {"/a", "", "/b"} becomes
					// "/a:/b".
					if (paths instanceof String) {
						files_to_delete.append((String) paths);
					} else if (paths instanceof String[]) {
						for (String p : (String[]) paths) {
							if (p.length()==0) continue;
							if (files_to_delete.length() > 0)
								files_to_delete.append(':');
							files_to_delete.append(p);
						}
					}
					if (files_to_delete.length() > 0)
						filesWereDeleted(file_id, files_to_delete.toString());
				}
			}
		}
	}
	//endregion
	public static void onNewIntent(AppCompatActivity activity, Intent intent) {
		if (intent == null)
			return;
		String errSrc = intent.getStringExtra("error-source");
		String errBody = intent.getStringExtra("error-message");
		// PBDRM errors show a dialog and restart the UI handler, and ADOBE_RMSDK errors show a
		// toast. Both extras are removed afterwards, so an error is shown once even though
		// startCurrActivity replays the intent on every start.
		if ("PBDRM".equals(errSrc)) {
			showErrToastDialog(activity, errBody);
			getUiHandler().restart();
		} else if ("ADOBE_RMSDK".equals(errSrc)) {
			AdobeDrmError.toastErrorMessage(activity, errBody);
		}
		intent.removeExtra("error-source");
		intent.removeExtra("error-message");
	}

	private static void showErrToastDialog(AppCompatActivity activity, String code) {
		if (TextUtils.isEmpty(code)) return;
		// The message is looked up as the string resource "pbdrm_" plus the lower-cased code, so
		// "E7" becomes "pbdrm_e7". Locale.ENGLISH keeps the lower-casing independent of the device
		// locale, and a code with no matching resource shows nothing.
		int id = activity.getResources().getIdentifier("pbdrm_"+code.toLowerCase(Locale.ENGLISH), "string", activity.getPackageName());
		if (id > 0) {
			ToastDialog dlg = ToastDialog.newInstance(1000,
					activity.getString(R.string.pbdrm_e_title),
					activity.getString(id),
					android.R.string.ok, 0, 0);
			dlg.show(activity.getSupportFragmentManager(), "dlg.err.pbdrm");
		}
	}

	/**
	 * A book type of "AUDIOBOOK", matched ignoring case, picks the audiobook cover; a null book or
	 * any other type gets the generic cover.
	 */
	public static int getDefaultCoverId(BookT book) {
		if (book != null && book.getBookType().equalsIgnoreCase("AUDIOBOOK"))
			return R.drawable.sa_default_audiobook_cover;
		return R.drawable.sa_default_book_cover;
	}

	public static Drawable getDefaultCoverDrawable(BookT book) {
		// Resources come from the current activity, so null is returned when none is registered.
		if (LibraryContext.activity == null)
			return null;
		if (book != null && book.getBookType().equalsIgnoreCase("AUDIOBOOK")) {
			return LibraryContext.activity.getResources().getDrawable(R.drawable.sa_default_audiobook_cover);
		} else {
			return LibraryContext.activity.getResources().getDrawable(R.drawable.sa_default_book_cover);
		}
	}
}
