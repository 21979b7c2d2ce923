/*
 * Turns book actions (upload, download or cancel, delete, state notification) into Intents aimed
 * at this IntentService, started from the application context, and only logs a failure to start.
 * onHandleIntent then runs on the service's worker thread, switches on the action string and
 * passes the books to the BooksDownloadUpload singleton. Upload, delete and non-cancelling
 * download requests must first pass checkNetwork. The "book.cancel" and "book.cancelall" actions
 * are handled but have no static starter here.
 */
package com.cyvevo.cloud;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.R;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.lib.BookT;

public class BooksDownloadUploadService extends IntentService {

	public BooksDownloadUploadService() {
		super(BooksDownloadUploadService.class.getCanonicalName());
	}

	/**
	 * The array travels as a Parcelable[] extra, and the handler casts each element back to BookT.
	 */
	static public void upload(BookT[] bookT, boolean userInitiated) {
		try {
			Application app = GlobalUtils.getApplication();
			app.startService(new Intent(app, BooksDownloadUploadService.class).setAction(
				"book.upload").putExtra("books", bookT).putExtra("manual", userInitiated));
		} catch (Exception e) {
			Log.e("booksDUS", e, "Cannot start BDU service");
		}
	}
	/**
	 * Always sets "or_cancel", so if the book is already scheduled, a repeat request cancels it
	 * instead of downloading again.
	 */
	static public void downloadOrCancel(BookT book, boolean userInitiated) {
		try {
			Application app = GlobalUtils.getApplication();
			app.startService(new Intent(app, BooksDownloadUploadService.class).setAction(
				"book.download").putExtra("or_cancel", true).putExtra("manual", userInitiated)
					.putExtra("book", book));
		} catch (Exception e) {
			Log.e("booksDUS", e, "Cannot start BDU service");
		}
	}
	static public void delete(BookT[] bookT, boolean userInitiated) {
		try {
			Application app = GlobalUtils.getApplication();
			app.startService(new Intent(app, BooksDownloadUploadService.class).setAction(
				"book.delete").putExtra("manual", userInitiated).putExtra("books", bookT));
		} catch (Exception e) {
			Log.e("booksDUS", e, "Cannot start BDU service");
		}
	}
	/**
	 * Only the id is sent, and the handler reads it back as a long with -1 as the default.
	 */
	static public void requestNotifyBookState(BookT book) {
		try {
			Application app = GlobalUtils.getApplication();
			app.startService(new Intent(app, BooksDownloadUploadService.class).setAction(
				"book.notify").putExtra("book_id", book.getId()));
		} catch (Exception e) {
			Log.e("booksDUS", e, "Cannot start BDU service");
		}
	}

	/**
	 * Automatic requests fail silently when auto sync is off, or when Wi-Fi only is set and
	 * hasNetwork(this, true) is false. Manual requests ignore those settings and fail only when
	 * hasNetwork(this, false) is false, and they broadcast the reason.
	 */
	private boolean checkNetwork(boolean userInitiated) {
		if (!userInitiated) {
			if (!SyncManager.isSyncAuto())
				return false;
			if (SyncManager.isWifiOnly() && !SyncManager.hasNetwork(this, true))
				return false;
		} else {
			// user-initiated downloads don't take into account sync manager decision
			if (!SyncManager.hasNetwork(this, false)) {
				// Lets download-state listeners show the user why a manual request did nothing,
				// using status 5 and a localized message.
				Intent intent = new Intent(BooksDownloadUpload.BOOK_DOWNLOAD_STATE_CHANGE);
				intent.putExtra("status", 5);
				intent.putExtra("msg", getString(R.string.sync_notify_msg_no_netwrok));
				GlobalUtils.getApplication().sendBroadcast(intent);
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent is ignored.
		if (intent == null)
			return;
		String action = intent.getAction();
		boolean manual;
		BooksDownloadUpload dm = BooksDownloadUpload.getInstance();
		if ("book.download".equals(action)) {
			boolean orcancel = intent.getBooleanExtra("or_cancel", false);
			BookT book = (BookT)intent.getParcelableExtra("book");
			// Cancelling is checked before the network, so a scheduled download can be cancelled
			// offline.
			if (orcancel && dm.isScheduled(book.getId())) {
				dm.cancel(book.getId());
			} else {
				manual = intent.getBooleanExtra("manual", false);
				if (!checkNetwork(manual)) {
					return;
				}
				dm.download(book);
			}
		} else if ("book.upload".equals(action)) {
			manual = intent.getBooleanExtra("manual", false);
			if (!checkNetwork(manual))
				return;
			// Makes one upload call per book, in array order, after a single network check for the
			// whole batch.
			for (Parcelable p: intent.getParcelableArrayExtra("books"))
				dm.upload((BookT)p);
		} else if ("book.delete".equals(action)) {
			manual = intent.getBooleanExtra("manual", false);
			if (!checkNetwork(manual))
				return;
			for (Parcelable p: intent.getParcelableArrayExtra("books"))
				dm.delete((BookT)p);
		} else if ("book.cancel".equals(action)) {
			// The id defaults to -1 when the extra is absent.
			dm.cancel(intent.getLongExtra("book_id", -1L));
		} else if ("book.cancelall".equals(action)) {
			dm.cancelAll();
		} else if ("book.notify".equals(action)) {
			dm.notifyBookState(intent.getLongExtra("book_id", -1L));
		}
	}
}
