/*
 * Static table of supported book formats, each with a display-name resource, an id, file
 * extensions and MIME types, plus lookups by id and by filename extension. Both lookups scan
 * allBookFormats in order and return the first hit, so when two formats share a key, the one
 * listed earlier wins. isUnknownZipFileFormat uses the extension lookup to separate a plain .zip
 * from known zipped formats such as fb2.zip.
 */
package com.cyvevo.books;

public final class BookFormat {
    private final int name_res_id;
    private final String id;
    private final String[] extensions;
    private final String[] mime_types;
    public int getNameResId() {
        return name_res_id;
    }
    public String getId() {
        return id;
    }
    /**
     * Returns the stored array itself, so a caller that changes it changes the shared table.
     */
    public String[] getExtensions() {
        return extensions;
    }
    public String[] getMimeTypes() {
        return mime_types;
    }

    private BookFormat(int name_res_id, String id, String[] extensions, String[] mime_types) {
        this.name_res_id = name_res_id;
        this.id = id;
        this.extensions = extensions;
        this.mime_types = mime_types;
    }

    public static final BookFormat[] allBookFormats = new BookFormat[] { // primary format must be defined higher!
        new BookFormat(R.string.fmt_pb1, "PB1", new String[] { "pb1" },
            new String[] { "application/x-vnd.pelrira.pb1", "application/x-pb1" }),
        new BookFormat(R.string.fmt_fb2, "FB2", new String[] { "fb2", "fb2.zip", "fbz" },
            new String[] { "application/x-fictionbook+xml", "application/x-fictionbook",
                "application/x-fb2","text/fb2+xml", "application/fb2+zip" }),
        new BookFormat(R.string.fmt_epub, "EPUB", new String[] { "epub" },
            new String[] { "application/epub+zip", "application/epub" }),
        new BookFormat(R.string.fmt_pdf, "PDF", new String[] { "pdf" },
            new String[] { "application/pdf", "application/x-pdf" }),
        new BookFormat(R.string.fmt_djvu, "DJVU", new String[] { "djvu", "djv" },
            new String[] { "image/vnd.djvu", "image/x-djvu", "application/djvu" }),
        new BookFormat(R.string.fmt_txt, "TXT", new String[] { "txt" },
            new String[] { "text/plain" }),
        new BookFormat(R.string.fmt_html, "HTML", new String[] { "html", "htm", "xhtml" },
            new String[] { "text/html", "application/xhtml+xml" }),
        new BookFormat(R.string.fmt_chm, "CHM", new String[] { "chm" },
            new String[] { "application/vnd.ms-htmlhelp" }),
        new BookFormat(R.string.fmt_cbz, "CBZ", new String[] { "cbz", "cbr", "cbt" },
            new String[] { "application/x-cdisplay", "application/x-cbz", "application/x-cbr", "application/x-cbt" }),
        new BookFormat(R.string.fmt_rtf, "RTF", new String[] { "rtf", "rtf.zip" },
            new String[] { "text/rtf", "application/rtf", "application/rtf+zip" }),
        new BookFormat(R.string.fmt_docx, "DOCX", new String[] { "docx", "docm" },
            new String[] { "application/vnd.openxmlformats-officedocument.wordprocessingml.document" }),
        new BookFormat(R.string.fmt_mobi, "MOBI", new String[] { "mobi", "prc", "pdb", "azw", "azw3" },
            new String[] { "application/x-mobipocket-ebook", "application/mobi", "application/x-pdb-plucker-ebook", "application/x-pdb-textread-ebook",
                "application/x-pdb-peanutpress-ebook", "application/x-pdb-ztxt-ebook", "application/vnd.palm", "application/x-pdb-plucker-ebook",
                "application/vnd.amazon.ebook", "application/x-palm-database", "application/vnd.amazon.mobi8-ebook", "application/x-mobi8-ebook",}),
        new BookFormat(R.string.fmt_mp3, "MP3", new String[] { "mp3" },
            new String[] { "audio/mp3", "audio/mpeg", "audio/mpeg3" }),
        new BookFormat(R.string.fmt_m4b, "M4B", new String[] { "m4b" },
            new String[] { "audio/mp4", "audio/mp4a-latm", "audio/x-m4b" }),
    };

    /**
     * Linear scan that returns null for an unknown id; because bk.id is the receiver, a null id
     * also returns null.
     */
    public static BookFormat getBookFormatById(String id) {
        for (BookFormat bk : allBookFormats) {
            if (bk.id.equals(id)) {
                return bk;
            }
        }
        return null;
    }

    public static BookFormat getBookFormatByExt(String filename) {
        for (BookFormat bk : allBookFormats) {
            for (String ext: bk.extensions) {
                // exts is where the extension would start. Example: "book.fb2.zip" (12 chars)
                // against "fb2.zip" (7) gives 5, and charAt(4) is '.', so a case-insensitive match
                // from index 5 selects FB2.
                int exts = filename.length() - ext.length();
                // An out-of-range start makes regionMatches return false. A bare "pdf" gives exts
                // 0 and never matches, while ".pdf" gives 1 with a dot at 0 and matches.
                if (exts - 1 < 0 || filename.charAt(exts - 1) != '.') exts = filename.length(); // no dot before the extension: force a mismatch
                if (filename.regionMatches(true, exts, ext, 0, ext.length()))
                    return bk;
            }
        }
        return null;
    }

    /**
     * The suffix test ignores case. "x.fb2.zip" returns false because FB2 claims it, and "x.ZIP"
     * returns true because no format lists "zip" alone.
     */
    public static Boolean isUnknownZipFileFormat(String filepath) {
        if (!filepath.toLowerCase().endsWith(".zip")) return false;
        return BookFormat.getBookFormatByExt(filepath) == null;
    }
}
