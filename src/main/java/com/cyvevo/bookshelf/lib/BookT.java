package com.cyvevo.bookshelf.lib;

import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.books.dataholder.nano.Proto;
import com.google.protobuf.nano.MessageNano;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import core.proto.ProtoBuilder;
import core.proto.ProtoFile;
import core.proto.ProtoItem;
import core.proto.ProtoTag;

/**
 * A book of the library database as the database gives it: its tags (title, authors, status ...,
 * ids of {@link Proto.ID}) and its files, one group per storage (10 is the device, above 10 a
 * cloud account).
 */
public class BookT {

    public static final long STOR_LOCAL_FS = Proto.ITEM.STOR_LOCAL_FS;

    /** The files of the book in one storage. */
    public static class Stor {
        public final long storId;
        private final List<ProtoFile> files = new ArrayList<>();

        Stor(long storId) {
            this.storId = storId;
        }

        /** Full paths on the device; the cloud's own paths (hashes) elsewhere. */
        public String[] getPaths() {
            String[] out = new String[files.size()];
            for (int i = 0; i < out.length; i++) {
                ProtoFile f = files.get(i);
                out[i] = storId == STOR_LOCAL_FS ? new File(f.path, f.name).getPath() : f.path;
            }
            return out;
        }

        public String getHash() {
            return files.isEmpty() ? null : files.get(0).path;
        }
    }

    /** A cover picture the book's metadata names: its address and the store it comes from. */
    public static class Cover {
        public final String path;
        public final String cloud_id;

        public Cover(String path, String cloud_id) {
            this.path = path;
            this.cloud_id = cloud_id;
        }
    }

    private final ProtoItem item;
    /** Set when the database changed the book after this copy was read. */
    public boolean outdated;

    public BookT(ProtoItem item) {
        this.item = item;
    }

    public static BookT getBook(long id) {
        ProtoItem item = JniDbServer.getInstance().getBookProto(id);
        return item != null ? new BookT(item) : null;
    }

    /** The books of the ids that the database still holds, in the ids' order. */
    public static BookT[] getBooks(long[] ids) {
        List<BookT> out = new ArrayList<>();
        if (ids != null) {
            for (long id : ids) {
                BookT b = getBook(id);
                if (b != null) {
                    out.add(b);
                }
            }
        }
        return out.toArray(new BookT[0]);
    }

    /** Reads the book again from the database. */
    public static BookT reloadBook(long id) {
        return getBook(id);
    }

    public long getId() {
        return item.itemId;
    }

    public String getFastHash() {
        return item.hashUuid;
    }

    private ProtoTag tag(int id) {
        if (item.tags != null) {
            for (ProtoTag t : item.tags) {
                if (t.tagId == id) {
                    return t;
                }
            }
        }
        return null;
    }

    private String string(int id) {
        ProtoTag t = tag(id);
        if (t == null) {
            return null;
        }
        if (t.hasValString()) {
            return t.getValString();
        }
        return t.hasValInt() ? String.valueOf(t.getValInt()) : null;
    }

