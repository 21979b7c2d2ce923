/*
 * Maps book formats to the MIME types that identify them and resolves a format from an OPDS media
 * type. getByMimeType scans the constants in declaration order and returns the first one whose set
 * holds the type. It also tries the type with a trailing "+zip" removed. Per-constant overrides
 * mark DOC as unsupported and make EPUB never report a zip file.
 */
package com.cyvevo.opds.model;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipFile;

public enum BookType {
    PDF("application/pdf"),
    EPUB("application/epub+zip", "application/epub", "application/xhtml+xml") {
        @Override
        public boolean isZippedFile(String filename) {
            return false;
        }
    },
    DJVU("application/djvu", "image/djvu", "image/x-djvu", "image/vnd.djvu"),
    FB2("application/fb2", "text/fb2+xml", "application/x-fb2",
            "application/x-fictionbook", "application/x-fictionbook+xml", "application/fb2.zip"),
    TXT("application/txt", "text/plain"),
    RTF("application/rtf", "text/rtf"),
    MOBI("application/x-mobipocket-ebook", "application/mobi"),
    DOC("application/doc") {
        @Override
        public boolean isSupported() {
            return false;
        }
    },
    DOCX("application/docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/msword"),
    ACSM("application/acsm"),
    AZW("application/vnd.amazon.ebook", "application/x-palm-database", "application/vnd.amazon.mobi8-ebook",
            "application/x-mobi8-ebook"),
    CHM("application/vnd.ms-htmlhelp", "chemical/x-chemdraw"),
    CBR("application/x-cbr"),
    CBZ("application/x-cbz"),
    AUDIO("audio/zip", "application/zip", "application/mp3", "audio/mpeg", "audio/mp4");

    /**
     * A null or empty type gives false. The suffix test is case-sensitive, so
     * "application/fb2+zip" is true and "application/fb2+ZIP" is false.
     */
    public static boolean isZippedMimeType(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.endsWith("+zip");
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * Tests the path by opening it as a zip archive. A successful open returns true and any
     * exception gives false. The finally block closes the archive in either case.
     */
    public boolean isZippedFile(String filename) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(filename);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private final Set<String> mimeTypes;


    BookType(String... mMimeTypes) {
        // The LinkedHashSet keeps the declared order, and lookups are exact string matches.
        mimeTypes = new LinkedHashSet<String>(Arrays.asList(mMimeTypes));
    }

    public static BookType getByMimeType(String mediaType) {
        for (BookType t : BookType.values()) {
            // mediaType must be non-null. Example: "application/fb2+zip" matches no set directly,
            // so its last four characters are cut to give "application/fb2", which FB2 holds.
            if (t.mimeTypes.contains(mediaType.toLowerCase()) || (isZippedMimeType(mediaType) && t.mimeTypes.contains(mediaType.substring(0, mediaType.length() - 4)))) {
                return t;
            }
        }
        return null;
    }
}
