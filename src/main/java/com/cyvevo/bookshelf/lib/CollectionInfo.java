/*
 * Models book collections and keeps one process-wide cache of them, backed by JniDbServer.
 * getAllCollections fills the cache lazily: the seven built-in collections with ids 0 to -6 come
 * first, then whatever the database returns, and syncWithCloud only clears the loaded flag so that
 * the next call rebuilds it. createCollection, removeCollection and renameCollection write through
 * JniDbServer and then patch the cache, while book membership calls go straight to the database.
 * Failures are logged and swallowed rather than rethrown, and equality and hashing look at the id
 * alone.
 */
package com.cyvevo.bookshelf.lib;

import android.text.TextUtils;

import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.JniDbServer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CollectionInfo implements Serializable, Comparable<CollectionInfo> {

    private static final long serialVersionUID = -3474279917874891103L;

    /**
     * Only ids above zero are treated as user collections that can be removed or renamed; zero and
     * the negative ids are the built-ins.
     */
    public final long id;
    /**
     * Built-ins get a name-based UUID, so the same name always yields the same uuid string.
     */
    public final String uuid;
    public String name;
    public long timeAdded;

    /**
     * Shared cache read by the lookups and the returned view; copy-on-write lets readers iterate
     * while another call adds or removes.
     */
    private static final List<CollectionInfo> allCollections = new CopyOnWriteArrayList<>();

    public static final CollectionInfo colAllBooks  = new CollectionInfo(0L, "All Books");
    public static final CollectionInfo colFavorite  = new CollectionInfo(-1L,"Favorite");
    public static final CollectionInfo colReading   = new CollectionInfo(-2L,"Reading Now");
    public static final CollectionInfo colWillRead  = new CollectionInfo(-3L,"Will Read");
    public static final CollectionInfo colHaveRead  = new CollectionInfo(-4L,"Have Read");
    public static final CollectionInfo colLastOpen  = new CollectionInfo(-5L,"Last Open");
    public static final CollectionInfo colLastAdded = new CollectionInfo(-6L,"Last Added");

    private CollectionInfo(long id, String name) {
        this.id = id;
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes()).toString();
        this.name = name;
        timeAdded = 0;
    }

    /**
     * A null name is stored as empty so toString and the toLowerCase calls in compareTo get a
     * string.
     */
    public CollectionInfo(long id, String uuid, String name) {
        this.id = id;
        this.uuid = uuid;
        this.name = name == null ? "" : name;
        timeAdded = 0;
   }

    public CollectionInfo(long id, String uuid, String name, long timeAdded) {
        this.id = id;
        this.uuid = uuid;
        this.name = name == null ? "" : name;
        this.timeAdded = timeAdded;
    }

    /**
     * Set once the database listing succeeds and cleared again by syncWithCloud.
     */
    private static boolean listInitialized;

    public static List<CollectionInfo> getAllCollections() {
        if (!listInitialized) {
            try {
                // If this throws, the flag stays false and the cache is untouched, so the next
                // call retries.
                CollectionInfo[] cols = JniDbServer.getInstance().getCollections();
                // The cache is cleared before refilling so a reload after syncWithCloud does not
                // duplicate entries.
                listInitialized = true;
                allCollections.clear();
                allCollections.add(colAllBooks);
                allCollections.add(colFavorite);
                allCollections.add(colReading);
                allCollections.add(colWillRead);
                allCollections.add(colHaveRead);
                allCollections.add(colLastOpen);
                allCollections.add(colLastAdded);
                // With no database result the cache holds only the seven built-ins.
                if (cols != null) {
                    allCollections.addAll(Arrays.asList(cols));
                }
            } catch (Exception e) {
                Log.e("collections", e, "Can't list collections");
            }
        }
        // A read-only view of the live list, so later create or remove calls show through it.
        return Collections.unmodifiableList(allCollections);
    }

    public static void createCollection(String name) {
        if (!TextUtils.isEmpty(name)) {
            try {
                // Id 0 asks the database to create a collection; the returned info joins the cache
                // unless one with the same id is already there.
                CollectionInfo info = JniDbServer.getInstance().setCollection(0L, name);
                if (info != null && !allCollections.contains(info)) {
                    allCollections.add(info);
                }
            } catch (Exception e) {
                Log.e("collections", e, "Can't list collections");
            }
        }
    }

    public static void removeCollection(CollectionInfo col) {
        try {
            // Calling getAllCollections first makes sure the cache is loaded before removing from
            // it.
            if (col.id > 0 && !getAllCollections().isEmpty()) {
                // Removal matches by id, and the database delete (a null name) is issued only when
                // the cache actually held the collection.
                if (allCollections.remove(col))
                    JniDbServer.getInstance().setCollection(col.id, null);
            }
        } catch (Exception e) {
            Log.e("collections", e, "Can't remove collection");
        }
    }

    public static void renameCollection(CollectionInfo col, String name) {
        if (getAllCollections().contains(col) && !TextUtils.isEmpty(name)) {
            try {
                if (col.id > 0) {
                    // The database is updated first, so if it throws neither name changes.
                    JniDbServer.getInstance().setCollection(col.id, name);
                    col.name = name;
                    // The caller's object may be a different instance with the same id, so the
                    // cached entry is renamed too.
                    CollectionInfo cached = getCollectionByID(col.id);
                    if (cached != null) cached.name = name;
                }
            } catch (Exception e) {
                Log.e("collections", e, "Can't rename collection");
            }
        }
    }

    public static void removeBook(long collectionId, long bookId) {
        try {
            JniDbServer.getInstance().removeFromCollection(collectionId, bookId);
        } catch (Exception e) {
            Log.e("collections", e, "Can't remove collection book");
        }
    }

    public static void appendBook(long collectionId, long bookId) {
        try {
            JniDbServer.getInstance().appendIntoCollection(collectionId, bookId);
        } catch (Exception e) {
            Log.e("collections", e, "Can't append collection book");
        }
    }
    /**
     * Nothing is reloaded here; the next getAllCollections call does it.
     */
    public static void syncWithCloud() {
        listInitialized = false;
    }

    /** The ids of the collection's books in the state's order (the database's default without one). */
    public static long[] getCollectionBooks(long collectionId, SortFilterState state) {
        // A null state is replaced by a fresh SortFilterState before the collection criterion is
        // applied.
        SortFilterState s = (state != null ? state : new SortFilterState()).setCollectionCriteria(collectionId);
        long[] ids = JniDbServer.getInstance().getBookIds(s);
        return ids != null ? ids : new long[0];
    }

    /** The first {@code count} books of the collection in the state's order. */
    public static BookT[] getBooks(long collectionId, int count, SortFilterState state) {
        long[] ids = getCollectionBooks(collectionId, state);
        // Example: 10 ids with count 4 keep the first four; a count at or above the length passes
        // all ids; a negative count makes Arrays.copyOf throw.
        return BookT.getBooks(ids.length > count ? Arrays.copyOf(ids, count) : ids);
    }

    public static long[] getBookCollections(long bookId) {
        long[] cols = null;
        try {
            cols = JniDbServer.getInstance().getBookCollectionsIds(bookId);
        } catch (Exception e) {
            Log.e("collections", e, "Can't list book's collections");
        }
        // Both a null result and a logged failure come back as an empty array.
        if (cols == null) {
            return new long[]{};
        }
        return cols;
    }

    /**
     * Searches only what is already cached and never triggers a load; null or empty uuid gives
     * null.
     */
    public static CollectionInfo getCollectionByID(String uuid) {
        if (uuid != null && !uuid.isEmpty()) {
            for (CollectionInfo collection : allCollections) {
                if (collection.uuid.equals(uuid)) {
                    return collection;
                }
            }
        }
        return null;
    }

    public static CollectionInfo getCollectionByID(long id) {
        for (CollectionInfo collection : allCollections) {
            if (collection.id == id) {
                return collection;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof CollectionInfo)) return false;

        CollectionInfo that = (CollectionInfo) o;
        // Name, uuid and timeAdded are ignored, so a renamed copy still equals the cached entry.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(CollectionInfo other) {
        // Favorite (-1) sorts after everything; other negative ids sort first by lowercase name;
        // id 0 and positive ids follow by name. Example: All Books (0) against Last Open (-5)
        // returns 1, and a user collection "Art" sorts after "All Books" since 'r' follows 'l'.
        if (id == other.id) return 0;
        if (id == -1) return 1;
        if (other.id == -1) return -1;
        if (id < 0 && other.id < 0) return name.toLowerCase().compareTo(other.name.toLowerCase());
        if (id < 0) return -1;
        if (other.id < 0) return 1;
        return name.toLowerCase().compareTo(other.name.toLowerCase());
    }
}
