/*
 * Static helpers for the settings folder screens: shortening external-storage paths for display,
 * taking a lowercase file extension, and listing backup or export files in a directory.
 * listBackupExportFilenames relies on fileExt to pick files ending in .pb_backup. It can also add
 * HTML files whose first few lines carry a generator meta tag.
 */
package com.cyvevo.bookshelf.ui.settings.folder;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public abstract class Util {

    /**
     * Read once, when the class is loaded.
     */
    private static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String getFormatedPath(String path) {
        if (path == null) return null;
        // Every occurrence of the storage path is replaced, so if SD_PATH were "/storage/x", then
        // "/storage/x/Books" becomes "/sdcard/Books".
        return path.replace(SD_PATH, "/sdcard");
    }

    public static String fileExt(String url) {
        if (url == null) return "";
        int i = url.lastIndexOf('.');
        // An index of zero also rejects names that start with a dot: ".nomedia" gives "", while
        // "a.PB_BACKUP" gives ".pb_backup" with the dot kept.
        if (i <= 0) return "";
        return url.substring(i).toLowerCase(Locale.getDefault());
    }

    /**
     * Returns an empty array for a null directory or when listFiles returns null. Backup names
     * come first, followed by any matching HTML names.
     */
    public static String[] listBackupExportFilenames(File dir, final boolean acceptHTML) {
        if (dir == null) return new String[0];
        final File[] files = dir.listFiles();
        if (files == null) return new String[0];
        final ArrayList<String> filenames = new ArrayList<String>();

        for (final File file : files)
            if (file.isFile() && fileExt(file.getName()).equals(".pb_backup"))
                filenames.add(file.getName());

        if (!acceptHTML)
                return filenames.toArray(new String[filenames.size()]);

        for (final File file : files) {
            if (!file.isFile()) continue;

            boolean match = false;

            String ext = fileExt(file.getName());
            try {
                //Check only htm, html files: look for the export generator tag in the first lines.
                if (ext.equals(".html") || ext.equals(".xhtml") || ext.equals(".htm")) {
                    try (BufferedReader bf = new BufferedReader(
                            new InputStreamReader(new FileInputStream(file), "UTF-8"))) {

                        // Reads at most seven lines. A trimmed line must start with "<meta" and
                        // contain both attributes after its first character.
                        for (int i = 0; i < 7; ++i) {
                            String l = bf.readLine();
                            if (l == null) break;

                            l = l.trim();
                            if (l.startsWith("<meta") && l.indexOf("name=\"generator\"") > 0 &&
                                    l.indexOf("content=\"PelriRa Bookmarks Export\"") > 0) {
                                match = true;
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // A read or decoding failure drops only that file, and the scan goes on with the
                // rest.
                continue;
            }

            if (match)
                filenames.add(file.getName());
        }
        return filenames.toArray(new String[filenames.size()]);
    }

}
