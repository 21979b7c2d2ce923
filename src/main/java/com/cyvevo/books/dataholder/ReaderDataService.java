/*
 * Runs an Android service in the data-holder process that keeps a shared string map, answers book
 * database requests, reports scan progress, and drives a separate book scanner service over IPC.
 * onStartCommand turns intents into work: full scans go through the handler's MSG_SCAN_DELAY
 * message, and single files wait in mSingleFilesWaitScan until checkSingleFilesScan hands them to
 * the scanner. Backup, restore and widget-data intents are handled inline. The scanner link is set
 * up by tryInitServiceReceivers, opened by bindToScanner and closed by unbindScanner, and the
 * remote handle is written only under mScannerServiceDeathRecipientLocker. The scanner reports
 * back through mIpcScannerCallbackBinder, whose callbacks update the static sScannerState and the
 * counters that mScanInfoClientBinder returns to clients.
 */
package com.cyvevo.books.dataholder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.cyvevo.appwidgets.CoverProvider;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.R;
import com.cyvevo.books.BookUtils;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.pelrira.core.common.interfaces.services.IOnScannerCallBack;
import com.pelrira.core.common.preferences.UserPreferences;
import com.pelrira.core.data.scanner.SingleFileScannerListener;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.system.storage.AppDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingDeque;

import kotlin.Lazy;

import libnative.common.data.ScanFileError;

import org.koin.java.KoinJavaComponent;

public class ReaderDataService extends Service {
	private static final String TAG = "ReaderDataService";
	/**
	 * Process-wide string store shared by binder clients and this service. It is synchronized
	 * because binder threads and the handler both reach it. The key "scan.filePath" holds the file
	 * the scanner last started on.
	 */
	private final static Map<String, String> sData = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Message ids for ReaderDataServiceHandler: one starts or restarts a full scan, the other
	 * releases the thumbnail cache.
	 */
	private static final int MSG_SCAN_DELAY = 4001;
	private static final int MSG_CLEAR_THUMBNAIL_CASH = 4002;

	/**
	 * When set, a SCANNER_SCAN request and onServiceConnected schedule the scan start 5000 ms
	 * later instead of at once; MSG_SCAN_DELAY clears it when it runs.
	 */
	private static boolean sSendedWaitScannerCmd;
	private static final String START_FOREGROUND_PARAM = "start_foreground";

	/**
	 * Progress counters written by mIpcScannerCallbackBinder as the scanner reports, and read back
	 * by clients through mScanInfoClientBinder.
	 */
	private int mTotalDirs; // Total directories, estimated before scan
	private int mTotalFiles; // Total files to scan, estimated before scan
	private int mScannedDirs; // Processed dirs
	private int mScannedFilesCount; // Processed files
	private int mFoundFiles; // File found
	private long mStartScanTime;
	private int mErrCode;
	/**
	 * Set by startForegroundService; the two scan-finished callbacks clear it and leave the
	 * foreground.
	 */
	private boolean serviceInForegroundState = false;

	/**
	 * Runs the delayed scan and cache work on the looper it was created on. It holds the service
	 * through a WeakReference so a queued message does not keep a destroyed service reachable, and
	 * each case does nothing once the service is gone.
	 */
	public static class ReaderDataServiceHandler extends Handler {
		WeakReference<ReaderDataService> dsrv;

