package com.cyvevo.bookshelf.lib;

import android.content.Context;
import android.content.Intent;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.data.library.FileR;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import org.koin.java.KoinJavaComponent;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import core.proto.ProtoItem;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * One job on a book (scan, download, upload, delete ...) and its state. Each report changes the
 * state, goes to the job's observable and is broadcast as {@link #BOOK_ACTION_UPDATE} with the
 * action as the extra "event". The action travels to the scanner process serialized, so the
 * account and the observable stay behind.
 */
public class BookAction implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String BOOK_ACTION_UPDATE = "com.cyvevo.reader.intent.action.BOOK_ACTION_UPDATE";

	/** Progress (and a notification) are shown. */
	public static final int FLAG_NOTIFY = 1;
	/** The file is scanned into the library when it is there. */
	public static final int FLAG_AUTO_SCAN = 2;
	/** The book opens when the job ends. */
	public static final int FLAG_AUTO_OPEN = 4;
	/** The file is a store sample. */
	public static final int FLAG_SAMPLE = 8;

	public enum Action {
		SCAN,
		HTTPS_DOWNLOAD,
		CLOUD_DOWNLOAD,
		CLOUD_UPLOAD,
		CLOUD_DELETE,
		LOCAL_DELETE,
		RELOADED,
		STORE_PURCHASED,
		GENERIC
	}

	public enum Status {
		CREATED,
		WAITING,
		CONNECTING,
		STARTED,
		PROGRESS,
		FINISH,
		ERROR,
		CANCEL
	}

	public static final int STATUS_FINISH = Status.FINISH.ordinal();
	public static final int STATUS_ERROR = Status.ERROR.ordinal();

	private static final AtomicLong sNextId = new AtomicLong(1);

	private final long actionId = sNextId.getAndIncrement();
	private final Action action;
	private volatile Status status = Status.CREATED;
	private int flags;
	private long bookId;
	private long metaBookId;
	private long db_stor_id;
	private String bookTitle;
	private String url;
	private String mime;
	private String file;
	private String opdsId;
	private String[] headers;
	private FileR cloudFile;
	private byte[] scanUpdate;

	public transient BaseCloudAccount account;
	public long progress_current;
	public long progress_total;
	public int error_code;
	public String error_message;

	private transient Subject<BookAction> subject;

	private BookAction(long bookId, BaseCloudAccount account, Action action, int flags) {
		this.bookId = bookId;
		this.account = account;
		this.action = action;
		this.flags = flags;
		if (account != null) {
			db_stor_id = account.getDbStoreID();
		}
	}

	public static BookAction createNewAction(long bookId, Action action, int flags) {
		return new BookAction(bookId, null, action, flags);
	}

	public static BookAction createNewAction(long bookId, BaseCloudAccount account, Action action, int flags) {
		return new BookAction(bookId, account, action, flags);
	}

	public static BookAction createNewAction(BookT book, BaseCloudAccount account, Action action, int flags) {
		BookAction a = new BookAction(book != null ? book.getId() : 0L, account, action, flags);
		if (book != null) {
			a.bookTitle = book.getTitle();
		}
		return a;
	}

	/** An action on an account of the older cloud screens: its store in the book database. */
	public static BookAction createNewAction(long bookId, com.cyvevo.cloud.CloudAccount account, Action action, int flags) {
		return createNewAction(bookId, baseAccount(account), action, flags);
	}

	public static BookAction createNewAction(BookT book, com.cyvevo.cloud.CloudAccount account, Action action, int flags) {
		return createNewAction(book, baseAccount(account), action, flags);
	}

	private static BaseCloudAccount baseAccount(com.cyvevo.cloud.CloudAccount account) {
		return account != null ? CloudAccountsStorage.getInstance().findAccountByStoreName(account.getDbStoreName()) : null;
	}

	/** An action for a store book known by its catalog entry id. */
	public static BookAction createNewAction(String opdsId, Action action, int flags) {
		BookAction a = new BookAction(0L, null, action, flags);
		a.opdsId = opdsId;
		return a;
	}

	/** The scan of one file that no other job asked for. */
	public static BookAction createNewScanAction(long bookId, long dbStorId, int flags, String file, String opdsId) {
		BookAction a = new BookAction(bookId, null, Action.SCAN, flags);
		a.db_stor_id = dbStorId;
		a.file = file;
		a.opdsId = opdsId;
		return a;
	}

	private synchronized Subject<BookAction> subject() {
		if (subject == null) {
			subject = BehaviorSubject.create();
		}
		return subject;
	}

	/** The reports of this job; it completes on finish and fails on error. */
	public Observable<BookAction> getObservable() {
		return subject();
	}

	private void report(Status s) {
		status = s;
		Subject<BookAction> sub = subject();
		if (s == Status.ERROR) {
			sub.onError(new Exception(error_message != null ? error_message : "Error " + error_code));
		} else {
			sub.onNext(this);
			if (s == Status.FINISH) {
				sub.onComplete();
			}
		}
		try {
			Context ctx = KoinJavaComponent.get(Context.class);
			ctx.sendBroadcast(new Intent(BOOK_ACTION_UPDATE).setPackage(ctx.getPackageName()).putExtra("event", this));
		} catch (RuntimeException e) {
			// no application context yet: the observable carries the report alone
		}
	}

	public void reportWaiting() {
		report(Status.WAITING);
	}

	public void reportStarted() {
		report(Status.STARTED);
	}

	public void reportProgress(long current, long total) {
		progress_current = current;
		progress_total = total;
		report(Status.PROGRESS);
	}

	public void reportFinished() {
		report(Status.FINISH);
	}

	public void reportError(int code, String message) {
		error_code = code;
		error_message = message;
		report(Status.ERROR);
	}

	/** Readies the scan of the downloaded file (GlobalUtils.scanFile runs it); {@code update} is written to the new book. */
	public void startScanAction(ProtoItem update) {
		scanUpdate = update != null ? ProtoItem.toByteArray(update) : null;
	}

	/** What {@link #startScanAction} was given, for the scanner. */
	public ProtoItem getScanUpdate() {
		try {
			return scanUpdate != null ? ProtoItem.parseFrom(scanUpdate) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public long getActionId() {
		return actionId;
	}

	public Action getAction() {
		return action;
	}

	public Status getStatus() {
		return status;
	}

	public long getBookId() {
		return bookId;
	}

	public long getMetaBookId() {
		return metaBookId;
	}

	public void setMetaBookId(long metaBookId) {
		this.metaBookId = metaBookId;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public long getDbStorId() {
		return db_stor_id;
	}

	public void setDb_stor_id(long db_stor_id) {
		this.db_stor_id = db_stor_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getOpdsId() {
		return opdsId;
	}

	public void setOpdsId(String opdsId) {
		this.opdsId = opdsId;
	}

	public String[] getHeaders() {
		return headers;
	}

	/** Name and value pairs, one after the other. */
	public void setHeaders(String[] headers) {
		this.headers = headers;
	}

	public FileR getCloudFile() {
		return cloudFile;
	}

	public void setCloudFile(FileI cloudFile) {
		this.cloudFile = (FileR) cloudFile;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlag(int flag) {
		flags |= flag;
	}

	public void resetFlag(int flag) {
		flags &= ~flag;
	}

	public boolean isAutoScan() {
		return (flags & FLAG_AUTO_SCAN) != 0;
	}

	public boolean isAutoOpen() {
		return (flags & FLAG_AUTO_OPEN) != 0;
	}

	public boolean isSample() {
		return (flags & FLAG_SAMPLE) != 0;
	}

	@Override
	public String toString() {
		return "BookAction{" + actionId + " " + action + " " + status + " book=" + bookId + "}";
	}
}
