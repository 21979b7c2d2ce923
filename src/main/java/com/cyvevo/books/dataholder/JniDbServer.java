/*
 * Wraps a native book database behind one process-wide instance: most queries first call
 * checkOpenDb, which opens the database on demand and re-arms an idle timer on the main-thread
 * handler that closes it again. The native handle and the parsed tag table are shared state
 * guarded by a fair ReentrantLock. Most public methods take that lock, re-check the handle and
 * then call one or more native methods with it. A book list is read in two stages:
 * prepareNewSelection builds a selection state from storages, filter, sort, search text and
 * collection, and only then are the ids fetched. Failures come back as null, false, 0 or an empty
 * string rather than as exceptions.
 */
package com.cyvevo.books.dataholder;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.dataholder.nano.Proto;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.lib.FilterOp;
import com.cyvevo.bookshelf.lib.FilterSetting;
import com.cyvevo.bookshelf.lib.FilterType;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.bookshelf.lib.SortType;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import core.proto.ProtoBuilder;
import core.proto.ProtoItem;
import core.proto.ProtoTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class JniDbServer {

	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private static final JniDbServer instance = new JniDbServer();
	/**
	 * Bound to the main looper, so the idle close runs on the main thread whichever thread made
	 * the last query.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single shared Runnable, so removeCallbacks in checkOpenDb can cancel the close that was
	 * posted before.
	 */
	private static final Runnable db_closer = new Runnable() {
		@Override
		public void run() {
			JniDbServer.getInstance().closeDb();
		}
	};

	/**
	 * Path of the open database file; set on open and cleared by closeDb.
	 */
	private String dbPath;
	/**
	 * Fair, so threads waiting for the database get it in the order they asked.
	 */
	private final ReentrantLock dbLock = new ReentrantLock(true);
	/**
	 * Native database handle; 0 means closed. Every native instance call except the static ones
	 * takes it.
	 */
	private long db_server_ptr;
	/**
	 * Tag table parsed when the database opens; null before it loads, after a failed load and
	 * after closeDb.
	 */
	private DbTags db_tags;

	public static JniDbServer getInstance() {
		return instance;
	}

	private JniDbServer() {
	}

	/**
	 * Each call cancels and reposts db_closer, so the database closes 300000 ms (five minutes)
	 * after the last call. Returns true when a handle exists, and false if openDb0 returns 0 or
	 * the wait for the lock is interrupted.
	 */
	private boolean checkOpenDb() {
		handler.removeCallbacks(db_closer);
		handler.postDelayed(db_closer, 300000);
		// Этот водопад - как бы защита от одновременно вызванных открывающих методов
		if (db_server_ptr != 0) {
			return true;
		}
		try {
			// An interrupt while waiting throws InterruptedException, which is caught below and
			// turned into false.
			dbLock.lockInterruptibly();
			// Checked again under the lock because another thread may have opened the database
			// while this one waited.
			if (db_server_ptr == 0) {
				dbPath = GlobalUtils.getDatabaseFile();
				db_server_ptr = openDb0(dbPath);
				if (db_server_ptr != 0) {
					try {
						// A failure to load or parse the tags is swallowed; the database stays
						// open with db_tags null, and getDbTags tries the load again later.
						db_tags = new DbTags(ProtoTable.parseFrom(loadDbTags0(db_server_ptr)));
					} catch (Exception e) {
					}
				}
				return db_server_ptr != 0;
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		} finally {
			// The lock is not held when lockInterruptibly threw, and unlock would then throw
			// IllegalMonitorStateException.
			if (dbLock.isHeldByCurrentThread()) {
				dbLock.unlock();
			}
		}
	}

	/**
	 * Runs on the main thread after the idle delay, and before the database file is deleted. Pointer
	 * and tags are cleared together, so the next checkOpenDb reopens the database and reloads the tags.
	 */
	public void closeDb() {
		try {
			dbLock.lockInterruptibly();
			dbPath = null;
			if (db_server_ptr != 0) {
				closeDb0(db_server_ptr);
				db_server_ptr = 0;
				db_tags = null;
			}
		} catch (Exception e) {
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * Returns the cached table without locking. Otherwise it loads and parses the tags under the
	 * lock and caches them, or returns null on any exception. It neither opens the database nor
	 * resets the idle timer.
	 */
	public DbTags getDbTags() {
		if (db_tags != null) {
			return db_tags;
		}
		try {
			dbLock.lockInterruptibly();
			return db_tags = new DbTags(ProtoTable.parseFrom(loadDbTags0(db_server_ptr)));
		} catch (Exception e) {
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * The handle is checked again after the lock is taken, because db_closer can close the
	 * database between checkOpenDb and the lock. The same pattern is used by the queries below.
	 */
	public long[] getBookIds(SortFilterState sort_filter) {
		if (!checkOpenDb()) {
			return null;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return null;
			}
			// The selection is built and read within one hold of the lock, so no other query can
			// change the native selection state in between.
			if (!prepareNewSelection(sort_filter)) {
				return null;
			}
			return getBookIdsForSelectionState0(db_server_ptr);
		} catch (Exception e) {
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	public long[] getDirBookIds(String dirPath, long storageId) {
		if (!checkOpenDb()) {
			return null;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return null;
			}
			return getBookIdsForDir0(db_server_ptr, dirPath, storageId);
		} catch (Exception e) {
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	public long[] getCloudBookIds(long storageId) {
		if (!checkOpenDb()) {
			return null;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return null;
			}
			return getBookIdsForCloud0(db_server_ptr, storageId);
		} catch (Exception e) {
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * Returns 0 on any failure, which callers cannot tell apart from a hash with no book.
	 */
	public long getBookIdForHash(int hashType, String hash) {
		if (!checkOpenDb()) {
			return 0;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return 0;
			}
			return getBookIdForHash0(db_server_ptr, hashType, hash);
		} catch (Exception e) {
			return 0;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	public long[] getBookIdsForMeta(long metaID) {
		if (!checkOpenDb()) {
			return null;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return null;
			}
			return getBookIdsForMeta0(db_server_ptr, metaID);
		} catch (Exception e) {
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	public ProtoItem getBookProto(long id) {
		if (!checkOpenDb()) {
			return null;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return null;
			}
			// The native call returns the book as serialized bytes. A parse failure is caught and
			// gives null.
			return ProtoItem.parseFrom(getBookMsg0(db_server_ptr, id));
		} catch (Exception e) {
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * Each collection's info string holds "original\ndisplay". For example, "Sci\nScience fiction"
	 * gives original "Sci" and display "Science fiction". Ids with empty info are skipped, so the
	 * array can be shorter than the id list. A creation time of 0 or less selects the constructor
	 * without a time.
	 */
	public CollectionInfo[] getCollections() {
		if (!checkOpenDb()) {
			return null;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return null;
			}
			long[] ids = getCollections0(db_server_ptr);
			if (ids == null) {
				return null;
			}
			ArrayList<CollectionInfo> infos = new ArrayList<CollectionInfo>(ids.length);
			for (long id : ids) {
				String collection_info = getCollectionInfo0(db_server_ptr, id);
				long creation_time = getCollectionTime0(db_server_ptr, id);
				if (!TextUtils.isEmpty(collection_info)) {
					int delim_pos = collection_info.indexOf('\n');
					// Requiring delim_pos > 0 means that a string with no newline, or one that
					// starts with a newline, is used whole as both names.
					if (delim_pos > 0) {
						String display_name = collection_info.substring(delim_pos + 1);
						String original_name = collection_info.substring(0, delim_pos);
						if (creation_time > 0) {
							infos.add(new CollectionInfo(id, original_name, display_name, creation_time));
						} else {
							infos.add(new CollectionInfo(id, original_name, display_name));
						}
					} else {
						if (creation_time > 0) {
							infos.add(new CollectionInfo(id, collection_info, collection_info, creation_time));
						} else {
							infos.add(new CollectionInfo(id, collection_info, collection_info));
						}
					}
				}
			}
			return infos.toArray(new CollectionInfo[infos.size()]);
		} catch (Exception e) {
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * setCollectionName0 returns the id the collection was stored under, which may differ from id,
	 * and the info and time are read back with it. Unlike getCollections, the name is split at the
	 * newline only when creation_time > 0. Otherwise the whole string is both names. Empty info
	 * gives null.
	 */
	public CollectionInfo setCollection(long id, String name) {
		if (!checkOpenDb()) {
			return null;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return null;
			}
			long inserted_id = setCollectionName0(db_server_ptr, id, name);
			String collection_info = getCollectionInfo0(db_server_ptr, inserted_id);
			long creation_time = getCollectionTime0(db_server_ptr, inserted_id);
			if (TextUtils.isEmpty(collection_info)) {
				return null;
			}
			int delim_pos = collection_info.indexOf('\n');
			if (delim_pos > 0 && creation_time > 0) {
				String display_name = collection_info.substring(delim_pos + 1);
				String original_name = collection_info.substring(0, delim_pos);
				return new CollectionInfo(inserted_id, original_name, display_name, creation_time);
			} else if (creation_time > 0) {
				return new CollectionInfo(inserted_id, collection_info, collection_info, creation_time);
			} else {
				return new CollectionInfo(inserted_id, collection_info, collection_info);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	public boolean removeFromCollection(long collection_id, long book_id) {
		if (!checkOpenDb()) {
			return false;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return false;
			}
			// Negative ids are built-in collections held as tags on the book, written through
			// setBook0 with a one-tag ProtoItem. Positive ids are user collections kept by the
			// native code.
			switch ((int) collection_id) {
				case -1: {
					ProtoItem it = new ProtoBuilder(book_id).setTag(Proto.ID.DOC_IS_FAVORITE, false, true).build();
					return setBook0(db_server_ptr, MessageNano.toByteArray(it));
				}
				// Clearing the read status to "" takes the book out of whichever of -2, -3 or -4
				// it was in.
				case -2:
				case -3:
				case -4: {
					ProtoItem it = new ProtoBuilder(book_id).setTag(Proto.ID.DOC_READ_STATUS, "", true).build();
					return setBook0(db_server_ptr, MessageNano.toByteArray(it));
				}
				case -5: {
					// Setting the opened time to 0 takes the book out of -5, because the -5
					// selection filters on WAS_OPEND.
					ProtoItem it = new ProtoBuilder(book_id).setTag(Proto.ID.DOC_TIME_OPENED, 0L, true).build();
					return setBook0(db_server_ptr, MessageNano.toByteArray(it));
				}
				// Membership in -6 is not held in a tag, so there is nothing to remove.
				case -6: {
					return false;
				}

				case 0:
					return false;
				default: // User collection
					return removeFromCollection0(db_server_ptr, collection_id, book_id);
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	public boolean appendIntoCollection(long collection_id, long book_id) {
		if (!checkOpenDb()) {
			return false;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return false;
			}
			// Ids -1 to -4 write the same tag values that prepareNewSelection filters on for those
			// collections.
			switch ((int) collection_id) {
				case -1: {
					ProtoItem it = new ProtoBuilder(book_id).setTag(Proto.ID.DOC_IS_FAVORITE, true, true).build();
					return setBook0(db_server_ptr, MessageNano.toByteArray(it));
				}
				case -2: {
					ProtoItem it = new ProtoBuilder(book_id).setTag(Proto.ID.DOC_READ_STATUS, "reading", true).build();
					return setBook0(db_server_ptr, MessageNano.toByteArray(it));
				}
				case -3: {
					ProtoItem it = new ProtoBuilder(book_id).setTag(Proto.ID.DOC_READ_STATUS, "willread", true).build();
					return setBook0(db_server_ptr, MessageNano.toByteArray(it));
				}
				case -4: {
					ProtoItem it = new ProtoBuilder(book_id).setTag(Proto.ID.DOC_READ_STATUS, "haveread", true).build();
					return setBook0(db_server_ptr, MessageNano.toByteArray(it));
				}
				// -5 comes from the book having been opened, and -6 only changes the sort, so
				// neither can be added to directly.
				case -5: {
					return false;
				}
				case -6: {
					return false;
				}
				case 0:
					return false;
				default: // User collection
					return appendIntoCollection0(db_server_ptr, collection_id, book_id);
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	public boolean filesWereDeleted(long storageId, String stor_dir_path) {
		if (!checkOpenDb()) {
			return false;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return false;
			}
			return filesWereDeleted0(db_server_ptr, storageId, stor_dir_path);
		} catch (Exception e) {
			return false;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * Passes the fixed storage id 10 and returns the native string, or "" on any failure.
	 */
	public String filesWereDeletedById(long id) {
		if (!checkOpenDb()) {
			return "";
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return "";
			}
			return filesWereDeletedByID0(db_server_ptr, 10L, id);
		} catch (Exception e) {
			return "";
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	public String getFilePathById(long bookId) {
		if (!checkOpenDb()) {
			return "";
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return "";
			}
			return getFilePathByID0(db_server_ptr, 10L, bookId);
		} catch (Exception e) {
			return "";
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * Every element must be a String, or toArray into a String[] throws ArrayStoreException. This
	 * call uses the current handle without checkOpenDb or the lock.
	 */
	public boolean booksWasPreinstalled(Vector books) {
		String[] js_books = new String[books.size()];
		books.toArray(js_books);
		return booksWasPreinstalled0(db_server_ptr, js_books);
	}

	/**
	 * setBook0 takes the same kind of bytes that removeFromCollection builds from a ProtoItem. Its
	 * result and any exception are discarded.
	 */
	public void setBook(byte[] bytes) {
		if (!checkOpenDb()) {
			return;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return;
			}
			setBook0(db_server_ptr, bytes);
		} catch (Exception e) {
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * Static, working on the given file paths: they use neither the shared handle nor the lock.
	 */
	public static boolean exportBooks(String db_path, String proto_table_path) {
		return exportBooks0(db_path, proto_table_path);
	}

	public static long[] importBooks(String db_path, String proto_table_path) {
		return importBooks0(db_path, proto_table_path);
	}

	/**
	 * The native sync of one cloud: opts are name/value pairs (the cloud's options, "db_file" the
	 * database it updates). The ids of the books it updated, or null on failure.
	 */
	public static long[] booksSync(String cloudId, String[] opts) {
		return booksSync0(cloudId, opts);
	}

	/**
	 * Called only from getBookIds with the lock held. Storage 0 selects several storages: id 10,
	 * plus the store id of each cloud account shown in all books when that id is above 10. Filter,
	 * sort and direction are passed as enum ordinals, so the enum order must match the order the
	 * native code expects.
	 */
	private boolean prepareNewSelection(SortFilterState sort_filter) {
		long storage_id = sort_filter.mStorageId;
		if (startSelectionState0(db_server_ptr, storage_id)) {
			if (storage_id == 0L) {
				addStorage0(db_server_ptr, 10L);
				Collection<BaseCloudAccount> accounts = (Collection<BaseCloudAccount>) CloudAccountsStorage
						.getInstance().getAllAccounts();
				for (BaseCloudAccount a : accounts) {
					if (!a.getShowInAllBooks()) {
						continue;
					}
					long s_id = a.getDbStoreID();
					if (s_id > 10L) {
						addStorage0(db_server_ptr, s_id);
					}
				}
			}
			FilterSetting filter = sort_filter.getFilterSettings();
			if (filter != null) {
				addFilter0(db_server_ptr, filter.getFilterTag().ordinal(), filter.getFilterOp().ordinal(),
						filter.getValue());
			}
			SortType sortType = sort_filter.getSortType();
			// Collections -5 and -6 override the chosen sort. For example, -5 always sorts by
			// TIME_OPENED.
			if (sort_filter.mCollectionId == -5L) {
				sortType = SortType.TIME_OPENED;
			} else if (sort_filter.mCollectionId == -6L) {
				sortType = SortType.TIME_ADDED;
			}
			// When no direction is set, the sort type's own default direction is used.
			if (sortType != null) {
				addSorting0(db_server_ptr, sortType.ordinal(),
						(sort_filter.getSortDirection() != null ? sort_filter.getSortDirection()
								: sortType.getDefaultDirection()).ordinal());
			}
			setSearchCreteria0(db_server_ptr, sort_filter.getSearchCriteria());
			long collection_id = sort_filter.mCollectionId;
			// Ids -1 to -5 become filters on the tags that appendIntoCollection and
			// removeFromCollection write. -6 and 0 add no filter, and positive ids restrict the
			// selection to that user collection.
			switch ((int) collection_id) {
				case -1: {
					addFilter0(db_server_ptr, FilterType.FAVORITE.ordinal(), FilterOp.MATCHES.ordinal(), "1");
					break;
				}
				case -2: {
					addFilter0(db_server_ptr, FilterType.READ_STATUS.ordinal(), FilterOp.MATCHES.ordinal(),
							"reading");
					break;
				}
				case -3: {
					addFilter0(db_server_ptr, FilterType.READ_STATUS.ordinal(), FilterOp.MATCHES.ordinal(),
							"willread");
					break;
				}
				case -4: {
					addFilter0(db_server_ptr, FilterType.READ_STATUS.ordinal(), FilterOp.MATCHES.ordinal(),
							"haveread");
					break;
				}
				case -5: {
					addFilter0(db_server_ptr, FilterType.WAS_OPEND.ordinal(), FilterOp.MATCHES.ordinal(), "1");
					break;
				}
				case -6: {
					break;
				}
				case 0:
					break;
				default: {
					// Any other negative id throws; getBookIds catches the exception and returns
					// null.
					if (collection_id < 0) {
						throw new IllegalStateException();
					}
					setCollectionId0(db_server_ptr, collection_id);
					break;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public long[] getBookCollectionsIds(long book_id) {
		if (!checkOpenDb()) {
			return null;
		}
		try {
			dbLock.lockInterruptibly();
			if (db_server_ptr == 0) {
				return null;
			}
			return getBookCollectionsIds0(db_server_ptr, book_id);
		} catch (Exception e) {
			return null;
		} finally {
			if (dbLock.isHeldByCurrentThread())
				dbLock.unlock();
		}
	}

	/**
	 * The instance natives are also synchronized on this object, as a second serialization besides
	 * dbLock. The static natives lock the class instead.
	 */
	private synchronized native void closeDb0(long ptr);

	private synchronized native long openDb0(String db_path);

	private synchronized native byte[] loadDbTags0(long ptr);

	private synchronized native boolean startSelectionState0(long ptr, long storage);

	private synchronized native boolean setCollectionId0(long ptr, long collection);

	private synchronized native boolean addStorage0(long ptr, long storage);

	private synchronized native boolean addFilter0(long ptr, int type, int op, String value);

	private synchronized native boolean addSorting0(long ptr, int type, int direction);

	private synchronized native boolean setSearchCreteria0(long ptr, String searchCriteria);

	private synchronized native long setCollectionName0(long ptr, long id, String name);

	private synchronized native boolean removeFromCollection0(long ptr, long collection, long item);

	private synchronized native boolean appendIntoCollection0(long ptr, long collection, long item);

	private synchronized native long[] getCollections0(long ptr);

	private synchronized native boolean filesWereDeleted0(long ptr, long storage, String stor_dir_path);

	private synchronized native String filesWereDeletedByID0(long ptr, long storage, long id);

	private synchronized native String getFilePathByID0(long ptr, long storage, long id);

	private synchronized native boolean setBook0(long ptr, byte[] data);

	private synchronized native boolean booksWasPreinstalled0(long ptr, String[] books);

	private synchronized native long[] getBookIdsForSelectionState0(long ptr);

	private synchronized native long[] getBookIdsForDir0(long ptr, String dir, long cloudID);

	private synchronized native long[] getBookIdsForMeta0(long ptr, long metaID);

	private synchronized native long[] getBookIdsForCloud0(long ptr, long cloudID);

	private synchronized native long[] getBookCollectionsIds0(long ptr, long item);

	private synchronized native byte[] getBookMsg0(long ptr, long item);

	private synchronized native long getBookIdForHash0(long ptr, int type, String hash);

	private synchronized native long getCollectionTime0(long ptr, long collection);

	private synchronized native String getCollectionInfo0(long ptr, long collection);

	private native static boolean exportBooks0(String db_path, String proto_table_path);

	private native static long[] importBooks0(String db_path, String proto_table_path);

	private native static long[] booksSync0(String cloud_id, String[] opts);
}