		ReaderDataServiceHandler(ReaderDataService srv) {
			dsrv = new WeakReference<ReaderDataService>(srv);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case MSG_SCAN_DELAY: {
				com.cyvevo.books.Log.d(TAG, "_onScan MSG_SCAN_DELAY");
				sSendedWaitScannerCmd = false;
				try {
					ReaderDataService ds = dsrv.get();
					if (ds != null) {
						ScannerServiceCommand scsc = ds.mScannerServiceCommandRemote;
						synchronized (ds.mScannerServiceDeathRecipientLocker) {
							// A bound scanner is needed here; without one the service binds
							// instead, and onServiceConnected posts this message again. A dead
							// binder makes the message do nothing.
							if (sScannerState != ScannerState.NO_INIT && scsc != null) {
								if (scsc.asBinder().isBinderAlive()) {
									// Taken out of sData and passed to startScan, or null when no
									// file was recorded.
									String path = sData.remove("scan.filePath");
									if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										com.cyvevo.books.Log.d(TAG, "_onScan stopScan MEDIA_MOUNTED");
										scsc.stopScan();
									} else if (!ScannerState.isWork(sScannerState)) {
										setScannerState(ScannerState.SENDED_START_SCAN);
										UserPreferences userPreferences = KoinJavaComponent.get(UserPreferences.class);
										userPreferences.scanner.setLastAutoScanStartTime(System.currentTimeMillis());
										scsc.startScan(GlobalUtils.getDatabaseFile(), path);
									} else {
										sRescanAfterFinish = true;
										if (sScannerState != ScannerState.WORK_FILE_SCAN) {
											setScannerState(ScannerState.NO_WORK);
											com.cyvevo.books.Log.d(TAG, "_onScan stopScan NO_WORK");
											scsc.stopScan();
										}
									}
								}
							} else {
								ds.bindToScanner();
							}
						}
					}
				} catch (Exception ex) {
					// ignored
				}
			}
				break;
			case MSG_CLEAR_THUMBNAIL_CASH: {
				try {
					ReaderDataService ds = dsrv.get();
					if (ds != null) {
						ds.releaseThumbCache();
					}
				} catch (Exception ex) {
					// ignored
				}
			}
				break;
			default:
				break;
			}
		}

		/**
		 * Keeps at most one pending message for this id and token. With a null token,
		 * removeMessages drops every queued message of that id, so repeated requests collapse into
		 * one.
		 */
		public void resendMessageDelayed(int msgId, Object token, long delayMills) {
			removeMessages(msgId, token);
			sendMessageDelayed(obtainMessage(msgId, token), delayMills);
		}
	}

	/**
	 * Returned for BIND_DATA_HOLDER; gives other processes get, put and remove access to sData,
	 * where a missing key reads as null.
	 */
	private final IDataHolderService.Stub mDataHolderBinder = new IDataHolderService.Stub() {
		@Override
		public void putString(String key, String value) throws RemoteException {
			sData.put(key, value);
		}

		@Override
		public String getString(String key) throws RemoteException {
			return sData.get(key);
		}

		@Override
		public void removeString(String key) throws RemoteException {
			sData.remove(key);
		}
	};

	/**
	 * The database requests of BooksRequestClient. The service's database (JniDbServer) opens on
	 * demand and closes itself when idle, so opening only checks that the client asks for that
	 * database, and closing has nothing to do.
	 */
	private final BooksRequest.Stub mBooksRequestBinder = new BooksRequest.Stub() {
		@Override
		public boolean openDb(String dbFile, RpcErrorState err) {
			if (dbFile != null && dbFile.equals(GlobalUtils.getDatabaseFile())) {
				return true;
			}
			// Any other path, including null, is refused with error code 1 and a message naming
			// the file.
			err.err = 1;
			err.message = "Not the books database: " + dbFile;
			return false;
		}

		@Override
		public void closeDb(RpcErrorState err) {
		}

		@Override
		public BookT[] getRealBooks(long[] ids, boolean sync, RpcErrorState err) {
			return BookT.getBooks(ids);
		}

		@Override
		public long[] getCloudBookIds(long storageId, boolean sync, RpcErrorState err) {
			return JniDbServer.getInstance().getCloudBookIds(storageId);
		}

		/** Local files live in storage 10, as in JniDbServer.filesWereDeletedById. */
		@Override
		public boolean fileWasDeleted(String path, boolean sync, RpcErrorState err) {
			return JniDbServer.getInstance().filesWereDeleted(10L, path);
		}

		@Override
		public int exportBooksAllModified(String path, boolean sync, RpcErrorState err) {
			try {
				// Maps the export onto a status code: 0 when exportBooks reports success, and 1
				// when it reports failure or throws. Only the throw fills err.
				return JniDbServer.exportBooks(GlobalUtils.getDatabaseFile(), path) ? 0 : 1;
			} catch (Exception e) {
				com.cyvevo.books.Log.e(TAG, e, "Cannot export to backup file " + path);
				err.err = 1;
				err.message = String.valueOf(e.getMessage());
				return 1;
			}
		}

		@Override
		public boolean importBooks(String path, boolean sync, RpcErrorState err) {
			try {
				// Success means importBooks returned a non-null result; an exception is reported
				// through err and gives false.
				return JniDbServer.importBooks(GlobalUtils.getDatabaseFile(), path) != null;
			} catch (Exception e) {
				com.cyvevo.books.Log.e(TAG, e, "Cannot import from backup file " + path);
				err.err = 1;
				err.message = String.valueOf(e.getMessage());
				return false;
			}
		}
	};

	/**
	 * Returned for BIND_SCANNER_CLIENT_CALLBACK; lets clients stop a scan and poll the counters
	 * and state kept by mIpcScannerCallbackBinder.
	 */
	private final IScanInfoClient.Stub mScanInfoClientBinder = new IScanInfoClient.Stub() {
		@Override
		public void stopScan() {
			// With a bound scanner the stop is forwarded, and the scanner's own finish callback
			// does the rest. If no scanner is bound or the call fails, stopScanImmediately cleans
			// up here.
			synchronized (mScannerServiceDeathRecipientLocker) {
				if (mScannerServiceCommandRemote != null) {
					try {
						mScannerServiceCommandRemote.stopScan();
					} catch (RemoteException ex) {
						// TODO Возможно здесь стоит выполнить что-то из того,
						// что указано в mScannerServiceDeathRecipient
						stopScanImmediately();
					}
				} else {
					stopScanImmediately();
				}
			}
		}

		// Clears any queued rescan, drops the scanner binding and still sends
		// BOOK_SCANNER_COMPLETE, so listeners get an end-of-scan broadcast without waiting for the
		// scanner.
		private void stopScanImmediately() {
			sRescanAfterFinish = false;
			unbindScanner();
			Intent intent = new Intent("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_COMPLETE");
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}

		@Override
		public int getTotalDirs() throws RemoteException {
			return mTotalDirs;
		}

		@Override
		public int getTotalFiles() throws RemoteException {
			return mTotalFiles;
		}

		@Override
		public int getScannedDirs() throws RemoteException {
			return mScannedDirs;
		}

		@Override
		public int getScannedFilesCount() throws RemoteException {
			return mScannedFilesCount;
		}

		@Override
		public int getErrCode() throws RemoteException {
			return mErrCode;
		}

		@Override
		public String getScannerState() throws RemoteException {
			return sScannerState.name();
		}

		@Override
		public int getNumFoundFiles() throws RemoteException {
			return mFoundFiles;
		}

		@Override
		public boolean isScannerWork() throws RemoteException {
			// Reports false while no scanner is bound, whatever sScannerState holds.
			if (mScannerServiceCommandRemote == null) {
				return false;
			}
			return ScannerState.isWork(sScannerState);
		}
	};
	/**
	 * Registered with the scanner in onServiceConnected. The scanner process calls these methods
	 * as it reports start, progress, errors and completion, and they keep sScannerState, the
	 * counters and the broadcasts in step.
	 */
	private final IpcScannerCallback.Stub mIpcScannerCallbackBinder = new IpcScannerCallback.Stub() {
		private final Lazy<AppDirs> appDirs = KoinJavaComponent.inject(AppDirs.class);

		@Override
		public void fsScannerStart() throws RemoteException {
			Log.d(TAG, "_onScan Start");
			// A new scan zeroes the per-scan counts and records its start time before announcing
			// BOOK_SCANNER_START.
			setScannerState(ScannerState.WORK_FS_SCAN);
			mTotalFiles = 0;
			mScannedDirs = 0;
			mScannedFilesCount = 0;
			mFoundFiles = 0;
			mStartScanTime = System.currentTimeMillis();
			sendBroadcast(new Intent("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_START").setPackage(getPackageName()));
			// The decompiled code only looked the scanner callback up (nothing in the app registers one).
			KoinJavaComponent.getOrNull(IOnScannerCallBack.class);
		}

		@Override
		public void fsFoundFiles(int numFoundFiles) throws RemoteException {
			// Only records the count; no broadcast is sent.
			mFoundFiles = numFoundFiles;
			Log.d(TAG, "_onScan FoundFiles: " + numFoundFiles);
		}

		@Override
		public void fsScanEnd() throws RemoteException {
			Log.d(TAG, "_onScan End");
		}

		@Override
		public void onStartedScan(int numDirs, int numFiles) throws RemoteException {
			// The totals used for progress arrive here, after fsScannerStart has zeroed the
			// scanned counts.
			setScannerState(ScannerState.WORK_BOOKS_SCAN);
			mTotalDirs = numDirs;
			mTotalFiles = numFiles;
		}

		@Override
		public void onStartedScanDir(String dirPath) throws RemoteException {
			++mScannedDirs;
		}

		@Override
		public void onStartedScanFile(String filePath) throws RemoteException {
			// The path is kept in sData so a restarted scan can be handed it at MSG_SCAN_DELAY.
			// onServiceConnected also checks it to tell whether a scan was under way before
			// starting queued single files.
			sData.put("scan.filePath", filePath);
			++mScannedFilesCount;
		}

		@Override
		public void onFoundNewBooks(int numBooks) throws RemoteException {
			// One broadcast per batch, with the batch size in "num_book_portion".
			Intent bookScannerAddNew = new Intent("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_ADD_NEW_BOOK");
			bookScannerAddNew.addCategory(Intent.CATEGORY_DEFAULT);
			bookScannerAddNew.putExtra("num_book_portion", numBooks);
			bookScannerAddNew.setPackage(getPackageName());
			sendBroadcast(bookScannerAddNew);
			Log.d(TAG, "_onScan FoundNewBook: " + numBooks);
		}

		@Override
		public void onScanError(int errCode) throws RemoteException {
			// The code stays readable through getErrCode; the state changes again with the next
			// callback.
			setScannerState(ScannerState.SCAN_ERROR);
			mErrCode = errCode;
			com.cyvevo.books.Log.e(TAG, "_onScan Error: " + mErrCode);
		}

		@Override
		public void onScanFinished() throws RemoteException {
			Log.d(TAG, "_onScan Finished " + !sRescanAfterFinish);
			// With no rescan requested, preinstalled books are marked and BOOK_SCANNER_COMPLETE
			// goes out. The scanner is then unbound unless a queued single file was just handed to
			// it. With a rescan requested, MSG_SCAN_DELAY is posted at once and the binding stays.
			setScannerState(ScannerState.NO_WORK);
			sData.remove("scan.filePath");
			if (!sRescanAfterFinish) {
				sendAlarmForNextScan();
				processPreinstalledBooks();
				Log.d("scanner", "onScanFinished()");
				Intent bookScannerComplete = new Intent("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_COMPLETE");
				bookScannerComplete.setPackage(getPackageName());
				sendBroadcast(bookScannerComplete);
				long timeDiff = System.currentTimeMillis() - mStartScanTime;
				if (!checkSingleFilesScan()) {
					unbindScanner();
				}
			} else {
				mHandler.resendMessageDelayed(MSG_SCAN_DELAY, null, 0);
			}
			// The rescan flag is cleared in both cases, and a foreground start is undone here.
			sRescanAfterFinish = false;
			if (serviceInForegroundState) {
				serviceInForegroundState = false;
				stopForeground(true);
			}
		}

		// Marks files listed in the pre_installed_books preferences as preinstalled in the
		// database. The keys are file names under the external books directory.
		void processPreinstalledBooks() {
			SharedPreferences preinstbooks = getApplication().getSharedPreferences("pre_installed_books", Context.MODE_PRIVATE);
			Map<String, ?> book_entries = preinstbooks.getAll();
			Vector<String> prebooks = new Vector<>();
			String srootbooks = appDirs.getValue().getExternalBooksDir();
			for (Map.Entry<String, ?> entry : book_entries.entrySet()) {
				Object val = entry.getValue();
				// Bit 0 set and bit 1 clear selects an entry. A stored 1 gives 1 & 3 = 1 and is
				// sent, and it is afterwards rewritten as 1 | 2 = 3, so 3 & 3 = 3 skips it on the
				// next scan.
				if (val != null && val instanceof Integer && (((Integer) val & 3) == 1)) {
					prebooks.add(srootbooks + "/" + entry.getKey());
				}
			}
			if (prebooks.isEmpty())
				return;
			// If the database call fails, the flags are left unchanged, so the same files are
			// tried again after the next scan.
			try {
				JniDbServer.getInstance().booksWasPreinstalled(prebooks);
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
			SharedPreferences.Editor editor = preinstbooks.edit();
			for (String pri : prebooks) {
				// Recovers the preference key from the full path as the part after the last slash.
				String fname = pri.substring(pri.lastIndexOf('/') + 1);
				int mask = preinstbooks.getInt(fname, 1);
				editor.putInt(fname, mask | 2);
			}
			editor.commit();
		}

		@Override
		public void onFileWasScanned(String filePath, long id, int statusCode, String statusMessage, int scanFileError) throws RemoteException {
			// The result belongs to mFileInScan, the job checkSingleFilesScan sent last.
			// scanFileError is an index into ScanFileError's entries, and an index outside them
			// throws from the list.
			setScannerState(ScannerState.NO_WORK);
			ScanFileError error = ScanFileError.getEntries().get(scanFileError);
			BookAction event = mFileInScan;
			sendBroadcastFileScanCompleted(filePath, id, event, error);
			// The scan's result goes to the job (an auto-open job ends once the reader starts), then
			// the library's handling of a scanned book.
			if (statusCode != BookAction.STATUS_FINISH) event.reportError(-1, statusMessage);
			else if (!event.isAutoOpen()) event.reportFinished();
			BookUtils.onBookScanned(event);
			// A full scan held back while this file ran is started now. Otherwise the next queued
			// file is tried, and only when none is sent does the complete broadcast go out and the
			// binding close.
			if (sRescanAfterFinish) {
				mHandler.sendMessageDelayed(Message.obtain(mHandler, ReaderDataService.MSG_SCAN_DELAY, ReaderDataService.this), 0);
			} else if (!checkSingleFilesScan()) {
				Intent intent = new Intent("com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_COMPLETE");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				unbindScanner();
			}
			if (serviceInForegroundState) {
				serviceInForegroundState = false;
				stopForeground(true);
			}
		}

		// Reports any error other than None as a stats event and tells SingleFileScannerListener
		// with the job's storage and OPDS ids. It then broadcasts the database id and path of the
		// scanned file.
		private void sendBroadcastFileScanCompleted(String filePath, long id, BookAction event, ScanFileError error) {
			if (error != ScanFileError.None) {
				Reporter.sendEvent(new Events.Stat.ScanFileError(error.toString()));
			}
			SingleFileScannerListener singleFileScannerListener = KoinJavaComponent.get(SingleFileScannerListener.class);
			singleFileScannerListener.finish((int) event.getDbStorId(), event.getOpdsId(), id, error);

			Intent intent = new Intent("com.cyvevo.reader.bookscanner.action.SCANNER_SCAN_FILE_COMPLETED");
			intent.setPackage(getPackageName());
			intent.putExtra("com.cyvevo.reader.bookscanner.extra.SCANNER_SCAN_FILE_SCANNED", id);
			intent.putExtra("com.cyvevo.reader.bookscanner.extra.EXTRA_SCANNER_SCAN_FILE_PATH", filePath);
			sendBroadcast(intent);
		}
	};

	/**
	 * Does nothing when tryInitServiceReceivers left the connection null. The state moves to
	 * INITIALIZED_BINDER before binding, and the remote handle only appears later in
	 * onServiceConnected. An IllegalStateException from bindService is printed and the state stays
	 * there.
	 */
	private void bindToScanner() {
		if (mScannerServiceConnection == null) {
			return;
		}
		setScannerState(ScannerState.INITIALIZED_BINDER);
		Intent intent = new Intent(this, BookScannerService.class);
		try {
			bindService(intent, mScannerServiceConnection, Context.BIND_AUTO_CREATE);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlinks the death recipient and clears the remote under the lock first, so the handler and
	 * callbacks see no scanner from then on. An unbindService failure is only logged. The state
	 * ends at NO_INIT, so the next request binds again.
	 */
	private void unbindScanner() {
	    if (mScannerServiceConnection == null){
	        return;
        }
		synchronized (mScannerServiceDeathRecipientLocker) {
			if (mScannerServiceCommandRemote != null) {
				try {
					mScannerServiceCommandRemote.asBinder().unlinkToDeath(mScannerServiceDeathRecipient, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			mScannerServiceCommandRemote = null;
		}
		try {
			unbindService(mScannerServiceConnection);
		} catch (Exception ex) {
			com.cyvevo.books.Log.e("scanner", "unbindScanner--\n" + ex);
		}
		setScannerState(ScannerState.NO_INIT);
	}

	/**
	 * Hands the head of mSingleFilesWaitScan to an idle scanner. Returns false when the queue is
	 * empty, the scanner is busy or the polled job is null. Otherwise it returns true, even when
	 * no scanner is bound and nothing was sent, which keeps callers from unbinding. push adds at
	 * the head and poll takes from it, so with files A then B queued, B is scanned first.
	 */
	private synchronized boolean checkSingleFilesScan() {
		if (mSingleFilesWaitScan.isEmpty() || ScannerState.isWork(sScannerState)) {
			return false;
		}
		synchronized (mScannerServiceDeathRecipientLocker) {
			if (mScannerServiceCommandRemote != null) {
				BookAction event = mSingleFilesWaitScan.poll();
				if (event == null) {
					return false;
				}
				// Recorded before sending so onFileWasScanned can pair the result with this job.
				mFileInScan = event;

				setScannerState(ScannerState.WORK_FILE_SCAN);
				String errorString = null;
				try {
					event.reportStarted();
					// The job travels as a Java-serialized byte array. A failure while serializing
					// or calling the scanner is reported on the job with code -1.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					ObjectOutputStream out = new ObjectOutputStream(bos);
					out.writeObject(event);
					out.close();
					mScannerServiceCommandRemote.scanFile(GlobalUtils.getDatabaseFile(), bos.toByteArray());
				} catch (Exception ex) {
					errorString = "Scanner error: " + ex.getMessage();
					com.cyvevo.books.Log.e(TAG, "_onScanFile Error: " + ex.getMessage());
				}
				if (errorString != null) {
					event.reportError(-1, errorString);
				}
			}
		}
		return true;
	}

	/**
	 * Shared by all instances of this class and written only through setScannerState. NO_INIT
	 * means unbound, and scan requests bind first in that state.
	 */
	private static ScannerState sScannerState = ScannerState.NO_INIT;
	private static boolean sRescanAfterFinish;
	/**
	 * Stays null when tryInitServiceReceivers bails out, which turns bindToScanner and
	 * unbindScanner into no-ops.
	 */
	private ServiceConnection mScannerServiceConnection;
	private ScannerServiceCommand mScannerServiceCommandRemote;
	private IBinder.DeathRecipient mScannerServiceDeathRecipient;
	/**
	 * Single-file jobs waiting for the scanner. It is a concurrent deque because onStartCommand
	 * and the scanner callbacks both push to and poll from it.
	 */
	private final Deque<BookAction> mSingleFilesWaitScan = new LinkedBlockingDeque<>();
	/** The file handed to the scanner last, whose result onFileWasScanned gets. */
	private volatile BookAction mFileInScan;
	/**
	 * Released under its own monitor by releaseThumbCache.
	 */
	private final PbrlObjectsCache mThumbCache = new PbrlObjectsCache();
	private final ReaderDataServiceHandler mHandler = new ReaderDataServiceHandler(this);
	private boolean serviceReceiversWasInitialized = false;
	/**
	 * Guards every write of mScannerServiceCommandRemote and the link and unlink of the death
	 * recipient.
	 */
	private final Object mScannerServiceDeathRecipientLocker = new Object();

	/**
	 * The connection is created only in the "com.cyvevo.reader" process and only without an
	 * initialization error. Otherwise it stays null, and bindToScanner and unbindScanner do
	 * nothing. Each onStartCommand retries this until it succeeds.
	 */
	private void tryInitServiceReceivers() {
		if (serviceReceiversWasInitialized) return;

		if (GlobalUtils.getInitializationError() != null) {
			com.cyvevo.books.Log.e(TAG, "initialization error, ignoring service creation");
			mScannerServiceDeathRecipient = null;
			mScannerServiceConnection = null;
			return;
		}

		if (!Objects.equals(GlobalUtils.getMyProcessName(), "com.cyvevo.reader")) {
			com.cyvevo.books.Log.e(TAG, "instantiating not in dataholder process!!! process: " + GlobalUtils.getMyProcessName());
			mScannerServiceDeathRecipient = null;
			mScannerServiceConnection = null;
			return;
		}

		// Runs when the scanner process dies. It drops the dead remote and sets INITIALIZED_BINDER
		// rather than NO_INIT, since the service connection is still registered. It also cancels
		// any pending scan start.
		mScannerServiceDeathRecipient = () -> {
			synchronized (mScannerServiceDeathRecipientLocker) {
				if (mScannerServiceCommandRemote != null) {
					try {
						mScannerServiceCommandRemote.asBinder().unlinkToDeath(mScannerServiceDeathRecipient, 0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				mScannerServiceCommandRemote = null;
			}
			setScannerState(ScannerState.INITIALIZED_BINDER);
			mHandler.removeMessages(MSG_SCAN_DELAY);
		};

		mScannerServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Disconnection sets NO_INIT, so the next scan or file request calls bindToScanner
				// again.
				setScannerState(ScannerState.NO_INIT);
				synchronized (mScannerServiceDeathRecipientLocker) {
					if (mScannerServiceCommandRemote != null) {
						try {
							mScannerServiceCommandRemote.asBinder().unlinkToDeath(mScannerServiceDeathRecipient, 0);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					mScannerServiceCommandRemote = null;
				}
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				synchronized (mScannerServiceDeathRecipientLocker) {
					try {
						// A linkToDeath failure is only printed; the remote is still stored and
						// the callback still registered.
						binder.linkToDeath(mScannerServiceDeathRecipient, 0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					mScannerServiceCommandRemote = ScannerServiceCommand.Stub.asInterface(binder);
					try {
						mScannerServiceCommandRemote.setIpcScannerCallback(mIpcScannerCallbackBinder);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				setScannerState(ScannerState.NO_WORK);

				// Queued single files go first, but only when no full scan had recorded a current
				// file. Otherwise a full scan is scheduled, 5000 ms later if sSendedWaitScannerCmd
				// was set, else at once.
				if (!mSingleFilesWaitScan.isEmpty() && sData.get("scan.filePath") == null) {
					checkSingleFilesScan();
				} else {
					mHandler.resendMessageDelayed(ReaderDataService.MSG_SCAN_DELAY, null, sSendedWaitScannerCmd ? 5000 : 0);
					sSendedWaitScannerCmd = false;
				}
			}
		};

		com.cyvevo.books.Log.d(TAG, "ServiceReceiversWasInitialized Successfully");
		serviceReceiversWasInitialized = true;
	}

	@Override
	public void onCreate() {
		com.cyvevo.books.Log.d(TAG, "onCreate");
		tryInitServiceReceivers();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		com.cyvevo.books.Log.d(TAG, "onStartCommand " + intent);
		tryInitServiceReceivers();
		if (intent != null) {
			// The foreground start comes before the checks below, so it happens even when they end
			// the command early.
			if (intent.getBooleanExtra(START_FOREGROUND_PARAM, false)) {
				startForegroundService();
			}
		}
		// Without a completed setup or a current user, the whole process exits instead of serving
		// the command.
		if (GlobalUtils.getInitializationError() != null || GlobalUtils.getCurrentUser() == null) {
			com.cyvevo.books.Log.e(TAG, "initialization error, ignoring onStartCommand");
			System.exit(-1);
			return Service.START_NOT_STICKY;
		}
		if (!Objects.equals(GlobalUtils.getMyProcessName(), "com.cyvevo.reader")) {
			com.cyvevo.books.Log.e(TAG, "onStartCommand not in dataholder process!!!\n" + "process: " + GlobalUtils.getMyProcessName() + "\n" + "intent: "
					+ intent.toString());
			return Service.START_NOT_STICKY;
		}
		String action = intent == null ? null : intent.getAction();
		if (action == null) {
			return Service.START_NOT_STICKY;
		}

		if ("com.cyvevo.reader.bookscanner.action.SCANNER_SCAN_FILE".equals(action)) {
			// A pending full-scan start is cancelled so the single file runs first. A job passed
			// in the intent is marked waiting; otherwise a new scan job is built for the path with
			// zero ids.
			Uri pathUri = intent.getData();

			if (pathUri != null) {
				String path = pathUri.getPath();

				mHandler.removeMessages(MSG_SCAN_DELAY);
				BookAction event = (BookAction) intent.getSerializableExtra("com.cyvevo.reader.bookscanner.extra.SCANNER_SCAN_FILE_ACTION");
				if (event != null) {
					event.reportWaiting();
				} else {
					event = BookAction.createNewScanAction(0, 0, 0, path, null);
				}

				mSingleFilesWaitScan.push(event);

				// When unbound, binding leads to onServiceConnected, which starts the queue.
				// Otherwise the queue is tried now; if the scanner is busy, the finish callbacks
				// try it again.
				if (sScannerState == ScannerState.NO_INIT) {
					bindToScanner();
				} else {
					checkSingleFilesScan();
				}
			}
		} else if ("com.cyvevo.reader.bookscanner.action.SCANNER_SCAN".equals(action)
				|| "com.cyvevo.reader.bookscanner.action.SCANNER_RESCAN_FORCE".equals(action)) {
			// A repeated scan request while one is already pending is delayed
			boolean delayScan = !"com.cyvevo.reader.bookscanner.action.SCANNER_SCAN".equals(action) || sSendedWaitScannerCmd;
			// The recorded file path is dropped, so the next startScan is given null.
			sData.remove("scan.filePath");
			mHandler.removeMessages(MSG_SCAN_DELAY);
			if (sScannerState == ScannerState.NO_INIT) {
				bindToScanner();
			} else {
				synchronized (mScannerServiceDeathRecipientLocker) {
					if (mScannerServiceCommandRemote != null) {
						// A forced rescan stops the scanner, waits 500 ms and then kills the
						// scanner process by name if it is still found. The death recipient then
						// clears the remote.
						if ("com.cyvevo.reader.bookscanner.action.SCANNER_RESCAN_FORCE".equals(action)) {
							try {
								mScannerServiceCommandRemote.killForce();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							int pid = GlobalUtils.getProcessPIDByName("com.cyvevo.reader:scanner");
							if (pid > 0) {
								android.os.Process.killProcess(pid);
							}
						} else {
							try {
								// On this branch the action is SCANNER_SCAN, so delayScan equals
								// the current flag: a set flag gives 5000 ms and stays set, while
								// a clear one gives an immediate start.
								sSendedWaitScannerCmd = delayScan;
								mHandler.resendMessageDelayed(MSG_SCAN_DELAY, null, delayScan ? 5000 : 0);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						// The state is not NO_INIT but the remote is gone, as after the death
						// recipient ran, so a fresh bind is needed.
						mHandler.removeMessages(MSG_SCAN_DELAY);
						bindToScanner();
					}
				}
			}
		} else if ("com.cyvevo.reader.books.action.GET_BOOKINFO_APPW".equals(action)) {
			handleAppwIntent(intent);
		} else if ("com.cyvevo.reader.intent.action.RESTORE_DB".equals(action) || "com.cyvevo.reader.intent.action.IMPORT_DB".equals(action)) {
			// The data URI must name an existing file; otherwise nothing is done.
			File inFile = new File(intent.getData().getPath());
			if (!inFile.exists()) {
				return Service.START_NOT_STICKY;
			}
			GlobalUtils.autoQuitOurProcesses(false, false);
			// RESTORE replaces the database. It closes it, deletes the books files beside it, the
			// sync backup and both caches, and creates a fresh database with migrateDB before
			// importing. IMPORT only imports into the existing database.
			if ("com.cyvevo.reader.intent.action.RESTORE_DB".equals(action)) {
				JniDbServer.getInstance().closeDb();
				deleteOldDb(GlobalUtils.getDatabaseFile(), "books.db");
				GlobalUtils.deleteFilesRecursivly(new File(GlobalUtils.getSyncBackupDir(GlobalUtils.getCurrentUser())));
				GlobalUtils.deleteFilesRecursivly(GlobalUtils.getApplication().getCacheDir());
				GlobalUtils.deleteFilesRecursivly(GlobalUtils.getApplication().getExternalCacheDir());
				if (!GlobalUtils.migrateDB(GlobalUtils.getDatabaseFile(), true)) {
					com.cyvevo.books.Log.e(TAG, "Cannot create DB file");
					// A failed migration skips the import, but the app is still restarted below.
					inFile = null;
				}
			}
			try {
				if (inFile != null) {
					JniDbServer.importBooks(GlobalUtils.getDatabaseFile(), inFile.getAbsolutePath());
				}
			} catch (Exception e) {
				com.cyvevo.books.Log.e(TAG, e, "Cannot restore from backup file " + inFile);
			}
			// the app-wide list of collections is read again from the restored database
			CollectionInfo.syncWithCloud();

			// The app restarts from StartActivity in a cleared task, and the scanner service is
			// relaunched, so both reopen on the new data.
			Intent startmain = new Intent(Intent.ACTION_MAIN);
			startmain.setClassName(getPackageName(), "com.cyvevo.reader.StartActivity");
			startmain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(startmain);
			GlobalUtils.relaunchBookscannerServiceForce(this);

		} else if ("com.cyvevo.reader.intent.action.EXPORT_DB".equals(action)) {
			// The outcome goes to the settings activity as the "result" extra, together with the
			// original URI.
			File outFile = new File(intent.getData().getPath());
			boolean exportSuccess = false;
			try {
				exportSuccess = JniDbServer.exportBooks(GlobalUtils.getDatabaseFile(), outFile.getAbsolutePath());
			} catch (Exception e) {
				com.cyvevo.books.Log.e(TAG, e, "Cannot export to backup file " + outFile);
			}
			Intent resultIntent = new Intent("com.cyvevo.reader.intent.action.EXPORT_DB_RESULT");
			resultIntent.setData(intent.getData());
			resultIntent.putExtra("result", exportSuccess);
			resultIntent.setComponent(new ComponentName(GlobalUtils.getApplication(), "com.cyvevo.bookshelf.ui.settings.SettingsActivity"));
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			GlobalUtils.getApplication().startActivity(resultIntent);
		}
		return Service.START_NOT_STICKY;
	}

	private void startForegroundService() {
		// Uses a channel of its own and notification id 2, apart from the widget path's channel
		// and id 1. A startForeground failure is only printed, while serviceInForegroundState is
		// already true.
		final String CHANNELID = "ForegroundServiceChannel";
		final String CHANNELNAME = "PelriRa Data Service";
		createNotificationChannel(CHANNELID, CHANNELNAME);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNELID).setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_notification_small).setContentTitle("Book scanner");
		Notification notification = notificationBuilder.build();
		serviceInForegroundState = true;
		try {
			startForeground(2, notification);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
	}

	/**
	 * Deletes every regular file in the database's folder whose name starts with the prefix cut at
	 * its first dot. "books.db" gives "books", so books.db and any other file starting with
	 * "books" goes. A prefix starting with a dot is used whole, and a null listing deletes
	 * nothing.
	 */
	private void deleteOldDb(String dbPathname, String dbPrefix) {
		int pos = dbPrefix.indexOf('.');
		if (pos > 0) {
			dbPrefix = dbPrefix.substring(0, dbPrefix.indexOf('.'));
		}
		File workdir = new File(dbPathname).getParentFile();
		File[] files = workdir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isFile() && file.getName().startsWith(dbPrefix)) {
				file.delete();
			}
		}
	}

	/**
	 * Unbinds only when a binding may exist, then empties the thumbnail cache.
	 */
	private void clearResources() {
		if (sScannerState != ScannerState.NO_INIT) {
			unbindScanner();
		}
		releaseThumbCache();
	}

	private void releaseThumbCache() {
		synchronized (mThumbCache) {
			mThumbCache.flash();
			mThumbCache.release();
		}
	}

	@Override
	public void onDestroy() {
		com.cyvevo.books.Log.d(TAG, "onDestroy");
		// Clean-up runs only in the data-holder process.
		if (!Objects.equals(GlobalUtils.getMyProcessName(), "com.cyvevo.reader")) {
			return;
		}
		clearResources();
		super.onDestroy();
	}

	/**
	 * Only the three actions below yield a binder, and only without the PendingIntent extra. Every
	 * other case that reaches the end throws.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		final String action = intent.getAction();
		PendingIntent piDbNoConnection = null;
		if (intent.hasExtra("pi_db_no_connection")) {
			piDbNoConnection = intent.getParcelableExtra("pi_db_no_connection");
			intent.removeExtra("pi_db_no_connection");
		}
		// With storage not writable, a provided PendingIntent is fired and the service stops once
		// it finishes, or at once if it was cancelled; without one the service just stops. Either
		// way the client gets a null binder.
		if (!GlobalUtils.isDbStorageWritable()) {
			if (piDbNoConnection != null) {
				try {
					piDbNoConnection.send(0, new PendingIntent.OnFinished() {
						@Override
						public void onSendFinished(PendingIntent pending, Intent intent, int rcode, String data, Bundle extras) {
							stopSelf();
						}
					}, mHandler);
				} catch (PendingIntent.CanceledException ex) {
					stopSelf();
				}
				return null;
			} else {
				stopSelf();
				return null;
			}
		} else if (piDbNoConnection == null) {
			if ("com.cyvevo.reader.books.action.BIND_DATA_HOLDER".equals(action)) {
				return mDataHolderBinder;
			} else if ("com.cyvevo.reader.books.action.BIND_SCANNER_CLIENT_CALLBACK".equals(action)) {
				return mScanInfoClientBinder;
			} else if ("com.cyvevo.reader.books.action.BIND_BOOK_REQUEST".equals(action)) {
				return mBooksRequestBinder;
			}
		} else {
			piDbNoConnection.cancel();
		}
		throw new IllegalStateException(getClass().getName() + " not found need binder");
	}

	/**
	 * A plain static write with no lock; readers on other threads may see the change late.
	 */
	private static void setScannerState(ScannerState value) {
		sScannerState = value;
	}

	private void sendAlarmForNextScan() {
	}

	/**
	 * Called on each foreground start; creating a channel with an id that already exists does not
	 * add a second one.
	 */
	private NotificationChannel createNotificationChannel(String id, String name) {
		NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_NONE);
		NotificationManager service = getSystemService(NotificationManager.class);
		service.createNotificationChannel(notificationChannel);
		return notificationChannel;
	}

	/**
	 * Fills the cover provider's rows for one widget component from a filtered book list, then
	 * broadcasts the caller's READY_INTENT. It runs in the foreground below Android 12 unless FG
	 * is false, and the finally block leaves the foreground, also on early returns.
	 */
	private synchronized void handleAppwIntent(Intent intent) {
		boolean fg = intent.getBooleanExtra("FG", true) && Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
		if (fg) {
			createNotificationChannel("pbdata", "PelriRa Data Service");
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "pbdata");
			builder.setAutoCancel(true);
			builder.setSmallIcon(R.drawable.sa_ic_statusbar_sync_ok);
			builder.setContentTitle("Preparing images for widgets");
			startForeground(1, builder.build());
		}
		try {
			SortFilterState sfs = intent.getParcelableExtra("SFS");
			int pageNo = intent.getIntExtra("PAGE_NO", 1);
			int count = intent.getIntExtra("COUNT", -1);
			// Without a SortFilterState or COUNT, nothing is written and no ready broadcast is
			// sent.
			if (sfs == null || count == -1) {
				return;
			}
			// Pages add up, so rows for pages 1 through pageNo are kept. With COUNT 10 and PAGE_NO
			// 2 the first 20 ids are kept; 35 matching ids make availableCount 35, while 12 leave
			// it at 20.
			int availableCount = count * pageNo;
			long[] bookIds = JniDbServer.getInstance().getBookIds(sfs);
			if (bookIds != null && bookIds.length > availableCount) {
				availableCount = bookIds.length;
				long[] b = new long[count * pageNo];
				System.arraycopy(bookIds, 0, b, 0, count * pageNo);
				bookIds = b;
			}
			BookT[] bookInfo = BookT.getBooks(bookIds);
			if (bookInfo == null || bookInfo.length == 0) {
				return;
			}
			// Stops when the requested page starts past the end. With COUNT 10, PAGE_NO 3 and 15
			// books, 15 + 10 - 30 = -5, so nothing is written.
			if (pageNo > 1 && bookInfo.length + count - count * pageNo <= 0) {
				return;
			}
			// Books still in bookSet after the cursor pass have no row yet and are inserted below.
			HashSet<BookT> bookSet = new HashSet<>(Arrays.asList(bookInfo));
			ComponentName componentName = intent.getParcelableExtra("COMPONENT");
			ContentResolver contentResolver = getContentResolver();
			try (Cursor c = contentResolver.query(CoverProvider.DATA_URI, null, "component_name = ?", new String[] { componentName
					.flattenToString() }, null);) {
				if (c != null) {
					int idIndex = c.getColumnIndex("_id");
					int bookIdIndex = c.getColumnIndex("book_id");
					c.getColumnIndex("cover_path");
					int timeOpenedIndex = c.getColumnIndex("time_opened");
					int progressIndex = c.getColumnIndex("progress");
					if (c.moveToFirst()) {
						do {
							long bid = c.getLong(bookIdIndex);
							BookT foundBook = null;
							for (BookT b : bookInfo) {
								if (b.getId() == bid) {
									foundBook = b;
									bookSet.remove(b);
									break;
								}
							}
							if (foundBook != null) {
								ContentValues cv = null;
								// Only changed columns are written; an unchanged row gets no
								// update.
								if (c.getLong(timeOpenedIndex) != foundBook.getTimeOpened()) {
									cv = new ContentValues();
									cv.put("time_opened", foundBook.getTimeOpened());
								}
								int oldProgress = c.getInt(progressIndex);
								// Progress is stored as a percent clamped to 0..100: 0.456 gives
								// 46, and 1.2 gives 120, which is cut to 100.
								int pr = Math.round(foundBook.getReadProgress() * 100.0f);
								pr = Math.max(0, Math.min(100, pr));
								if (pr != oldProgress) {
									if (cv == null) {
										cv = new ContentValues();
									}
									cv.put("progress", pr);
								}
								if (cv != null) {
									contentResolver.update(CoverProvider.DATA_URI, cv, "component_name = ? AND book_id = ?",
											new String[] { componentName.flattenToString(), Long.toString(bid) });
								}
							} else {
								// The book is no longer in the list, drop its widget entry
								contentResolver.delete(CoverProvider.DATA_URI, "_id = ?", new String[] { Long.toString(c.getLong(idIndex)) });
							}
						} while (c.moveToNext());
					}
				}
				for (BookT b : bookSet) {
					ContentValues cv = new ContentValues();
					cv.put("book_id", b.getId());
					String author = b.getAuthor();
					if (author != null) {
						cv.put("author", author);
					}
					String title = b.getTitle();
					if (title != null) {
						cv.put("title", title);
					}
					String[] paths = b.getLocalFsPaths();
					if (paths != null && paths.length > 0) {
						cv.put("book_filepath", paths[0]);
					}
					cv.put("component_name", componentName.flattenToString());
					cv.put("time_opened", b.getTimeOpened());
					int pr = Math.round(b.getReadProgress() * 100.0f);
					pr = Math.max(0, Math.min(100, pr));
					cv.put("progress", pr);
					contentResolver.insert(CoverProvider.DATA_URI, cv);
				}
				// READY_INTENT must be present; a missing one throws at putExtra, which the catch
				// logs, so no broadcast goes out.
				CoverProvider.Prefs.write(contentResolver, "PARAM_AVAILABLE_COUNT", String.valueOf(availableCount));
				intent = intent.getParcelableExtra("READY_INTENT");
				intent.putExtra("PAGE_NO", pageNo);
				sendBroadcast(intent);
			}
		} catch (Exception ex) {
			Log.w("@appw", "exception", ex);
		} finally {
			if (fg) stopForeground(true);
		}
	}

	/**
	 * Same as the full overload with the first page requested.
	 */
	public static Intent createBookInfoAppwIntent(Context context, Intent readyIntent, SortFilterState sfs, int count, boolean fg, ComponentName comp) {
		return createBookInfoAppwIntent(context, readyIntent, sfs, count, fg, comp, 1);
	}

	/**
	 * Builds the explicit intent that handleAppwIntent reads; a null sfs makes the service ignore
	 * the request.
	 */
	public static Intent createBookInfoAppwIntent(Context context, Intent readyIntent, SortFilterState sfs, int count, boolean fg, ComponentName comp,
			int initialPage) {
		Intent i = new Intent("com.cyvevo.reader.books.action.GET_BOOKINFO_APPW");
		i.setClass(context, ReaderDataService.class);
		i.putExtra("READY_INTENT", readyIntent);
		i.putExtra("SFS", sfs);
		i.putExtra("COUNT", count);
		i.putExtra("FG", fg);
		i.putExtra("COMPONENT", comp);
		i.putExtra("PAGE_NO", initialPage);
		return i;
	}

}
