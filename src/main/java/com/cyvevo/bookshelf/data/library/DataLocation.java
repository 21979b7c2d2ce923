/*
 * Describes one place books come from as a source type plus an optional folder, title, account and
 * a JSON bag of options, and turns it into a paged book data source. A location round-trips
 * through JSON: serializeToJSON writes only the fields that are set, deserialize(JSONObject) reads
 * them back, and deserialize(String) also accepts a bare type keyword and builds a default
 * location for it. Equality and hashing use type, folder and account only, so two locations that
 * differ just in title or options compare equal. getTitleLocalized chooses a display string from
 * the folder suffix or the type, and makeBookDataSource maps each type to its data source class.
 */
package com.cyvevo.bookshelf.data.library;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.ui.BaseViewModel;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.cyvevo.cloud.GoogleDriveCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.cloud.StoreCloud;
import com.pelrira.core.common.data.widgets.HomeWidgetBooks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identifies a source (location) of books. It can be serialized to JSON and restored from it.
 */
public class DataLocation {
    /**
     * Fixed at construction; folder and account are also only assigned in the constructors, while
     * title can change through setTitle.
     */
    private final SourceType type;
    private       String     folder;
    private       String     title;
    private       String     account;
    /**
     * Never null, because both constructors ensure it; getOptions hands out this same object, so
     * callers' edits show up in later serialization.
     */
    private final JSONObject options;

    public DataLocation(SourceType type, @Nullable String folder, @Nullable String title, @Nullable String account) {
        this.type = type;
        this.folder = folder;
        this.title = title;
        this.account = account;
        this.options = new JSONObject();
    }
    /**
     * Used by deserialize so the parsed options object is kept; a missing one becomes an empty
     * object to preserve the non-null rule.
     */
    private DataLocation(@NonNull SourceType type, @Nullable String folder, @Nullable String title, @Nullable String account, @Nullable JSONObject options) {
        this.type = type;
        this.folder = folder;
        this.title = title;
        this.account = account;
        this.options = options != null ? options : new JSONObject();
    }

