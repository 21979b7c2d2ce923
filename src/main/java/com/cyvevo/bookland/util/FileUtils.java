/*
 * Helpers for stored item files and streams. File lookups go through the book request database
 * manager: they fetch the stored books for an item id and pick a file either by full/trial flag or
 * by file type. The existence checks only test that lookup for null. streamToString reads a stream
 * line by line, checking for thread interruption, and always closes the stream.
 */
package com.cyvevo.bookland.util;

import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.ItemShort;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    /**
     * For example, id "123" and type "epub" give "123_epub".
     */
    public static String getItemFileName(String id, String fileType) {
        return id + "_" + fileType;
    }

    public static boolean isItemFileExist(final ItemShort item, boolean fullVersion) {
        // True only when the lookup below returns a non-null file.
        return getItemFile(item, fullVersion) != null;
    }

    public static boolean isItemFileExist(final ItemShort item, String fileType) {
        return getItemFile(item, fileType) != null;
    }

    public static File getItemFile(final ItemShort item, boolean fullBookFile) {
        // Dereferences item, so a null item throws NullPointerException; the id is the only part
        // of the item used.
        return ManagersFactory.getBookRequestDbManager().getBooksFromStore(item.getId(), null).getBookFile(fullBookFile);
    }
    public static File getItemFile(final ItemShort item, String fileType) {
        return ManagersFactory.getBookRequestDbManager().getBooksFromStore(item.getId(), null).getBookFile(fileType);
    }

    public static boolean deleteFileFromDB(File file) {
        return ManagersFactory.getBookRequestDbManager().deleteFileFromDb(file);
    }

    public static String streamToString(InputStream is) throws IOException, InterruptedException {
        String line;
        StringBuilder total = new StringBuilder();

        // Wrap a BufferedReader around the InputStream
        BufferedReader rd = null;
        try {
            // Checked before the reader is created, so an already interrupted thread reads
            // nothing. The flag stays set for the caller.
            if (Thread.currentThread().isInterrupted()) {
                Thread.currentThread().interrupt();
                throw new InterruptedException();
            }
            rd = new BufferedReader(new InputStreamReader(is));

            // Read response until the end
            while ((line = rd.readLine()) != null) { 
                if (Thread.currentThread().isInterrupted()) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedException();
                }
                // readLine strips line terminators and nothing is put back, so lines are joined
                // directly: "a\nb" becomes "ab".
                total.append(line); 
            }

        } finally {
            // Runs on success, IOException or interruption alike; safeClose skips nulls, so a
            // reader that was never created is fine.
            FileUtils.safeClose(is);
            FileUtils.safeClose(rd);
        }

        // Return full string
        return total.toString();
    }

    public static void safeClose(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Close failures are logged and swallowed, so the caller never sees them.
            OSTLogger.e("Can not close " + closeable, e);
        }
    }

}
