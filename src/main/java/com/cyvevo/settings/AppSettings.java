/*
 * Static accessors for the user's settings, grouped by feature in nested classes. Each call
 * fetches the preference file through prefs() and reads or writes one key with its own default, so
 * nothing is cached here. Writes use apply, which returns before the file is written. Two values
 * also depend on build constants in AppConst.
 */
package com.cyvevo.settings;

import android.content.SharedPreferences;
import android.os.Environment;
import com.cyvevo.books.AppConst;
import com.cyvevo.books.GlobalUtils;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/** The user's app settings, read from and written to the user's preference file. */
public final class AppSettings {
	private AppSettings() {
	}

	private static SharedPreferences prefs() {
		return GlobalUtils.getUserSharedPreference();
	}

	/** The German edition's mode: only in builds that carry that component. */
	public static boolean isGermanModeOn() {
		return AppConst.COMPONENT_GERMAN_APPLICABLE;
	}

	public static String getFeedbackEmail() {
		return "feedback@reader.example";
	}

	public static final class Cloud {
		public static boolean isSyncEnabled() {
			// Sync and backup stay off until the user turns them on; automatic sync is on by
			// default.
			return prefs().getBoolean("pref_sync_enabled", false);
		}

		public static boolean isSyncAuto() {
			return prefs().getBoolean("pref_sync_auto", true);
		}

		public static boolean isBackupEnabled() {
			return prefs().getBoolean("pref_backup_enabled", false);
		}

		/** The first signed-in cloud account of this type, or null. */
		public static <T> T getCloudAccount(Class<T> type) {
			// Accounts are checked in the storage's order, and the first instance of the type
			// wins.
			for (Object account : CloudAccountsStorage.getInstance().getAllAccounts())
				if (type.isInstance(account))
					return type.cast(account);
			return null;
		}
	}

	public static final class Scanner {
		private static final String KEY_CUSTOM_MOUNT_POINTS = "setting.scanner.custom_mountpoints";

		public static boolean isAutoscanEnabled() {
			return prefs().getBoolean("setting.scanner.autoscan_enabled", true);
		}

		/** The storage volumes the system reports. */
		public static Set<File> getSystemMountPoints() {
			// A linked set keeps the system's order and drops volumes that share a path.
			Set<File> set = new LinkedHashSet<>();
			for (MountPoint.Volume v : MountPoint.getAllMountPoints())
				set.add(new File(v.path));
			return set;
		}

		/** The folders the user added as storage roots. */
		public static Set<File> getCustomMountPoints() {
			Set<File> set = new LinkedHashSet<>();
			AppSettingsUtil.fromStringToSet(prefs().getString(KEY_CUSTOM_MOUNT_POINTS, null), set);
			return set;
		}

		/**
		 * Adds a folder as a storage root unless it is, holds or lies inside a known one; returns
		 * the conflicting root (or the error), null once added.
		 */
		public static String tryCustomMountPoint(File dir) {
			// The stored set is read fresh, so the check and the write both work on the current
			// value.
			Set<File> custom = getCustomMountPoints();
			try {
				String conflict = AppSettingsUtil.findConflictingMountPoint(dir, custom, getSystemMountPoints());
				if (conflict != null)
					return conflict;
				// The canonical form is stored, so the same folder reached through a symlink or
				// ".." counts only once.
				custom.add(dir.getCanonicalFile());
			} catch (IOException e) {
				// The exception message is returned just like a conflict, so callers see only a
				// non-null string, and nothing is stored.
				return e.getMessage();
			}
			prefs().edit().putString(KEY_CUSTOM_MOUNT_POINTS, AppSettingsUtil.fromSetToString(custom)).apply();
			return null;
		}

		public static void removeCustomMountPoint(File dir) {
			Set<File> custom = getCustomMountPoints();
			// Matching uses File.equals on paths, so dir must be in the canonical form that
			// tryCustomMountPoint stored. When dir is not in the set, nothing is written.
			if (custom.remove(dir))
				prefs().edit().putString(KEY_CUSTOM_MOUNT_POINTS, AppSettingsUtil.fromSetToString(custom)).apply();
		}
	}

	public static final class ExportImport {
		private static final String KEY_FOLDER = "setting.export_import.folder";

		public static String getFolder() {
			String folder = prefs().getString(KEY_FOLDER, null);
			// An unset or empty folder falls back to the root of external storage.
			if (folder == null || folder.isEmpty())
				folder = Environment.getExternalStorageDirectory().getAbsolutePath();
			return folder;
		}

		public static void putFolder(String folder) {
			prefs().edit().putString(KEY_FOLDER, folder).apply();
		}
	}

	public static final class BookStore {
		private static final String KEY_DOWNLOAD_DIRECTORY = "setting.bookstore.download_directory";

		public static String getDefaultDownloadDirectory() {
			return new File(Environment.getExternalStorageDirectory(), "Books").getAbsolutePath();
		}

		public static String getDownloadDirecory() {
			String dir = prefs().getString(KEY_DOWNLOAD_DIRECTORY, "");
			// With the empty default, an unset value and a cleared one both give the Books folder
			// on external storage.
			return dir == null || dir.isEmpty() ? getDefaultDownloadDirectory() : dir;
		}

		public static void putDownloadDirecory(String dir) {
			prefs().edit().putString(KEY_DOWNLOAD_DIRECTORY, dir).apply();
		}
	}

	public static final class Opds {
		/**
		 * This is computed once, when the class first loads, from the external storage path at
		 * that time.
		 */
		public static final String PREF_DOWNLOAD_DIRECTORY_DEFAULT =
				new File(Environment.getExternalStorageDirectory(), "Books/OPDS").getAbsolutePath();
	}

	public static final class Reading {
		public static boolean isAutoMoveToHeadRead() {
			return prefs().getBoolean("setting.reading.auto_move_to_head_read", true);
		}
	}

	public static final class ReadRate {
		public static boolean isEnabled() {
			// The build constant is checked first, so builds without the ReadRate component never
			// read the preference.
			return AppConst.COMPONENT_READRATE_APPLICABLE && prefs().getBoolean("setting.readrate.enabled", false);
		}
	}
}
