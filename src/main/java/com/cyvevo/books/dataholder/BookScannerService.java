package com.cyvevo.books.dataholder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.BookAction;
import com.pelrira.core.system.scanner.ScanList;
import com.pelrira.core.system.scanner.ScanType;

import org.koin.java.KoinJavaComponent;

import core.proto.ProtoItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import libnative.common.data.ScanFileError;
import libnative.data.ScannerJNI;

/**
 * The book scanner (the :scanner process), driven by ReaderDataService through
 * ScannerServiceCommand. A scan walks the folders of the user's scan list (SCAN and BOOK entries,
 * less the SKIP folders in them) and adds the book files it finds to the database; progress goes back through the
 * IpcScannerCallback. Requests run one at a time on a worker thread.
 */
public class BookScannerService extends Service {
	private static final String TAG = "BookScannerService";

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private volatile IpcScannerCallback callback;
	private volatile boolean stopRequested;

	private final ScannerServiceCommand.Stub binder = new ScannerServiceCommand.Stub() {
		@Override
		public void setIpcScannerCallback(IpcScannerCallback cb) {
			callback = cb;
		}

		/** path (where a stopped scan was) is not needed: the native scan is one call and runs whole again. */
		@Override
		public void startScan(final String dbPath, final String path) {
			stopRequested = false;
			worker.execute(() -> scanFolders(dbPath));
		}

		@Override
		public void scanFile(final String dbPath, final byte[] bookAction) {
			worker.execute(() -> scanOneFile(dbPath, bookAction));
		}

		@Override
		public void stopScan() {
			stopRequested = true;
		}

		@Override
		public void killForce() {
			stopRequested = true;
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		worker.shutdownNow();
		super.onDestroy();
	}

	/** The folders to scan (the scan list's entries that are not skipped), or the skipped ones. */
	private static String[] scanDirs(boolean skipped) {
		ScanList scanList = KoinJavaComponent.get(ScanList.class);
		scanList.load();
		List<String> dirs = new ArrayList<>();
		for (Map.Entry<File, ScanType> e : scanList.getSortedScanList().entrySet()) {
			if ((e.getValue() == ScanType.SKIP) == skipped)
				dirs.add(e.getKey().getAbsolutePath());
		}
		return dirs.toArray(new String[0]);
	}

	private void scanFolders(String dbPath) {
		IpcScannerCallback cb = callback;
		try {
			if (cb != null)
				cb.fsScannerStart();
			String[] dirs = scanDirs(false);
			if (cb != null) {
				cb.fsScanEnd();
				cb.onStartedScan(dirs.length, 0);
			}
			long[] ids = stopRequested ? new long[0] : ScannerJNI.scanFolders0(dbPath, dirs, null, scanDirs(true));
			if (cb == null)
				return;
			if (ids == null) {
				cb.onScanError(-1);
			} else if (ids.length > 0) {
				cb.onFoundNewBooks(ids.length);
			}
			cb.onScanFinished();
		} catch (RemoteException ex) {
			Log.e(TAG, ex, "scanner callback lost");
		}
	}

	/**
	 * One file (a BookAction): its folder is scanned for files of its extension, the action's scan
	 * update (e.g. the store entry of a downloaded book) is written to the file's book, and the id of
	 * the file itself is reported (-1 when it was not added).
	 */
	private void scanOneFile(String dbPath, byte[] bookAction) {
		String path = null;
		long id = -1;
		int status = BookAction.STATUS_ERROR;
		String message = null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bookAction))) {
			BookAction action = (BookAction) in.readObject();
			path = action.getFile();
			File file = new File(path);
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			String[] exts = {dot >= 0 ? name.substring(dot + 1).toLowerCase() : name};
			long[] ids = ScannerJNI.scanFolders0(dbPath, new String[]{file.getParent()}, exts);
			if (ids != null) {
				for (long bookId : ids) {
					if (path.equals(JniDbServer.getInstance().getFilePathById(bookId))) {
						id = bookId;
						status = BookAction.STATUS_FINISH;
						ProtoItem update = action.getScanUpdate();
						if (update != null) {
							update.itemId = id;
							JniDbServer.getInstance().setBook(ProtoItem.toByteArray(update));
						}
						break;
					}
				}
			}
			if (id < 0)
				message = "Not a book: " + path;
		} catch (Exception ex) {
			message = "Scanner error: " + ex.getMessage();
		}
		IpcScannerCallback cb = callback;
		if (cb != null) {
			try {
				cb.onFileWasScanned(path, id, status, message, ScanFileError.None.ordinal());
			} catch (RemoteException ex) {
				Log.e(TAG, ex, "scanner callback lost");
			}
		}
	}
}