    /**
     * Title and options are left out of the comparison, so renaming a location or changing its
     * layout keeps it equal to the old one.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        DataLocation that = (DataLocation) obj;

        if (type != that.type) return false;
        if (folder != null ? !folder.equals(that.folder) : that.folder != null) return false;
        return account != null ? account.equals(that.account) : that.account == null;
    }

    /**
     * Mixes exactly the three fields equals compares, with the usual factor 31; both methods must
     * change together if a field joins equality.
     */
    @Override public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (folder != null ? folder.hashCode() : 0);
        result = 31 * result + (account != null ? account.hashCode() : 0);
        return result;
    }

    public SourceType getType() {
        return type;
    }
    public String getFolder() {
        return folder;
    }
    /**
     * The context is not used; the stored title comes back as is, and getTitleLocalized gives the
     * translated form.
     */
    public String getTitle(@Nullable Context ctx) {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getAccount() {
        return account;
    }

    /**
     * Without a context no resources can be read, so the stored title is returned.
     */
    public String getTitleLocalized(Context context) {
        if (context == null) {
            return title;
        }
        // Zero means no resource was chosen, which makes the method fall back to the stored title.
        @StringRes int helperStringResId = 0;
        String f = getFolder();
        // Folder suffixes are checked before the type, so a gbooks location whose folder ends in
        // "/wishlist" shows the wishlist string, not the Google Books one.
        if (f != null && f.endsWith("/weekbooks")) {
            helperStringResId = R.string.home_widget_weekbooks;
        } else if (f != null && f.endsWith("/allnew")) {
            helperStringResId = R.string.home_widget_all_new;
        } else if (f != null && f.endsWith("/purchased")) {
            helperStringResId = R.string.my_purchases;
        } else if (f != null && f.endsWith("/wishlist")) {
            helperStringResId = R.string.wishlist;
        } else switch (type) {
            case collection:
                //no localization for collections
                break;
            case gbooks:
                helperStringResId  = R.string.google_books;
                break;
            case gdrive:
                helperStringResId  = R.string.google_drive;
                break;
            case library:
                helperStringResId  = R.string.all_books;
                break;
            case last_added:
                helperStringResId  = R.string.last_added_books;
                break;
            case audio:
                helperStringResId  = R.string.audiobooks;
                break;
            case last_open:
                helperStringResId  = R.string.last_opened_book;
                break;
        }
        return helperStringResId != 0 ? context.getString(helperStringResId) : title;
    }

    public JSONObject getOptions() {
        return options;
    }

    /**
     * optString yields an empty string when the key is absent, so this never returns null.
     */
    public String getLayout() {
        return options.optString("layout");
    }
    /**
     * A null or empty layout removes the key, so getLayout returns an empty string and the key is
     * left out of serialized options.
     */
    public void setLayout(@Nullable String layout) {
        try {
            if (layout != null && !layout.isEmpty()) {
                options.put("layout", layout);
            } else {
                options.remove("layout");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject serializeToJSON() {
        JSONObject res = new JSONObject();
        try {
            // deserialize reads this back with SourceType.valueOf, so the written value must be
            // the enum constant's name.
            res.put("type", type);
            if (folder != null) {
                res.put("folder", folder);
            }
            if (title != null) {
                res.put("title", title);
            }
            if (account != null) {
                res.put("account", account);
            }
            // Empty options are omitted, and deserialize turns a missing "options" back into an
            // empty object.
            if (options.length() != 0) {
                res.put("options", options);
            }
        } catch (Exception ex) {
            //ignore
        }
        return res;
    }

    public String serializeToString() {
        return serializeToJSON().toString();
    }

    /**
     * "type" is the only required key: if it is missing or names no constant, getString or valueOf
     * throws and the result is null. optString with a null fallback keeps absent fields null
     * instead of empty strings.
     */
    @Nullable
    public static DataLocation deserialize(@Nullable JSONObject data) {
        if (data == null) {
            return null;
        }
        try {
            String typ = data.getString("type");
            String folder = data.optString("folder", null);
            String title = data.optString("title", null);
            String account = data.optString("account", null);
            JSONObject opt = data.optJSONObject("options");
            return new DataLocation(SourceType.valueOf(typ), folder, title, account, opt);
        } catch (Exception ex) {
            return null;
        }
    }

    @Nullable
    public static DataLocation deserialize(@Nullable String data) {
        if (data == null) {
            return null;
        }
        // Surrounding whitespace is ignored, and the literal text "null" counts as no location.
        final String str = data.trim();
        if (str.isEmpty() || str.equals("null")) {
            return null;
        }
        // Bare keywords build default locations: the cloud types get their cloud ID as the
        // account, and last_open and last_added get English titles that getTitleLocalized replaces
        // when a context is given. The three graph_store types have no keyword and can only come
        // from the JSON form.
        switch (str) {
            case "collection":
                return new DataLocation(SourceType.collection, null, null, null);
            case "last_open":
                return new DataLocation(SourceType.last_open, null, "Last opened book", null);
            case "last_added":
                return new DataLocation(SourceType.last_added, null, "Last added books", null);
            case "library":
                return new DataLocation(SourceType.library, null, null, null);
            case "files":
                return new DataLocation(SourceType.files, null, null, null);
            case "pb_cloud":
                return new DataLocation(SourceType.pb_cloud, null, null, PelriRaCloud.getCloudID());
            case "dropbox":
                return new DataLocation(SourceType.dropbox, null, null, DropboxCloud.getCloudID());
            case "gdrive":
                return new DataLocation(SourceType.gdrive, null, null, GoogleDriveCloud.getCloudID());
            case "gbooks":
                return new DataLocation(SourceType.gbooks, null, null, GoogleBooksCloud.getCloudID());
            case "store":
                return new DataLocation(SourceType.store, null, null, StoreCloud.getCloudID());
            case "opds":
                return new DataLocation(SourceType.opds, null, null, null);
            case "audio":
                return new DataLocation(SourceType.audio, null, null, null);
            default:
                // The string is non-empty here, so charAt(0) is safe; only text starting with '{'
                // is tried as JSON, and a parse failure gives null.
                if (str.charAt(0) == '{') {
                    try {
                        return deserialize(new JSONObject(str));
                    } catch (Exception ignored) {}
                }
                return null;
        }
    }

    /**
     * Constant names are written as the serialized "type" and matched as keywords, so renaming a
     * constant stops stored locations from loading.
     */
    public enum SourceType {
        last_open, last_added,
        library,
        files,
        pb_cloud,
        dropbox,
        gdrive,
        gbooks,
        graph_store_book_day, graph_store_new_books, graph_store_device_products,
        store,
        opds,
        audio,
        collection;

        public boolean isWebKind() {
            return this == store || this == opds;
        }

        public boolean isGraphQL() {
            return this == graph_store_book_day || this == graph_store_new_books || this == graph_store_device_products;
        }
    }

    /**
     * Builds a new source on each call. last_open and last_added ignore the folder and use fixed
     * collection uuids, while collection and library pass the folder as the collection id.
     * pageSize reaches only the library and audio sources. Every current constant has a case, so
     * null comes back only for a constant added without one.
     */
    public BooksDataSource makeBookDataSource(BaseViewModel model, int pageSize) {
        switch (type) {
            case last_open:
                return new LibraryDataSource(model, null, false, CollectionInfo.colLastOpen.uuid, null, pageSize, "");
            case last_added:
                return new LibraryDataSource(model, null, false, CollectionInfo.colLastAdded.uuid, null, pageSize, "");
            case collection:
            case library:
                return new LibraryDataSource(model, null, false, folder, null, pageSize, "");
            case files:
                return new FilesDataSource(model, null, folder, null, true, true, false, false, true);
            case pb_cloud:
            case dropbox:
                return new CloudDataSource(model, null, account, folder, null, false, true, false, true);
            case gdrive:
                return new GDriveDataSource(model, null, account, folder, null, false, true, false, true);
            case gbooks:
                return new GBooksDataSource(model, account, folder, false);
            case opds:
            case store:
                return new OpdsDataSource(model, null, folder, false, 129600);
            case graph_store_book_day:
                return new GraphQLStoreDataSource(model, HomeWidgetBooks.Kind.BookDay, folder);
            case graph_store_new_books:
                return new GraphQLStoreDataSource(model, HomeWidgetBooks.Kind.NewBooks, folder);
            case graph_store_device_products:
                return new GraphQLStoreDataSource(model, HomeWidgetBooks.Kind.DeviceProducts, folder);
            case audio:
                return new AudioDataSource(model, null, true, false, pageSize);
            default:
                return null;
        }
    }
}
