/*
 * File-name helpers for backups. They shorten external-storage paths for display, extract
 * lower-cased extensions, list the backup and bookmark-export files in a folder, and name new
 * backup files.
 */
package com.cyvevo.bookstall.simpleandroid.settings;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Util {
	/**
	 * Read once, when the class is loaded.
	 */
	private static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static String getFormatedPath(String path) {
		// Every occurrence is replaced. Example: with SD_PATH "/storage/emulated/0",
		// "/storage/emulated/0/a.pb_backup" becomes "/sdcard/a.pb_backup".
		return path != null ? path.replace(SD_PATH, "/sdcard") : null;
	}

	public static String fileExt(String fn) {
		if (null == fn) return "";
		int idx = fn.lastIndexOf('.');
		// No dot, or a dot only at the start as in ".hidden", gives "". Otherwise the extension
		// keeps its dot and is lower-cased, so "A.PB_BACKUP" gives ".pb_backup".
		if (idx <= 0) return "";
		return fn.substring(idx).toLowerCase(Locale.getDefault());
	}

	/**
	 * Backup files come first, followed by HTML bookmark exports when html is true. Order within
	 * each group follows listFiles. A null or unreadable folder gives an empty array.
	 */
	public static String[] listBackupExportFilenames(File dir, boolean html) {
		if (dir == null) {
			return new String[0];
		}
		File[] files = dir.listFiles();
		if (null == files) {
			return new String[0];
		}
		ArrayList<String> men = new ArrayList<String>();
		for (File fn : files) {
			if (fn.isFile() && fileExt(fn.getName()).equals(".pb_backup")) {
				men.add(fn.getName());
			}
		}
		if (!html) {
			return men.toArray(new String[men.size()]);
		}
		for (File fn : files) {
			if (fn.isFile()) {
				final String ext = fileExt(fn.getName());
				if (ext.equals(".html") || ext.equals(".xhtml") || ext.equals(".htm")) {
					boolean isBookmarksExport = false;
					BufferedReader rd = null;
					try {
						rd = new BufferedReader(new InputStreamReader(new FileInputStream(fn), "UTF-8"));
						// Only the first seven lines are read, and a read error counts as not an
						// export. The reader is closed in finally.
						for (int i = 0; i < 7; i++) {
							String ln = rd.readLine();
							if (ln == null) {
								break;
							}
							ln = ln.trim();
							// The meta tag and both attributes must be on the same trimmed line.
							if (ln.startsWith("<meta") && ln.indexOf("name=\"generator\"") > 0 &&
									ln.indexOf("content=\"PelriRa Bookmarks Export\"") > 0) {
								isBookmarksExport = true;
								break;
							}
						}
					} catch (Exception e) {
					} finally {
						if (rd != null) {
							try { rd.close(); } catch (Exception e) {}
						}
					}
					if (isBookmarksExport) {
						men.add(fn.getName());
					}
				}
			}
		}
		return men.toArray(new String[men.size()]);
	}

	/**
	 * The name offered for a new export: "lib" and the date, e.g. "lib_2024-05-01"; the extension
	 * is added when the file is written.
	 */
	public static String generateExportDataFilename() {
		return "lib_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * The name with the backup extension, added unless it is there already; null for an empty
	 * name.
	 */
	public static String withExtension(String filename) {
		if (filename == null || filename.trim().length() == 0) return null;
		// Because fileExt lower-cases, "a.PB_BACKUP" is kept as it is, while "lib_x" becomes
		// "lib_x.pb_backup".
		return fileExt(filename).equals(".pb_backup") ? filename : filename + ".pb_backup";
	}
}
