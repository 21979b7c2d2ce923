/*
 * Keeps a cloud listing's values in public mutable fields and derives the FileI answers from them:
 * bits of flags tell folder and audiobook, dir and name join into the path, and every instance
 * reports itself remote and never an archive entry. Equality rests only on storage id, remote id
 * and the joined path.
 */
package com.cyvevo.bookshelf.data.library;

import com.cyvevo.bookshelf.lib.FileI;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

/** A file (or folder) in a cloud storage, as a cloud listing gives it. */
public class FileR implements FileI, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Bit masks over flags, each tested with a bitwise and, so one value can carry both at once (9
     * sets both).
     */
    public static final int FLAG_DIR = 1;
    public static final int FLAG_AUDIOBOOK = 8;

    public String title;
    public String author;
    /** The cloud's id of the file. */
    public String rmid;
    public String dir;
    public String name;
    public long length;
    public long storId;
    public String hash;
    public String thumbnailUrl;
    public String downloadUrl;
    public int flags;

    public FileR() {
    }

    /**
     * Takes name first and leaves author and downloadUrl null, handing the rest on in the full
     * constructor's order.
     */
    public FileR(String name, String rmid, String dir, String title, long length, long storId, String hash,
                 String thumbnailUrl) {
        this(title, null, rmid, dir, name, length, storId, hash, thumbnailUrl, null);
    }

    public FileR(String title, String author, String rmid, String dir, String name, long length, long storId,
                 String hash, String thumbnailUrl, String downloadUrl) {
        this.title = title;
        this.author = author;
        this.rmid = rmid;
        this.dir = dir;
        this.name = name;
        this.length = length;
        this.storId = storId;
        this.hash = hash;
        this.thumbnailUrl = thumbnailUrl;
        this.downloadUrl = downloadUrl;
    }

    public boolean isAudiobook() {
        return (flags & FLAG_AUDIOBOOK) != 0;
    }

    @Override
    public boolean isDir() {
        return (flags & FLAG_DIR) != 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        // A null or empty title falls back to the file name.
        return title != null && !title.isEmpty() ? title : name;
    }

    @Override
    public String getAuthors() {
        return author;
    }

    @Override
    public String getPath() {
        // With dir "books" or "books/" and name "a.epub", both give "books/a.epub", since a slash
        // is added only when dir lacks one; a null or empty dir gives the bare name.
        if (dir == null || dir.isEmpty()) {
            return name;
        }
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    @Override
    public long getSize() {
        return length;
    }

    @Override
    public long getDbStorID() {
        return storId;
    }

    @Override
    public boolean isArchive() {
        // Only a .zip name counts, in any letter case.
        return name != null && name.toLowerCase(Locale.ROOT).endsWith(".zip");
    }

    @Override
    public boolean isEntry() {
        return false;
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    public String getRemoteID() {
        return rmid;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileR)) {
            return false;
        }
        FileR f = (FileR) o;
        // Title, author, length, hash and flags play no part, and hashCode hashes the same three
        // values, so equal files hash alike.
        return storId == f.storId && Objects.equals(rmid, f.rmid) && Objects.equals(getPath(), f.getPath());
    }

    @Override
    public int hashCode() {
        return Objects.hash(storId, rmid, getPath());
    }
}
