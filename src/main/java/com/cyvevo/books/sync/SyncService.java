/*
 * An IntentService that runs one cloud synchronization pass per intent on its worker thread,
 * steered by scheduling fields statically imported from SyncManager. A stop-time request (reason
 * 4) is put back on the saved schedule while an activity is still running. Otherwise it walks
 * every stored cloud account, optionally filtered to one. It syncs each account that qualifies,
 * broadcasts the result, and queues uploads of recently opened books. A database backup may follow
 * at the end. onCreate records the scheduled time, and onDestroy schedules a fallback auto-sync
 * two hours ahead when nothing changed it in between.
 */
package com.cyvevo.books.sync;

import static com.cyvevo.books.sync.SyncManager.*;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.R;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookshelf.lib.SortType;
import com.cyvevo.cloud.BooksDownloadUpload;
import com.cyvevo.cloud.Cloud;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.settings.AppSettings;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.interfaces.IIsSynchronizationSupported;

import java.util.Arrays;
import java.util.Collection;

public class SyncService extends IntentService {
	/** Используем для проверки: если за время работы сервиса не изменилось nextAutoSyncTime,
	 *  значит надо поставить следующее запланированное время на 2 часа вперед.
	 */
	private long old_auto_sync_time;
	private boolean mStop;

	/**
	 *	Simple constructor
	 */
	public SyncService() {
		// The name passed to IntentService names its worker thread.
		super(SyncService.class.getCanonicalName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if(GlobalUtils.getInitializationError() != null){
			Log.e("sync",  "initialization error, ignoring service creation");
			return;
		}
		if(Log.I)Log.i("sync", "Syncronization: SyncService.onCreate()...");
		// Drops any delayed syncs still pending in the receiver's handler before this run starts.
		SyncReceiver.sync_handler.clearAll();
		old_auto_sync_time = nextAutoSyncTime;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(GlobalUtils.getInitializationError() != null){
			Log.e("sync",  "initialization error, ignoring intent=" + intent);
			System.exit(-1);
			return;
		}

		if(mStop || intent == null)
			return;
		// 4: синхронизация при остановке приложения
		if(nextSyncReason == 4) {
			if(Log.I) Log.i("sync", "Syncronization: running for stop");
			// An activity is still open, so the saved schedule and reason are restored instead of
			// syncing for stop.
			if(SyncManager.hasAnyActivity(this)) {
				if (Log.I) Log.i("sync", "Syncronization: ignore sync for stop, since we are still running...");

				nextAutoSyncTime = saveAutoSyncTime;
				nextSyncReason = saveSyncReason;

				long now = System.currentTimeMillis();
				long max_headroom = 5 * DateUtils.MINUTE_IN_MILLIS;
				// Caps the delay at five minutes: a saved time 20 minutes away becomes now +
				// 300000 ms.
				if (nextAutoSyncTime > now + max_headroom)
					nextAutoSyncTime = now + max_headroom;

				long cur_headroom = nextAutoSyncTime - now;
				// With more than half a second left, the sync is re-posted with that delay and
				// this intent ends. A saved time 300 ms away, or already past, falls through and
				// syncs immediately.
				if (cur_headroom > 0.5 * DateUtils.SECOND_IN_MILLIS) {
					if (Log.I) Log.i("sync", "Syncronization: will sync at %tT", nextAutoSyncTime);
					SyncReceiver.sync_handler.syncDelayed(nextSyncReason, cur_headroom);
					return;
				}
				else {
					if (Log.I) Log.i("sync", "Syncronization: start service now");
					nextAutoSyncTime = now;
				}
			}
		}

		// Reset in the finally block, so the flag clears even when the pass throws.
		isSyncingNow = true;
		if (Log.I) Log.i("sync", "Syncronization: starting...");

		int sync_cause = intent.getIntExtra("com.cyvevo.reader.intent.extra.INFO", 0);
		// causes 7 and 1 sync even when the account's own sync settings would not allow it
		boolean forced = sync_cause == 7;
		boolean do_sync = forced || sync_cause == 1;
		// Cause 6 only sets forced, which is handed to booksSync; it does not bypass the account
		// settings. So cause 6 gives forced=true and do_sync=false, and cause 7 gives true for
		// both.
		forced |= sync_cause == 6;
		// This flag from the intent gates only the upload step; the sync step checks the network
		// itself through hasNetwork.
		boolean network_present = intent.getBooleanExtra("com.cyvevo.reader.intent.extra.NET", false);
		// Starts from the setting and is cleared after a successful Dropbox sync, so the backup at
		// the end runs only when no Dropbox account synced.
		boolean is_need_dropbox_backup = AppSettings.Cloud.isBackupEnabled();
		String sync_account = intent.getStringExtra("com.cyvevo.reader.intent.extra.ACCOUNT");
		boolean sync_failed = false;

		try {
			SyncManager.sendSyncRunningBroadcast(101, null);
			notifyUserStart();
			for (BaseCloudAccount account : (Collection<BaseCloudAccount>) CloudAccountsStorage.getInstance().getAllAccounts()) {
				try {
					// A null account name means every account; otherwise only the account whose
					// store name matches.
					if (sync_account != null && !sync_account.equals(account.getDbStoreName())) {
						continue;
					}
					Cloud cloud = Cloud.getInstance(account.getCloudID());
					if (cloud == null) {
						continue;
					}
					if(Log.I) Log.i("sync", "Syncronization: start sync cloud '%s' account '%s'", cloud.cloudId(), account);
					if(account instanceof IIsSynchronizationSupported) {
						// && binds tighter than ||, so do_sync alone suffices; otherwise the
						// account's own synchronization flag and a network allowed by its wifiOnly
						// setting are both needed.
						if(do_sync || account.getSynchronization() && SyncManager.hasNetwork(getApplicationContext(), account.wifiOnly)) {
							SyncUpdatedData updatedData = cloud.booksSync(account, forced);
							// A null result counts as a failed sync for this account.
							if (updatedData == null) {
								Log.e("sync", "Syncronization: cloud '%s' error sync with account '%s'", cloud.cloudId(), account);
								SyncManager.sendSyncResultBroadcast(null, null, null);
								notifyUserError();
								sync_failed = true;
							}
							else {
								if (DropboxCloud.getCloudID().equals(cloud.cloudId())) {
									is_need_dropbox_backup = false;
								}
								// Updated only after a successful sync.
								lastSyncTime = System.currentTimeMillis();
								SyncManager.sendSyncResultBroadcast(updatedData.getBooks(), updatedData.getCollections(), null);
								if(Log.I)Log.i("sync", "Syncronization: success");
								notifyUserSuccess();
							}
						}
					}
					// upload up to 5 recently opened books
					if(network_present && account.getAutoUpload()) {
						SortFilterState sortFilterState = new SortFilterState()
							.set(SortType.TIME_OPENED).setCollectionCriteria(-5L).setStoreCriteria(10L);
						long[] bookIds = JniDbServer.getInstance().getBookIds(sortFilterState);
						if (bookIds != null && bookIds.length > 0) {
							if (bookIds.length > 5) {
								// Keeps the first five ids in the order the query returned them,
								// which is sorted by time opened.
								bookIds = Arrays.copyOf(bookIds, 5);
							}
							BookT[] books = BookT.getBooks(bookIds);
							if (books != null) {
								for(BookT book: books) {
									BooksDownloadUpload.submit(BookAction.createNewAction(book, account, BookAction.Action.CLOUD_UPLOAD, 2));
								}
							}
						}
					}
				} catch (Exception e) {
					// Catching per account lets a failure in one account leave the rest of the
					// loop running, while still marking the whole pass as failed.
					Log.e("sync", e, "Syncronization: error");
					notifyUserError();
					sync_failed = true;
					SyncManager.sendSyncResultBroadcast(null, null, null);
				}
			}
			if (is_need_dropbox_backup)
				Cloud.booksDbBackup();
			// The notification is cleared only when no account failed, so an error notification
			// from this pass stays visible.
			if (!sync_failed)
				notifyUserSuccess();
		}
		finally {
			if(Log.I)Log.i("sync", "Syncronization: completed...");
			isSyncingNow = false;
		}
	}


	@Override
	public void onDestroy() {
		if(Log.I)Log.i("sync", "Syncronization: SyncService.onDestroy()...");
		super.onDestroy();
		// The fields are compared by value, so any change to the scheduled time during this
		// service's life, from anywhere, skips this two-hour fallback.
		if (nextAutoSyncTime == old_auto_sync_time) {
			nextAutoSyncTime = System.currentTimeMillis() + 2 * DateUtils.HOUR_IN_MILLIS;
			SyncManager.startAutoSync(3);
		}
	}
	private void notifyUserStart() {
		// The progress notification is shown only while sync is enabled and an activity exists.
		if (SyncManager.isSyncEnabled() && SyncManager.hasAnyActivity(getApplicationContext())) {
			SyncNotificationManager.forceNotify(getApplicationContext(),
					R.drawable.sa_ic_statusbar_sync_progress,
					getText(R.string.sync_notify_title),
					getText(R.string.sync_notify_msg_progress),
					true);
		}
	}
	private void notifyUserSuccess() {
		SyncNotificationManager.cancel(getApplicationContext());
	}
	private void notifyUserError() {
		notifyUser(R.drawable.sa_ic_statusbar_sync_error,
				R.string.sync_notify_title,
				R.string.sync_notify_msg_failed,
				new Intent());
	}

	private void notifyUser(final int id, final int title, final int message, final Intent intent) {
		// When sync is disabled or no activity is running, any existing notification is cancelled
		// instead of being replaced by the error.
		if (SyncManager.isSyncEnabled() && SyncManager.hasAnyActivity(getApplicationContext()))
			SyncNotificationManager.notify(getApplicationContext(),
					id,
					getText(title),
					getText(message),
					false);
		else
			SyncNotificationManager.cancel(getApplicationContext());
	}
}
