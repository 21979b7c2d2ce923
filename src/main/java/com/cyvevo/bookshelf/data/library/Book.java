/*
 * Combines up to three views of one book into display values for data binding: a database record
 * (db_book), a file-system entry (fs_file) and catalog metadata (fd_opds), plus optional rating
 * data (rd_rate). Most getters try these sources in a fixed order and fall back to the next one
 * when a value is null or empty, so the same field can come from different places for different
 * books. setRating and setReadStatus apply a proto update to db_book, send it to JniDbServer and
 * report a RELOADED action before notifying bound properties. setBookEvent keeps the current
 * network action and progress in private fields, which the location-icon and progress getters then
 * read.
 */
package com.cyvevo.bookshelf.data.library;

import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;

import com.google.protobuf.nano.MessageNano;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.bookshelf.BR;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookshelf.lib.FileI;
import com.cyvevo.bookshelf.lib.MetaI;
import com.cyvevo.bookshelf.lib.RateT;
import com.cyvevo.bookshelf.lib.ReadStatus;
import com.cyvevo.bookshelf.lib.Text;
import com.cyvevo.bookshelf.lib.TextType;
import com.cyvevo.cloud.DropboxCloud;
import com.cyvevo.cloud.GoogleBooksCloud;
import com.cyvevo.cloud.GoogleDriveCloud;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.opds.model.price.Price;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import core.proto.ProtoBuilder;
import core.proto.ProtoItem;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import static android.text.TextUtils.isEmpty;

/**
 * Extends BaseObservable so bound views refresh on notifyPropertyChanged; only selection, rating,
 * read status and network state send notifications, while other getters are re-read whenever the
 * binding evaluates them.
 */
public final class Book extends BaseObservable implements Serializable {

    private static final long serialVersionUID = -7194075509510155284L;

    /**
     * UI selection flag; it is left out of equals and hashCode, so selecting a book never changes
     * its identity in hashed collections.
     */
    private boolean selected;

    /**
     * Not final because getAuthorsList swaps in a freshly loaded record when the current one has
     * no title.
     */
    public BookT db_book;
    public final FileI fs_file;
    public final MetaI fd_opds;
    /**
     * Public and mutable, yet part of equals and hashCode, so assigning it changes the hash of
     * this object.
     */
    public RateT rd_rate;
    /**
     * Only stored and returned by isResolve_rate; nothing else in this class reads it.
     */
    boolean resolve_rate;

    public Book(BookT db_book, FileI fs_file, MetaI fd_opds,boolean resolveRate) {
        this.db_book = db_book;
        this.fs_file = fs_file;
        this.fd_opds = fd_opds;
        this.resolve_rate = resolveRate;
    }

    /**
     * Two books are equal when they have the same runtime class and equal db_book, fs_file,
     * fd_opds and rd_rate; selection and network state play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || o.getClass() != this.getClass()) return false;
        Book book = (Book) o;
        if (db_book != null ? !db_book.equals(book.db_book) : book.db_book != null) return false;
        if (fs_file != null ? !fs_file.equals(book.fs_file) : book.fs_file != null) return false;
        if (fd_opds != null ? !fd_opds.equals(book.fd_opds) : book.fd_opds != null) return false;
        return rd_rate != null ? rd_rate.equals(book.rd_rate) : book.rd_rate == null;
    }

    /**
     * Mixes the same four fields as equals with the usual 31 multiplier, with 0 for a null field,
     * so equal books always hash alike.
     */
    @Override
    public int hashCode() {
        int result;
        result = (db_book != null ? db_book.hashCode() : 0);
        result = 31 * result + (fs_file != null ? fs_file.hashCode() : 0);
        result = 31 * result + (fd_opds != null ? fd_opds.hashCode() : 0);
        result = 31 * result + (rd_rate != null ? rd_rate.hashCode() : 0);
        return result;
    }

    /**
     * Compares references, not contents, so two distinct Book objects built from equal sources are
     * not the same here even though equals returns true.
     */
    public static boolean areTheSame(com.cyvevo.bookshelf.data.library.Book oldItem, com.cyvevo.bookshelf.data.library.Book newItem) {
        return oldItem == newItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Notifies only on a real change, so repeated calls with the same value cause no
        // rebinding.
        if (this.selected != selected) {
            this.selected = selected;
            notifyPropertyChanged(BR.selected);
        }
    }

    public CharSequence getFallbackTitle() {
        CharSequence ret = getTitle();
        // getTitle returns "" rather than null when no source has a title, and that is what
        // triggers the filename fallback.
        if (isEmpty(ret)) {
            ret = getFilename();
        }
        return ret;
    }

    public CharSequence getTitle() {
        // The catalog title wins whenever it is non-null, even if empty, and then getFallbackTitle
        // falls through to the filename.
        if (fd_opds != null && fd_opds.getTitle() != null) {
            return fd_opds.getTitle();
        }
        if (db_book != null && !isEmpty(db_book.getTitle())) {
            return db_book.getTitle();
        }
        if (db_book != null) {
            // Tries storage slots 11 to 14 in order and uses the last "/" segment of the first
            // non-null slot's path text, e.g. "books/sf/Dune.epub" gives "Dune.epub"; a path of
            // just "/" splits to an empty array, and the index error is swallowed so the next slot
            // is tried.
            for (int i = 11; i < 15; i++) {
                BookT.Stor stor = db_book.getStor(i);
                if (stor != null) {
                    try {
                        String s = stor.getPaths().toString();
                        String[] parts = s.split("/");
                        return parts[parts.length-1];
                    }catch (Exception ignore){
                    }

                }
            }
        }
        if (fs_file != null && !isEmpty(fs_file.getTitle())) {
            return fs_file.getTitle();
        }

        return "";
    }

