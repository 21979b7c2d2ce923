package com.cyvevo.bookshelf.lib;

/** A file of a file list: on the device, or in a cloud storage of the library. */
public interface FileI {

    String getName();

    String getTitle();

    String getAuthors();

    /** The folder and the name. */
    String getPath();

    long getSize();

    long getDbStorID();

    boolean isDir();

    boolean isArchive();

    /** An entry inside an archive. */
    boolean isEntry();

    boolean isRemote();

    String getRemoteID();

    String getDownloadUrl();

    String getThumbnailUrl();
}
