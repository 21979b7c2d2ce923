/*
 * Holds the store copies of one book as grouped by BookRequestDbManager.getBooksFromStore, with a
 * preview in sample and full versions in full, and resolves them to local files. The flag lookup
 * returns the sample's file or the first full book's file. The format lookup scans every local
 * path of every full book for a file in that format. Each lookup returns null when nothing fits.
 */
package com.cyvevo.bookland.managers;

import com.cyvevo.bookshelf.lib.BookT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class BooksFromStore {
    public BookT sample;
    public ArrayList<BookT> full = new ArrayList<BookT>();

    public File getBookFile(boolean isSample) {
        return isSample ? getPath(sample) : getPath(full);
    }

    public File getBookFile (String format) {
        return getPath(full, format);
    }


    private File getPath(BookT bt) {

        if (bt == null) {
            return null;
        }
        return bt.getLocalFsFile();

    }

    private File getPath(ArrayList<BookT> bookList) {
        if (bookList == null || bookList.size() == 0) {
            return null;
        }
        // Only the first full book is consulted, even when several exist.
        return bookList.get(0).getLocalFsFile();
    }

    /**
     * Returns the first existing file whose extension matches format, ignoring case, or an
     * existing ACSM file that declares that format; null if neither is found.
     */
    private File getPath(ArrayList<BookT> full, String format) {

        if (full == null || full.size() == 0) {
            return null;
        }

        for (BookT bt : full) {
            if (bt.getLocalFsPaths() == null || bt.getLocalFsPaths().length <= 0) {
                continue;
            }

            for (String path : bt.getLocalFsPaths()) {
                // The extension is the text after the last dot, and a path with no dot yields the
                // whole path. Example: a path ending in .epub gives EPUB, which matches format
                // "epub".
                String ext = path.substring(path.lastIndexOf(".")+ 1);
                ext = ext.toUpperCase();

                if (format.toUpperCase().equals(ext)) {
                    File file = new File(path);
                    if (file.exists()) {
                        return file;
                    }
                }
                // an ACSM file matches when it declares the requested format
                if ("ACSM".equals(ext)) {
                    File file = new File(path);
                    if (file.exists()) {
                        try {
                            // Reads line by line until a line contains the dc:format element with
                            // application/ followed by the lowercased format, such as
                            // application/epub for format EPUB. Read errors skip the file.
                            FileReader fileReader = new FileReader(file);
                            String line = null;
                            BufferedReader bufferedReader = new BufferedReader(fileReader);
                            while ((line = bufferedReader.readLine()) != null) {
                                if (line.contains("<dc:format xmlns:dc=\"http://purl.org/dc/elements/1.1/\">application/" + format.toLowerCase())) {
                                    bufferedReader.close();
                                    return file;
                                }
                            }
                            bufferedReader.close();
                            fileReader.close();
                        } catch (final IOException ignored) {
                        }
                    }
                }
            }

        }
        // No path of any full book matched or existed.
        return null;
    }
}