    public boolean hasSummary() {
        // Checks for null only, so an empty summary still counts as present.
        return fd_opds != null && fd_opds.getSummary() != null;
    }

    public boolean hasPrice() {
        return fd_opds != null && fd_opds.getPrice() != null;
    }

    /**
     * Returns "" only when there is no catalog metadata; if the metadata exists but has no
     * summary, the result is null.
     */
    public String getSummary() {
        return fd_opds != null
               ? fd_opds.getSummary()
               : "";
    }

    public String getSummaryFormatted() {
        String ret = fd_opds != null && fd_opds.getSummary() != null
                     ? fd_opds.getSummary().trim()
                     : "";
        if (!isEmpty(ret)) {
            // Parses the trimmed summary as HTML and keeps only its text, so tags are dropped and
            // entities are turned into characters.
            ret = Html.fromHtml(ret).toString();
        }
        return ret;
    }

    public String getAuthors() {
        // Joins the names from getAuthorsList with ", "; a null or empty list gives "".
        ArrayList<String> authors = getAuthorsList();
        if (authors == null || authors.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : authors) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Uses "name" when it is non-empty; otherwise joins "fst" and "lst" with a space, e.g.
     * {"fst":"Anna","lst":"Kern"} gives "Anna Kern". optString returns "" for a missing key, so a
     * lone "fst" gives "Anna " with a trailing space.
     */
    private void addAuthor(ArrayList<String> ret, JSONObject jsonAuthor){
        String fullName = jsonAuthor.optString("name");
        if (fullName != null && fullName.length() > 0) {
            ret.add(fullName);
        } else{
            String fst = jsonAuthor.optString("fst");
            String lst = jsonAuthor.optString("lst");
            if (fst != null && lst != null){
                fullName = fst + " " + lst;
            }
            else{
                fullName = fst != null
                           ? fst
                           : lst;
            }
            ret.add(fullName);
        }
    }

    /**
     * Priority is catalog author names, then for books without a database record the file's author
     * text as one entry, then the record's "doc.authors" JSON tag, and last its plain author
     * field; null means no source had authors.
     */
    public ArrayList<String> getAuthorsList() {
        if (fd_opds != null) {
            List<MetaI.Author> opds_autors = fd_opds.getAuthors();
            if (opds_autors != null && !opds_autors.isEmpty()) {
                ArrayList<String> ret = new ArrayList<>(opds_autors.size());
                for (MetaI.Author a : opds_autors) {
                    ret.add(a.getName());
                }
                return ret;
            }
        }
        if (db_book == null) {
            if (fs_file != null && !TextUtils.isEmpty(fs_file.getAuthors())) {
                ArrayList<String> ret = new ArrayList<>();
                ret.add(fs_file.getAuthors());
                return ret;
            }
            return null;
        }

        if (db_book.getTitle() == null) {
            // A record with a null title is treated as incomplete and replaced by the one loaded
            // by id, which also changes what every later getter, equals and hashCode see.
            db_book = BookT.getBook(db_book.getId());
        }

        ArrayList<String> ret = null;

        // The tag may hold one author object or an array mixing plain strings and author objects.
        final String jsonAuthors = db_book.getRealTag("doc.authors");
        if (!TextUtils.isEmpty(jsonAuthors)) {
            try {
                ret = new ArrayList<>();
                final Object jsonValue = new JSONTokener(jsonAuthors).nextValue();
                if  (jsonValue instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) jsonValue;
                    addAuthor(ret, jsonObject);
                }
                else if (jsonValue instanceof JSONArray){
                    JSONArray jsonArray = (JSONArray) jsonValue;
                    // The array is never filled; only its length, equal to jsonArray.length(), is
                    // used as the loop bound.
                    String[] authors = new String[jsonArray.length()];
                    for (int i = 0; i < authors.length; i++) {
                        final Object jsonAuthor = jsonArray.get(i);
                        // String entries are added as they are and objects go through addAuthor;
                        // entries of any other JSON type are skipped.
                        if (jsonAuthor instanceof String){
                            ret.add((String) jsonAuthor);
                        }
                        if (jsonAuthor instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) jsonAuthor;
                            addAuthor(ret, jsonObject);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error throws away any partly filled list so that the plain author field
                // below is used instead.
                ret = null;
            }
        }

        // ret is non-null whenever the tag parsed, even if nothing was added, so the plain author
        // field is used only when the tag is empty or failed to parse.
        if (ret == null) {
            String author = db_book.getAuthor();
            if (!isEmpty(author)) {
                ret = new ArrayList<>();
                ret.add(author);
            }
        }

        return ret;
    }

    /**
     * Checks for null only, so an empty list or string counts as present and this can return true
     * while getAuthors returns "".
     */
    public boolean hasAuthors() {
        if (fd_opds != null && fd_opds.getAuthors() != null) {
            return true;
        }
        if (db_book != null && db_book.getAuthor() != null) {
            return true;
        }
        if (fs_file != null && fs_file.getAuthors() != null) {
            return true;
        }
        return false;
    }

    public String getContributors() {
        // Same ", " joining as getAuthors, fed only by catalog contributors.
        ArrayList<String> contributors = getContributorsList();
        if (contributors == null || contributors.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : contributors) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Only catalog metadata is consulted; there is no database or file fallback, so the result is
     * null for books without it.
     */
    public ArrayList<String> getContributorsList() {
        if (fd_opds != null) {
            List<MetaI.Author> opds_autors = fd_opds.getContributors();
            if (opds_autors != null && !opds_autors.isEmpty()) {
                ArrayList<String> ret = new ArrayList<>(opds_autors.size());
                for (MetaI.Author a : opds_autors) {
                    ret.add(a.getName());
                }
                return ret;
            }
        }
        return null;
    }

    public boolean hasContributors() {
        // As with hasAuthors, an empty contributor list still returns true.
        if (fd_opds != null && fd_opds.getContributors() != null) {
            return true;
        }
        return false;
    }

    public String getIsbns() {
        // Joins the ISBNs from getIsbnsList with ", ", or returns "" when there are none.
        ArrayList<String> homes = getIsbnsList();
        if (homes == null || homes.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : homes) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Gathers catalog identifiers first, then the database ISBN, leaving out duplicates; the list
     * is created lazily, so null means no ISBN was found.
     */
    public ArrayList<String> getIsbnsList() {
        ArrayList<String> ret = null;
        if (fd_opds != null && fd_opds.getIdentifiers() != null) {
            for (String urn : fd_opds.getIdentifiers()) {
                // Matches the "urn:isbn:" prefix in any case and requires at least one character
                // after it, e.g. "URN:ISBN:9780140449136" becomes "9780140449136".
                if (urn != null && urn.length() > 9 && urn.regionMatches(true, 0, "urn:isbn:", 0, 9)) {
                    urn = urn.substring(9);
                    if (ret == null) {
                        ret = new ArrayList<>();
                    }
                    if (!ret.contains(urn)) {
                        ret.add(urn);
                    }
                }
            }
        }
        if (db_book != null) {
            String isbn = db_book.getISBN();
            if (!isEmpty(isbn)) {
                if (ret == null) {
                    ret = new ArrayList<>();
                }
                // The database ISBN is compared as an exact string, so a form with hyphens or
                // different spacing is added as a separate entry.
                if (!ret.contains(isbn)) {
                    ret.add(isbn);
                }
            }
        }
        return ret;
    }

    public boolean hasSeries() {
        return db_book != null && !isEmpty(db_book.getSeries());
    }

    /**
     * The series field holds JSON with "name", an optional positive "ord" and an optional nested
     * "sub" series, and each level adds "; " plus its name; e.g.
     * {"name":"Foundation","ord":2,"sub":{"name":"Empire"}} gives "Foundation", the marker and "
     * 2", then "; Empire".
     */
    public CharSequence getSeries() {
        String serString = db_book != null
                           ? db_book.getSeries()
                           : null;
        if (TextUtils.isEmpty(serString)) {
            return "";
        }
        try {
            JSONObject serJson = new JSONObject(serString);
            String res = serJson.optString("name", "").trim();
            // An ord of 0, a missing ord or a negative ord adds no number; invalid JSON makes the
            // method return "".
            if (serJson.optInt("ord", 0) > 0) {
                res += " \u2116 " + serJson.optInt("ord", 0);
            }
            while ((serJson = serJson.optJSONObject("sub")) != null) {
                res += "; " + serJson.optString("name", "").trim();
                if (serJson.optInt("ord", 0) > 0) {
                    res += " \u2116 " + serJson.optInt("ord", 0);
                }
            }

            return res;
        } catch (Exception ignore) {
        }
        return "";
    }

    public String getGenres() {
        // Catalog genres win and empty entries are skipped; an all-empty catalog list still
        // returns "" and does not fall through to the database.
        if (fd_opds != null) {
            List<String> genres = fd_opds.getGenres();
            if (genres != null && !genres.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String s : genres) {
                    if (isEmpty(s)) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(s);
                }
                return sb.toString();
            }
        }
        if (db_book != null && !isEmpty(db_book.getGenres())) {
            // Only FB2 books look up each comma-separated code under the "fb2genre." key, and a
            // code with no translation is shown raw; parts are not trimmed, so " sf" is looked up
            // with its leading space.
            boolean translate = db_book.getBookType().equalsIgnoreCase("FB2");
            try {
                StringBuilder sb = new StringBuilder();
                for (String s : db_book.getGenres().split(",")) {
                    if (isEmpty(s)) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    if (translate) {
                        String tr = GlobalUtils.getTranslationRaw("fb2genre." + s);
                        if (!isEmpty(tr)) {
                            sb.append(tr);
                            continue;
                        }
                    }
                    sb.append(s);
                }
                return sb.toString();
            } catch (Exception ignore) {
            }
        }
        return "";
    }

    public Text getAnnotation() {
        // Priority is the catalog annotation as given, then the catalog summary wrapped as plain
        // TEXT, then the database annotation wrapped as HTML; null when none exist.
        if (fd_opds == null || fd_opds.getAnnotation() == null) {
            if (fd_opds == null || fd_opds.getSummary() == null) {
                if (db_book == null || isEmpty(db_book.getAnnotation())) {
                    return null;
                }
                return new Text(TextType.HTML, db_book.getAnnotation());
            }
            return new Text(TextType.TEXT, fd_opds.getSummary());
        }
        return fd_opds.getAnnotation();
    }

    public String getPublisher() {
        if (fd_opds != null) {
            List<MetaI.Author> opds_publishers = fd_opds.getPublishers();
            if (opds_publishers != null && !opds_publishers.isEmpty()) {
                // Only the first catalog publisher is used, even if there are several.
                return opds_publishers.get(0).getName();
            }
        }
        if (db_book != null && !isEmpty(db_book.getPublisher())) {
            return db_book.getPublisher();
        }
        return "";
    }

    public String getPublishYear() {
        // Returns the catalog date string exactly as stored, unlike getPublisherAndYear, which
        // normalises it.
        if (fd_opds != null) {
            String datePublished = fd_opds.getDatePublished();
            if (!TextUtils.isEmpty(datePublished)) {
                return datePublished;
            }
        }
        if (db_book != null) {
            String publishYear = db_book.getPublishYear();
            if (!TextUtils.isEmpty(publishYear)) {
                return publishYear;
            }
        }
        return "";
    }

    public String getPublisherAndYear() {
        if (fd_opds != null) {
            String datePublished = fd_opds.getDatePublished();
            // parse reads only a leading yyyy-MM-dd and ignores trailing text, so
            // "2019-03-05T10:00Z" becomes "2019-03-05"; a value such as "2019" throws, is logged
            // and is kept as it was.
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
            if (!TextUtils.isEmpty(datePublished)) {
                try {
                    final Date parse = outFormat.parse(datePublished);
                    if (parse != null) {
                        datePublished = outFormat.format(parse);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            String publisher = null;
            List<MetaI.Author> opds_publishers = fd_opds.getPublishers();
            if (opds_publishers != null && !opds_publishers.isEmpty()) {
                publisher = opds_publishers.get(0).getName();
            }
            // Gives "publisher, date", or whichever part is non-empty; if both are empty the
            // catalog branch falls through to the database fields.
            if (!TextUtils.isEmpty(publisher) && !TextUtils.isEmpty(datePublished)) {
                return publisher + ", " + datePublished;
            } else if (!TextUtils.isEmpty(publisher)) {
                return publisher;
            } else if (!TextUtils.isEmpty(datePublished)) {
                return datePublished;
            }
        }
        if (db_book != null) {
            String publisher = db_book.getPublisher();
            String publishYear = db_book.getPublishYear();
            if (!TextUtils.isEmpty(publisher) && !TextUtils.isEmpty(publishYear)) {
                return publisher + ", " + publishYear;
            } else if (!TextUtils.isEmpty(publisher)) {
                return publisher;
            } else if (!TextUtils.isEmpty(publishYear)) {
                return publishYear;
            }

        }
        return "";
    }

    /**
     * Puts the favorite collection first, then every other collection the book belongs to; returns
     * null when there is no record or no collection, and an exception keeps whatever text was
     * built before it.
     */
    public CharSequence getCollections() {
        if (db_book == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            if (db_book.isFavorite()) {
                sb.append(CollectionInfo.colFavorite.name);
            }
            long[] ids = CollectionInfo.getBookCollections(db_book.getId());
            for (long colId : ids) {
                CollectionInfo col = CollectionInfo.getCollectionByID(colId);
                if (col != null) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(col.name);
                }
            }
        } catch (Exception ignored) {
        }
        return sb.length() != 0
               ? sb.toString()
               : null;
    }

    /**
     * Builds the same list as getCollections but as objects; it expects db_book to be set and,
     * unlike getCollections, has no null check or exception guard.
     */
    public List getCollectionsInfo() {
        List<CollectionInfo> collections = new ArrayList<>();
        if (db_book.isFavorite()) {
            collections.add(CollectionInfo.colFavorite);
        }
        long[] ids = CollectionInfo.getBookCollections(db_book.getId());
        for (long colId : ids) {
            CollectionInfo col = CollectionInfo.getCollectionByID(colId);
            if (col != null) {
                collections.add(col);
            }
        }
        return collections;
    }

    /**
     * For a file entry, prefers its title, then its name, then its full path; otherwise uses the
     * record's local file name, then the last path segment of the first cloud path found across
     * all accounts.
     */
    public String getFilename() {
        if (fs_file != null) {
            fs_file.getTitle();
            if (!TextUtils.isEmpty(fs_file.getTitle())) {
                return fs_file.getTitle();
            }
            if (!TextUtils.isEmpty(fs_file.getName())) {
                return fs_file.getName();
            }
            return fs_file.getPath();
        }

        if (db_book != null) {
            if (db_book.hasLocalFsFile()) {
                File file = db_book.getLocalFsFile();
                if (file != null) {
                    return file.getName();
                }
            }
            if (db_book.hasCloudFile()) {
                for (BaseCloudAccount ca : CloudAccountsStorage.getInstance().getAllAccounts()) {
                    String[] uris = db_book.getCloudPaths(ca);
                    if (uris != null) {
                        for (String uri : uris) {
                            // Cloud paths are parsed as URIs, so a path ending in "/" yields an
                            // empty last segment and the search moves on to the next path.
                            String filename = Uri.parse(uri).getLastPathSegment();
                            if (!TextUtils.isEmpty(filename)) {
                                return filename;
                            }
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * Uses binary units: above 102400 bytes one decimal Mb (1572864 gives "1.5 Mb"), above 1024
     * whole kb (5000 gives "4 kb"), otherwise bytes; directories and negative sizes give "", and
     * the default locale decides the decimal separator.
     */
    public String getFilesizeString() {
        String ret = "";
        if (fs_file != null && !fs_file.isDir()) {
            long filesize = fs_file.getSize();
            if (filesize > 100 * 1024) { // 100 kb
                ret = String.format("%.1f Mb", filesize / (1024.0f * 1024f));
            } else if (filesize > 1024) { // 1 kb
                ret = String.format("%d kb", filesize / 1024);
            } else if (filesize >= 0) {
                ret = String.format("%d b", filesize);
            }
        }
        return ret;
    }

    public String getPath() {
        String ret = "";
        if (fs_file != null) {
            ret = fs_file.getPath();
        }
        return ret;
    }

    /**
     * isDir, isArchive and isEntry all return false when there is no file entry.
     */
    public boolean isDir() {
        return fs_file == null
               ? false
               : fs_file.isDir();
    }

    public boolean isArchive() {
        return fs_file == null
               ? false
               : fs_file.isArchive();
    }

    public boolean isEntry() {
        return fs_file == null
                ? false
                : fs_file.isEntry();
    }

    public boolean isFeed() {
        // Only the OpdsT kind of metadata can be a feed; any other MetaI returns false.
        return fd_opds instanceof OpdsT && ((OpdsT) fd_opds).isFeed();
    }

    public boolean isDirOrFeed() {
        return isDir() || isFeed();
    }

    public boolean isResolve_rate() {
        return resolve_rate;
    }

    /**
     * Shows the rating row when a rating id is known, any read status is set or getRating is
     * positive.
     */
    public boolean isShowRR() {
        if (rd_rate != null && rd_rate.getReadRateId() >= 0) return true;
        if (getReadStatus() != ReadStatus.NONE) return true;
        return getRating() > 0;
    }

    /**
     * Applies tag 54 with the star count to the in-memory record, sends the same proto to
     * JniDbServer and reports a finished RELOADED action; the three rating properties are notified
     * even when there is no record.
     */
    public void setRating(int stars) {
        ProtoItem pi = null;
        if (db_book != null) {
            pi = new ProtoBuilder(db_book.getId()).setTag(54, (double) stars, true).build();
            db_book.updateFrom(pi);
        }
        if (db_book != null) {
            JniDbServer.getInstance().setBook(MessageNano.toByteArray(pi));
            BookAction action = BookAction.createNewAction(db_book.getId(), BookAction.Action.RELOADED, 0);
            action.reportFinished();
        }
        notifyPropertyChanged(BR.rating);
        notifyPropertyChanged(BR.ratingTint);
        notifyPropertyChanged(BR.ratingText);
    }

    /**
     * The database rating is scaled by x/2 + 0.5 and capped at 5, e.g. 7 gives 4.0 and 10 gives
     * 5.5, capped to 5; without one, the user rating is used, or the site rating when the user
     * rating is NaN or not positive.
     */
    public float getRating() {
        if (db_book != null) {
            float ret = db_book.getRating();
            if (ret > 0) {
                return Math.min(ret * 0.5f + 0.5f, 5.f);
            }
        }
        if (rd_rate != null) {
            float ret = rd_rate.getUserRating();
            if (Float.isNaN(ret) || ret <= 0) {
                ret = rd_rate.getSiteRating();
            }
            return ret;
        }
        return 0;
    }

    /**
     * Uses one color when a database or user rating exists, another when only a site rating is
     * positive, and light gray otherwise, matching the source order of getRating.
     */
    public int getRatingTint() {
        if (db_book != null && db_book.getRating() > 0) {
            return Color.rgb(0x13, 0x80, 0x78);
        }
        if (rd_rate != null) {
            if (rd_rate.getUserRating() > 0) {
                return Color.rgb(0x13, 0x80, 0x78);
            }
            if (rd_rate.getSiteRating() > 0) {
                return Color.rgb(0xe5, 0x24, 0x2b);
            }
        }
        return Color.LTGRAY;
    }

    /**
     * Two placeholder characters around the current locale's decimal separator, so the empty value
     * looks like a number in the same locale.
     */
    private String unknownRatingText() {
        return "\u25FB" + new DecimalFormatSymbols(Locale.getDefault()).getDecimalSeparator() + "\u25FB";
    }

    public boolean isNoExistInStock(){
        // True only when the OpdsT stock value is exactly "0"; a missing value or any other text
        // counts as in stock.
        if (fd_opds != null && fd_opds instanceof OpdsT) {
            String instock = ((OpdsT) fd_opds).getInstock();
            if (instock != null && instock.equals("0")){
                return true;
            }
        }
        return false;
    }

    public String getRatingText() {
        // When the metadata is OpdsT this branch always returns: a null or unparseable rating
        // gives "0.0", and a positive one uses the same scaling as getRating, e.g. "8" gives
        // "4.5".
        if (fd_opds != null && fd_opds instanceof OpdsT) {
            String ratingString=   ((OpdsT) fd_opds).getRating();
            float rating = 0f;
            try{
                rating = Float.parseFloat(ratingString);
            }
            catch (Exception ignore){}
            if (rating > 0) {
                return String.format(Locale.getDefault(), "%.1f", Math.min(rating * 0.5 + 0.5, 5.0));
            } else {
                return String.format(Locale.getDefault(), "%.1f", 0.0);
            }
        }
        if (db_book != null) {
            float rating = db_book.getRating();
            if (rating > 0) {
                return String.format(Locale.getDefault(), "%.1f", Math.min(rating * 0.5 + 0.5, 5.0));
            }
        }
        // The rating source is used only when it has a non-negative id; otherwise, or when neither
        // rating is positive, the placeholder text is shown.
        if (rd_rate == null || rd_rate.getReadRateId() < 0) {
            return unknownRatingText();
        }
        float rating = rd_rate.getUserRating();
        if (Float.isNaN(rating) || rating <= 0) {
            rating = rd_rate.getSiteRating();
        }
        return Float.isNaN(rating) || rating <= 0
               ? unknownRatingText()
               : String.format(Locale.getDefault(), "%.1f", Math.min(rating, 5f));
    }

    /**
     * The database status wins unless it is NONE, and then the rating source's status is tried.
     */
    public ReadStatus getReadStatus() {
        if (db_book != null) {
            ReadStatus s = db_book.getReadStatus();
            if (s != ReadStatus.NONE) {
                return s;
            }
        }
        if (rd_rate != null) {
            ReadStatus s = rd_rate.getReadStatus();
            if (s != ReadStatus.NONE) {
                return s;
            }
        }
        return ReadStatus.NONE;
    }

    /**
     * A null status is stored as NONE; tag 85 receives the status's db_name and follows the same
     * local-update, send and report sequence as setRating.
     */
    public void setReadStatus(ReadStatus status) {
        if (status == null) {
            status = ReadStatus.NONE;
        }
        ProtoItem pi = null;
        if (db_book != null) {
            pi = new ProtoBuilder(db_book.getId())
                    .setTag(85, status.db_name, true)
                    .build();
            db_book.updateFrom(pi);
        }
        if (db_book != null) {
            JniDbServer.getInstance().setBook(MessageNano.toByteArray(pi));
            BookAction action = BookAction.createNewAction(db_book.getId(), BookAction.Action.RELOADED, 0);
            action.reportFinished();
        }
        notifyPropertyChanged(BR.readStatus);
    }

    public String getRatesCount() {
        if (rd_rate == null) {
            return "";
        }
        int ratesCount = rd_rate.getRatesCount();
        if (ratesCount == 0) {
            return "";
        }
        int RevCount = rd_rate.getReviewsCount();
        // E.g. 120 ratings with 15 reviews gives "120 (15)"; with no reviews just "120", and no
        // ratings gives "".
        return RevCount == 0
               ? Integer.toString(ratesCount)
               : ratesCount + " (" + RevCount + ")";
    }

    public String getReadCounts() {
        if (rd_rate == null) {
            return "";
        }
        int want = rd_rate.getWillReadCount();
        int now = rd_rate.getReadingNowCount();
        int read = rd_rate.getHaveReadCount();
        if (want == 0 && now == 0 && read == 0) {
            return "";
        }

        // Order is want to read, reading now and have read, e.g. "3 - 1 - 10"; all zeros gives "".
        return want + " - " + now + " - " + read;
    }

    public int getReviewsCount() {
        if (rd_rate == null) {
            return 0;
        }
        return rd_rate.getReviewsCount();
    }

    public String getReviewsCountText() {
        // Fills the counts resource string with getReviewsCount, which is 0 when there is no
        // rating source.
        return GlobalUtils.getApplication().getResources().getString(R.string.txt_reviews_counts, getReviewsCount());
    }

    /**
     * For a record, a known extension from GlobalUtils.getExtension is returned without its first
     * character and upper-cased, and the audiobook and comic types get short labels; any other
     * type text is returned unchanged.
     */
    public String getFormat() {
        if (db_book != null) {
            String ret = db_book.getBookType();
            if (TextUtils.isEmpty(ret)) {
                return "";
            }
            String ext = GlobalUtils.getExtension(ret);
            if (!TextUtils.isEmpty(ext)) {
                return ext.substring(1).toUpperCase(Locale.getDefault());
            }
            if ("AUDIOBOOK".equals(ret)) {
                return "AUDIO";
            }
            if ("COMICBOOK".equals(ret) || "IMAGE/CBZ".equals(ret.toUpperCase())) {
                return "COMIC";
            }
            return ret;
        }
        // For a file, uses the text after the last dot, or the one before it for names like
        // "novel.fb2.zip" (three or more parts), so that case yields "fb2" rather than "zip";
        // "book.zip" stays "zip".
        if (fs_file != null && fs_file.getName().contains(".")) {
            String[] nameParts = fs_file.getName().split("\\.");
            try {
                String ret = nameParts[nameParts.length - 1];
                if (ret.toLowerCase().equals("zip") && nameParts.length > 2) {
                    ret = nameParts[nameParts.length - 2];
                }
                if (TextUtils.isEmpty(ret)) {
                    return "";
                }
                String ext = GlobalUtils.getExtension(ret);
                if (!TextUtils.isEmpty(ext)) {
                    return ext.substring(1).toUpperCase(Locale.getDefault());
                }
                if ("AUDIOBOOK".equals(ret)) {
                    return "AUDIO";
                }
                if ("COMICBOOK".equals(ret) || "IMAGE/CBZ".equals(ret.toUpperCase())) {
                    return "COMIC";
                }
                // strip diacritics before checking the extension
                String unaccentedString = Normalizer.normalize(ret, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+","");
                // accept only word (alphanumeric) characters
                if (unaccentedString.matches("\\w+")) {
                    // The extension is returned with its original case, unlike the upper-cased
                    // known extensions above.
                    return ret;
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    public int getReadProgress() {
        if (db_book != null) {
            // Progress is a fraction; anything above 0% and below 2% is rounded up, so 0.004 shows
            // as 1 rather than 0.
            if (db_book.getReadProgress() * 100 > 0 && db_book.getReadProgress() * 100 < 2) {
                return Math.max(0, Math.min(100, (int) Math.ceil(db_book.getReadProgress() * 100)));
            }
            // Otherwise rounds to the nearest percent and clamps to 0..100, e.g. 0.256 gives 26.
            return Math.max(0, Math.min(100, Math.round(db_book.getReadProgress() * 100)));
        }
        return 0;
    }

    public boolean showReadPercent() {
        // Statuses listed here show the percent only when some progress exists; any other status
        // hides it.
        switch (getReadStatus()) {
            case Reading:
            case ReReading:
            case NONE:
            case WillRead:
            case HaveRead:
                return db_book != null && db_book.getReadProgress() > 0;
            default:
                return false;
        }
    }

    public CharSequence getPriceText() {
        if (fd_opds == null) {
            return "";
        }
        Price price = fd_opds.getPrice();
        if (price == null) {
            return "";
        }
        // Price writes itself into a SpannableStringBuilder, so the result may carry styling spans
        // and is returned as a CharSequence, not a String.
        SpannableStringBuilder ret = new SpannableStringBuilder();
        price.appendTo(ret);
        return ret;
    }

    /**
     * Network state driven only by setBookEvent; a null action means nothing is running, and the
     * progress values count toward progress_total.
     */
    private BookAction.Action action;
    private BookAction.Status status;
    private int progress_current;
    private int progress_total;


    /**
     * Visible for any file entry, or for a record with a local or cloud copy.
     */
    public int visibleAnyFiles() {
        if (fs_file != null) {
            return View.VISIBLE;
        }
        if (db_book != null && (db_book.hasLocalFsFile() || db_book.hasCloudFile())) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Hidden only when there is no local file entry (none, or a remote one) and the record has no
     * local copy either.
     */
    public int visibleLocalFiles() {
        if (fs_file == null || fs_file.isRemote()) {
            if (db_book == null || !db_book.hasLocalFsFile()) {
                return View.GONE;
            }
        }
        return View.VISIBLE;
    }

    /**
     * Checks, in order, the remote entry's account found by store id, then every account with a
     * matching id that holds a cloud copy of the record, then a substring match in the catalog's
     * cloud-account text.
     */
    public int visibleCloudFiles(String cloudID) {
        if (fs_file != null && fs_file.isRemote()) {
            BaseCloudAccount ca = CloudAccountsStorage.getInstance().findAccountByStoreId(fs_file.getDbStorID());
            if (ca != null && ca.getCloudID().equals(cloudID)) {
                return View.VISIBLE;
            }
        }
        if (db_book != null) {
            for (BaseCloudAccount ca : CloudAccountsStorage.getInstance().getAllAccounts()) {
                if (cloudID.equals(ca.getCloudID()) && db_book.hasCloudFile(ca)) {
                    return View.VISIBLE;
                }
            }
        }
        if (fd_opds != null && fd_opds.getCloudAccount() != null && fd_opds.getCloudAccount().contains(cloudID)) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    /**
     * Order of precedence: running network actions, a meta book with a local sub-book, a remote
     * file entry, the record's cloud or local copies, a google_books catalog entry and a local
     * file entry; 0 means no icon.
     */
    public int getLocationIcon(){
        if (action == BookAction.Action.SCAN) {
            return R.drawable.progress_busy_indeterminate;
        }
        if (action == BookAction.Action.CLOUD_DOWNLOAD || action == BookAction.Action.HTTPS_DOWNLOAD) {
            return R.drawable.cloud_downloading;
        }
        if (action == BookAction.Action.CLOUD_UPLOAD) {
            return R.drawable.cloud_uploading;
        }
        if (db_book != null) {
            if (db_book.isMetaBook()) {
                BookT[] subs = db_book.getSubBooks();
                for (BookT sb : subs) {
                    if (sb.hasLocalFsFile()) {
                        return R.drawable.ic_location_file;
                    }
                }
            }
        }
        if (fs_file != null) {
            if (fs_file.isRemote()) {
                // A remote entry without a local copy in the record always shows the download icon
                // before any provider icon is considered.
                if (db_book == null || (db_book != null && !db_book.hasLocalFsFile())) {
                    return R.drawable.ic_location_download;
                }
                BaseCloudAccount ca = CloudAccountsStorage.getInstance().findAccountByStoreId(fs_file.getDbStorID());
                if (ca != null) {
                    if (PelriRaCloud.getCloudID().equals(ca.getCloudID())) {
                        return R.drawable.ic_location_pb_cloud;
                    }
                    if (DropboxCloud.getCloudID().equals(ca.getCloudID())){
                        return R.drawable.ic_dropbox;
                    }
                    if (GoogleBooksCloud.getCloudID().equals(ca.getCloudID())){
                        return R.drawable.ic_google_logo;
                    }
                    if (GoogleDriveCloud.getCloudID().equals(ca.getCloudID())){
                        return R.drawable.ic_google_drive;
                    }
                }
            }
        }
        if (db_book != null) {
            if (db_book.hasCloudFile()) {
                // Cloud-only records show the download icon; when a local copy exists too, the
                // provider icon takes precedence over the plain file icon.
                if (!db_book.hasLocalFsFile()) {
                    return R.drawable.ic_location_download;
                }
                if (visibleCloudFiles(PelriRaCloud.getCloudID()) == View.VISIBLE) {
                    return R.drawable.ic_location_pb_cloud;
                }
                if (visibleCloudFiles(DropboxCloud.getCloudID()) == View.VISIBLE){
                    return R.drawable.ic_dropbox;
                }
                if (visibleCloudFiles(GoogleBooksCloud.getCloudID()) == View.VISIBLE){
                    return R.drawable.ic_google_logo;
                }
                if (visibleCloudFiles(GoogleDriveCloud.getCloudID()) == View.VISIBLE){
                    return R.drawable.ic_google_drive;
                }
            }
            if (db_book.hasLocalFsFile()) {
                // Any book type containing "AUDIO", in any case, gets the audio file icon.
                if (db_book.getBookType().toUpperCase().contains("AUDIO")){
                    return R.drawable.ic_location_audio_file;
                }
                return R.drawable.ic_location_file;
            }
        }

        if (fd_opds != null){
            String cloudAccount = fd_opds.getCloudAccount();
            if (cloudAccount != null && cloudAccount.contains("google_books")){
                return R.drawable.ic_google_logo;
            }
        }

        if (fs_file != null && !fs_file.isRemote()) {
            return R.drawable.ic_location_file;
        }
        return 0;
    }

    /**
     * Covers only the action and meta-book cases of getLocationIcon and returns 0 for everything
     * else.
     */
    public int getLocationIconForInfo(){
        if (action == BookAction.Action.SCAN) {
            return R.drawable.progress_busy_indeterminate;
        }
        if (action == BookAction.Action.CLOUD_DOWNLOAD || action == BookAction.Action.HTTPS_DOWNLOAD) {
            return R.drawable.cloud_downloading;
        }
        if (action == BookAction.Action.CLOUD_UPLOAD) {
            return R.drawable.cloud_uploading;
        }
        if (db_book != null) {
            if (db_book.isMetaBook()) {
                BookT[] subs = db_book.getSubBooks();
                for (BookT sb : subs) {
                    if (sb.hasLocalFsFile()) {
                        return R.drawable.ic_location_file;
                    }
                }
            }
        }
        return 0;
    }

    public boolean isNetworkAction() {
        return action != null;
    }

    /**
     * Multiplies as long before dividing so large byte counts do not overflow, e.g. 3000000 of
     * 6000000 gives 50; it is 0 when either value is not positive.
     */
    public int getNetworkProgress() {
        return action != null && progress_current > 0 && progress_total > 0
                ? (int)(progress_current * 100L / progress_total)
                : 0;
    }

    public void setBookEvent(BookAction event) {
        if (Log.D) {
            Log.d("book", "book event: %s", event);
        }
        // Switching to a different action drops the old status, so progress for the new action is
        // ignored until a start-type status arrives.
        if (action != event.getAction()) {
            action = event.getAction();
            status = null;
        }
        switch (event.getStatus()) {
            case STARTED:
            case WAITING:
            case CONNECTING:
                status = event.getStatus();
                break;
            case PROGRESS:
                // Progress is taken only after a status has been recorded for this action and that
                // status orders before FINISH in the enum; progress without a prior start, or
                // after a terminal event cleared the status, is ignored.
                if (status != null && status.ordinal() < BookAction.Status.FINISH.ordinal()) {
                    progress_current = (int) event.progress_current;
                    progress_total = (int) event.progress_total;
                    status = event.getStatus();
                }
                break;
            case FINISH:
            case ERROR:
            case CANCEL:
                // Terminal events clear all network state, so isNetworkAction becomes false and
                // the location icons return to their file-based choices.
                action = null;
                status = null;
                progress_current = 0;
                progress_total = 0;
                break;
        }

        // Notifies after every event, including ignored progress, so bound views re-read the
        // network getters each time.
        notifyPropertyChanged(BR.networkAction);
        notifyPropertyChanged(BR.networkProgress);
    }
}