    private long number(int id) {
        ProtoTag t = tag(id);
        if (t == null) {
            return 0L;
        }
        if (t.hasValInt()) {
            return t.getValInt();
        }
        if (t.hasValDouble()) {
            return (long) t.getValDouble();
        }
        try {
            return t.hasValString() ? Long.parseLong(t.getValString().trim()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private float fraction(int id) {
        ProtoTag t = tag(id);
        if (t == null) {
            return 0f;
        }
        if (t.hasValDouble()) {
            return (float) t.getValDouble();
        }
        return t.hasValInt() ? t.getValInt() : 0f;
    }

    /** A tag by its database name ("doc.authors" is {@link Proto.ID#DOC_AUTHORS}); null when absent. */
    public String getRealTag(String name) {
        try {
            Field f = Proto.ID.class.getField(name.toUpperCase(Locale.ROOT).replace('.', '_'));
            return string(f.getInt(null));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The title of the book's metadata, else the name of its first file. */
    public String getTitle() {
        String title = string(Proto.ID.DOC_BOOK_TITLE);
        if (title == null || title.isEmpty()) {
            ProtoFile f = firstFile();
            return f != null ? f.name : title;
        }
        return title;
    }

    public String getAuthor() {
        return string(Proto.ID.RO_AUTHORS);
    }

    public String getSeries() {
        return string(Proto.ID.DOC_SERIES);
    }

    public String getGenres() {
        return string(Proto.ID.DOC_GENRES);
    }

    public String getPublisher() {
        return string(Proto.ID.DOC_PUBLISHER);
    }

    public String getPublishYear() {
        return string(Proto.ID.DOC_PUBLISH_YEAR);
    }

    public String getISBN() {
        return string(Proto.ID.DOC_ISBN);
    }

    public String getAnnotation() {
        return string(Proto.ID.DOC_ANNOTATION);
    }

    public String getOpenStats() {
        return string(Proto.ID.DOC_OPEN_STATS);
    }

    /** The kind of the book file in capitals, from its name ("EPUB", "PDF"). */
    public String getBookType() {
        ProtoFile f = firstFile();
        if (f == null || f.name == null || f.name.lastIndexOf('.') < 0) {
            return "";
        }
        return f.name.substring(f.name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
    }

    public boolean isFavorite() {
        return number(Proto.ID.DOC_IS_FAVORITE) != 0;
    }

    public boolean isPreview() {
        return number(Proto.ID.DOC_IS_PREVIEW) != 0;
    }

    public boolean isManualChangedStatus() {
        return number(Proto.ID.BOOK_STATUS_CHANGE_MANUAL) != 0;
    }

    public float getRating() {
        return fraction(Proto.ID.DOC_RATING);
    }

    /** 0..1 */
    public float getReadProgress() {
        return fraction(Proto.ID.DOC_READ_PROGRESS);
    }

    public ReadStatus getReadStatus() {
        return ReadStatus.fromDbName(string(Proto.ID.DOC_READ_STATUS));
    }

    public long getTimeOpened() {
        return number(Proto.ID.DOC_TIME_OPENED);
    }

    /** Changes this copy only (an order of a list), not the database. */
    public void setTimeOpened(long timeOpened) {
        updateFrom(new ProtoBuilder(getId()).setTag(Proto.ID.DOC_TIME_OPENED, timeOpened, false).build());
    }

    public long getTimeAdded() {
        return number(Proto.ID.RO_TIME_ADDED);
    }

    public void setFavorite(boolean favorite) {
        store(new ProtoBuilder(getId()).setTag(Proto.ID.DOC_IS_FAVORITE, favorite, true).build());
    }

    public void setOpenStats(String openStats) {
        store(new ProtoBuilder(getId()).setTag(Proto.ID.DOC_OPEN_STATS, openStats, true).build());
    }

    /** Writes the change to the database and to this copy. */
    private void store(ProtoItem change) {
        JniDbServer.getInstance().setBook(MessageNano.toByteArray(change));
        updateFrom(change);
    }

    /** Takes the tags and the storages' files that {@code update} holds; the rest stays. */
    public void updateFrom(ProtoItem update) {
        if (update == null) {
            return;
        }
        if (update.tags != null && update.tags.length > 0) {
            Map<Integer, ProtoTag> tags = new LinkedHashMap<>();
            if (item.tags != null) {
                for (ProtoTag t : item.tags) {
                    tags.put(t.tagId, t);
                }
            }
            for (ProtoTag t : update.tags) {
                tags.put(t.tagId, t);
            }
            item.tags = tags.values().toArray(new ProtoTag[0]);
        }
        if (update.files != null && update.files.length > 0) {
            List<ProtoFile> files = new ArrayList<>();
            for (ProtoFile f : files()) {
                boolean replaced = false;
                for (ProtoFile n : update.files) {
                    replaced |= n.storId == f.storId;
                }
                if (!replaced) {
                    files.add(f);
                }
            }
            for (ProtoFile n : update.files) {
                files.add(n);
            }
            item.files = files.toArray(new ProtoFile[0]);
        }
    }

    private ProtoFile[] files() {
        return item.files != null ? item.files : new ProtoFile[0];
    }

    private ProtoFile firstFile() {
        ProtoFile[] files = files();
        for (ProtoFile f : files) {
            if (f.storId == STOR_LOCAL_FS) {
                return f;
            }
        }
        return files.length > 0 ? files[0] : null;
    }

    /** The files of the book in the storage, or null when it has none there. */
    public Stor getStor(long storId) {
        Stor stor = null;
        for (ProtoFile f : files()) {
            if (f.storId == storId) {
                if (stor == null) {
                    stor = new Stor(storId);
                }
                stor.files.add(f);
            }
        }
        return stor;
    }

    /** The first cloud storage that holds the book, or null. */
    public Stor getFirstStore() {
        for (ProtoFile f : files()) {
            if (f.storId > STOR_LOCAL_FS) {
                return getStor(f.storId);
            }
        }
        return null;
    }

    public boolean hasStores() {
        return getFirstStore() != null;
    }

    /** Whether the book has a copy on the given cloud account. */
    public boolean hasCloudFile(BaseCloudAccount account) {
        return getStor(CloudAccountsStorage.getInstance().getDBStoreId(account)) != null;
    }

    public boolean hasLocalFsFile() {
        return getStor(STOR_LOCAL_FS) != null;
    }

    public boolean hasCloudFile() {
        return hasStores();
    }

    public boolean hasOnlyLocalFsFile() {
        return hasLocalFsFile() && !hasCloudFile();
    }

    public boolean hasOnlyCloudFile() {
        return hasCloudFile() && !hasLocalFsFile();
    }

    public String[] getLocalFsPaths() {
        Stor stor = getStor(STOR_LOCAL_FS);
        return stor != null ? stor.getPaths() : new String[0];
    }

    /** The first file of the book on the device, or null. */
    public File getLocalFsFile() {
        String[] paths = getLocalFsPaths();
        return paths.length > 0 ? new File(paths[0]) : null;
    }

    /** The digest (e.g. "sha-256", "md5") of the book's file on the device, in hex; null without one. */
    public String getBookHash(String algorithm) {
        File file = getLocalFsFile();
        if (file == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return com.cyvevo.util.Utils.hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public String[] getCloudPaths(BaseCloudAccount account) {
        Stor stor = account != null ? getStor(account.getDbStoreID()) : null;
        return stor != null ? stor.getPaths() : null;
    }

    public String getCloudHash(long storId) {
        Stor stor = getStor(storId);
        return stor != null ? stor.getHash() : null;
    }

    /** Forgets the book's files in the storage (after they were deleted there). */
    public void delCloud(long storId) {
        List<ProtoFile> files = new ArrayList<>();
        for (ProtoFile f : files()) {
            if (f.storId != storId) {
                files.add(f);
            }
        }
        item.files = files.toArray(new ProtoFile[0]);
    }

    /** The covers of {@link Proto.ID#DOC_COVERS}, a JSON array of {"path", "cloud_id"}; null when none. */
    public Cover[] getCovers() {
        String json = string(Proto.ID.DOC_COVERS);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            Cover[] covers = new Cover[array.length()];
            for (int i = 0; i < covers.length; i++) {
                JSONObject c = array.getJSONObject(i);
                covers[i] = new Cover(c.optString("path", null), c.optString("cloud_id", null));
            }
            return covers;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The meta book this book's file belongs to, or null. */
    public BookT getMetaBook() {
        return item.parentId != 0 ? getBook(item.parentId) : null;
    }

    public boolean isMetaBook() {
        return item.itemType == Proto.ITEM.METABOOK;
    }

    /** The books that a meta book gathers. */
    public BookT[] getSubBooks() {
        return getBooks(JniDbServer.getInstance().getBookIdsForMeta(getId()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BookT && ((BookT) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId());
    }
}
