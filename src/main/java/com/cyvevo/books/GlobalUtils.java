/*
 * Holds process-wide static state and helpers shared by every process of the reader app.
 * initLightGlobals binds the Application and reads version data. initGlobals then loads the native
 * libraries, migrates old settings, picks the current user and checks the books database.
 * doMigration copies assets and rebuilds the database and font config when the stored resource
 * version is behind; each init step stores a failure in initializationError instead of throwing.
 * The current user, cached SharedPreferences, process name and the MIME and translation tables
 * live in static fields that later helpers read, so those helpers assume init has run. The
 * remaining helpers cover scanner service intents, URI-to-file resolution through
 * BookUriFileHelper, downloads, image re-encoding, locale and TV-mode choices, and thin wrappers
 * over the native property store.
 */
package com.cyvevo.books;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TimingLogger;

import androidx.documentfile.provider.DocumentFile;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvevo.books.dataholder.DataHolderConnector;
import com.cyvevo.books.dataholder.JniDbServer;
import com.cyvevo.books.dataholder.ReaderDataService;
import com.cyvevo.books.fonts.FontFileInfo;
import com.cyvevo.books.fonts.FontManagerAndroid;
import com.cyvevo.books.sharedPreferences.MultiprocessSharedPreferences;
import com.cyvevo.books.sharedPreferences.NativeOptionsSharedPreferences;
import com.cyvevo.books.sharedPreferences.NativeProperty;
import com.cyvevo.books.sharedPreferences.NativePropertyProvider;
import com.cyvevo.books.sync.SyncManager;
import com.cyvevo.bookshelf.lib.BookAction;
import com.cyvevo.bookshelf.lib.BookT;
import com.cyvevo.bookshelf.lib.SortFilterState;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.users.PBUser;
import com.cyvevo.users.PBUsersManager;
import com.cyvevo.util.FileUtils;
import com.pelrira.core.common.configs.AppConfigs;
import com.pelrira.core.common.preferences.AppPreferences;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.scanner.SingleFileScannerListener;
import com.pelrira.core.reporting.Events;
import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.reporting.Warning;
import com.pelrira.core.system.storage.AppDirs;
import com.pelrira.core.system.storage.Storage;
import com.pelrira.core.tools.utils.DeviceUtils;
import com.pelrira.core.tools.utils.ZipUtils;

import io.protostuff.CodedInput;
import io.protostuff.Schema;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.mail.internet.ContentDisposition;

import kotlin.Lazy;

import net.lanlelin.ui.theme.model.ColorInfo;
import net.lanlelin.ui.theme.model.ThemeInfo;
import net.lanlelin.ui.theme.scheme.SupportFilterInput;
import net.lanlelin.ui.theme.scheme.gen.ThemeInfoSchema;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.koin.java.KoinJavaComponent;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("ALL")
public class GlobalUtils {
	/**
	 * Upper-case hex digits indexed by a nibble value; bytesToHex reads from it.
	 */
	private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

	/**
	 * Same name as the second native library that initGlobals loads with System.loadLibrary.
	 */
	public static final String LIB_PB_READER_ALL = "pelrira";

	/**
	 * Process names compared with getMyProcessName to choose behaviour. The names with a colon
	 * suffix are the app's private side processes, and getMyProcessName only caches names that
	 * start with the first one.
	 */
	private static final String EPD_PROCESS_NAME = "com.cyvevo.reader";
	private static final String EPD_LIGHT_PROCESS_NAME = "com.cyvevo.reader:light";
	private static final String EPD_SCANNER_PROCESS_NAME = "com.cyvevo.reader:scanner";
	private static final String EPD_THUMBNNAIL_PROCESS_NAME = "com.cyvevo.reader:thumbgen";

	/**
	 * Resolved through Koin on the first getValue call, so Koin has to be started before any
	 * method here touches the app directories.
	 */
	private static final Lazy<AppDirs> appDirs = KoinJavaComponent.inject(AppDirs.class);

	/**
	 * Filled lazily, sTranslations by loadTranslations and sMimeTypes by loadMimeTypes;
	 * getTranslation reads the former without loading it.
	 */
	private static Translations sTranslations;
	private static MimeTypes sMimeTypes;

	/**
	 * Null once initGlobals or doMigration has got through without trouble. Otherwise it holds an
	 * InitializationError whose reason is one of the INIT_MSG_ codes, or whatever Throwable init
	 * caught, or the initial ExceptionInInitializerError when no init has run yet.
	 */
	public static Throwable getInitializationError() {
		return initializationError;
	}

	/**
	 * Dumps the splits collected so far to the log and starts a fresh section under tag. Does
	 * nothing unless initLightGlobals created the logger with Log.D set.
	 */
	public static void startTiming(String tag) {
		if (sStartupTiming != null) {
			sStartupTiming.dumpToLog();
			sStartupTiming.reset("@pbTiming", tag);
		}
	}

	/**
	 * Adds a named split to the current timing section, or nothing when timing is off.
	 */
	public static void addTiming(String tag) {
		if (sStartupTiming != null)
			sStartupTiming.addSplit(tag);
	}

	/**
	 * Binds the Application and reads version data from the package manager. This is the first
	 * init step, and initGlobals relies on sApplication, versionCode and versionName being set
	 * here. Any Throwable, including the double-init error thrown just below, is caught and stored
	 * in initializationError instead of reaching the caller.
	 */
	public static void initLightGlobals(Application app) {
	    try {
	        // A second call with the same Application returns early once versionName is known. A
	        // different Application counts as a double init and ends up as
	        // INIT_MSG_ERR_INITIALIZED in initializationError.
	        if (sApplication != null) {
	            if (sApplication != app)
	                throw new InitializationError(INIT_MSG_ERR_INITIALIZED);
	            else if (versionName != null)
	                return;
	        }
	        sApplication = app;
			try {
				String processName = getMyProcessName();
				// Runs when this is neither the main nor the light process and
				// isDataHolderProcessWork finds no process named after the package. In that case a
				// CHECK_SYNC broadcast goes to the package and the thread waits two seconds before
				// reading the package info.
				if (!EPD_PROCESS_NAME.equals(processName) && !EPD_LIGHT_PROCESS_NAME.equals(processName) && !isDataHolderProcessWork()) {
					Intent intent = new Intent("com.cyvevo.reader.intent.action.CHECK_SYNC");
					intent.setPackage(EPD_PROCESS_NAME);
					app.sendBroadcast(intent);
					Thread.sleep(2000);
				}

				PackageInfo pi;
				pi = sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), PackageManager.GET_META_DATA);
				versionName = "";
				int code = pi.versionCode;
				// The package versionCode packs several fields. For example, 2345678 gives api 23,
				// cpu (2345678 - 2300000) / 10000 = 4 and versionCode 5678. versionCode is a
				// remainder of 10000, so it stays in 0..9999; that is why a stored value of 10000
				// or more always forces a migration later.
				versionCode = code % 10000;
				int api = code / 100000; // api version
				int cpu = (code - 100000 * api) / 10000; // NN-cpu
				versionName = pi.versionName;
				// versionType is the text after the last dot of versionName: "6.5.1.beta" gives
				// "beta". "6.5.1" gives "1", which starts below 'A' and so becomes "release". A
				// name without a dot is taken whole.
				versionType = versionName.substring(versionName.lastIndexOf('.') + 1).intern();
				if (versionType.length() == 0 || versionType.charAt(0) < 'A')
					versionType = "release";
				// getBoolean returns false when the manifest meta-data lacks this key.
				versionOfficial = pi.applicationInfo.metaData.getBoolean("com.cyvevo.reader.official");
				if (Log.I)
					Log.i(TAG, "Version name '%s', code %d: api %d, cpu %d, version %d, type %s", versionName,
							code, api, cpu, versionCode, versionType);
			} catch (PackageManager.NameNotFoundException ex) {
			}

			if (Log.D) {
				// The timing logger exists only with Log.D set, so startTiming and addTiming are
				// no-ops otherwise.
				sStartupTiming = new TimingLogger("@pbTiming", "start App");
			}
			sNativeLibraryDir = app.getApplicationInfo().nativeLibraryDir;
		} catch (Throwable tr) {
			Log.e(TAG, "catch tr=" + tr);
			tr.printStackTrace();
			initializationError = tr;
			try {
				// The process whose name equals the package name is the default one. Every other
				// process pauses half a second after a failure before returning.
				if (!app.getPackageName().equals(getMyProcessName()))
					Thread.sleep(500);
			} catch (InterruptedException ex) {
			}
		}
	}

	/**
	 * Second init step, run after initLightGlobals in every process. The order matters:
	 * preferences and the migration check come first, then both native libraries, then the user,
	 * database and storage checks, and last the native plugins, MIME types and translations. Only
	 * the package-named process may migrate; any other process exits when a migration is due.
	 * Every early return or caught Throwable leaves a reason in initializationError, which is
	 * cleared only once the native plugins have started.
	 */
	@SuppressLint({"NewApi", "ApplySharedPref"})
	public static void initGlobals(Application app) {
		try {
			addTiming("globals: start init");
			String processName = getMyProcessName();
			// Scanner and thumbnail processes skip the data holder connection; every other process
			// creates and binds it.
			if (!EPD_SCANNER_PROCESS_NAME.equals(processName) && !EPD_THUMBNNAIL_PROCESS_NAME.equals(processName)) {
				dhConnector = new DataHolderConnector();
				dhConnector.bind();
			}
			boolean mainProcess = sApplication.getPackageName().equals(getMyProcessName());
			SharedPreferences prefs = getAppSharedPreference();
			AppPreferences prefs1 = KoinJavaComponent.get(AppPreferences.class);
			// The stored resource version and name describe the last completed doMigration; 0 and
			// "" mean resources were never installed.
			int oldver = prefs.getInt("app_resources_version", 0);
			String verName = prefs.getString("app_resources_name", "");
			boolean errorSdCard = !isDbStorageWritable();
			boolean doMigration = false;
			// No stored resource name means a fresh install. That turns on the native database
			// directory setting before any database path is built.
			if (verName.isEmpty())
				prefs1.storage.setUseNativeDatabaseDirectory(true);
			// With writable storage, a migration is due when the stored code is older, the name
			// differs, or the stored code is 10000 or more. For example, oldver 5670 with
			// versionCode 5678 migrates; equal codes and names do not. Without writable storage
			// doMigration stays false, and the storage error is raised further down.
			if (!errorSdCard)
				doMigration = oldver < versionCode || !versionName.equals(verName) || oldver >= 10000;
			if (doMigration) {
				Log.e(TAG, "Need to migrate from version " + oldver + " to " + versionCode);
				// Side processes cannot migrate. They wait, dump timing and exit, leaving the work
				// to the package-named process; the Error after System.exit is not reached when
				// the exit succeeds.
				if (!mainProcess) {
					Log.e(TAG, "Cannot migrate in process " + getMyProcessName() + "; starting StartActivity");
					Log.e(TAG, "Waiting for main migration process start...");
					try {
						Thread.sleep(900);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					startTiming("exiting");
					System.exit(0);
					throw new Error("Cannot exit JVM");
				} else {
					// The package-named process only records the reason here. It goes on to load
					// the native libraries and the user, and the database check below then returns
					// with this reason.
					initializationError = new InitializationError(oldver == 0 ? INIT_MSG_NEED_INITIALIZATION : INIT_MSG_NEED_MIGRATION);
				}
			}

			addTiming("globals: native libs");
			// c++_shared has to be loaded before the pelrira library that depends on it. The
			// native methods at the end of this class are unusable until both are loaded.
			System.loadLibrary("c++_shared");
			System.loadLibrary("pelrira");
			// Set only after both loads succeed; a failed load throws and is caught at the end of
			// this method.
			sNativeLibsLoaded = true;

			addTiming("globals : curr user");
			// The guid is read before the multi-user migration, which uses it to find the old
			// per-user settings file.
			String currentUserName = prefs.getString("app_current_user_guid", "");
			migrateFromMultiuserToSingleUser(prefs, currentUserName);

			PBUsersManager um = PBUsersManager.getInstance();
			if (mainProcess) {
				// Integer.MAX_VALUE means no network time difference was ever stored. In that case
				// the native property app.net.time_valid is set to false and saved, which needs
				// the native libraries loaded above.
				int timeDif = prefs.getInt("net_time_dif", Integer.MAX_VALUE);
				if (Log.D) Log.d(TAG, "net_time_dif = " + timeDif);
				if (timeDif == Integer.MAX_VALUE) {
					setAppPropertyValue("app.net.time_valid", "false");
					saveAppSettings();
				}
				// An unknown guid makes the package-named process create the default user and
				// commit its guid, so that side processes can find it.
				PBUser cu = um.getUser(currentUserName);
				if (cu == null) {
					setCurrentUser(um.createDefaultUser(), true);
				} else {
					setCurrentUser(cu, false);
				}
				File dbFile = new File(getDatabaseFile());
				// A pending migration or a missing books.db stops here. The reason is
				// NEED_MIGRATION when a version was stored before, or NEED_INITIALIZATION on a
				// first run (oldver 0). The native plugins are then left to doMigration.
				if (doMigration || !dbFile.exists()) {
					initializationError = new InitializationError(oldver != 0 ? INIT_MSG_NEED_MIGRATION : INIT_MSG_NEED_INITIALIZATION);
					return;
				} else if (!errorSdCard) {
					// An existing database is migrated in place with update set, which also
					// rechecks timestamps and loads the store IDs. A failure stops init with the
					// database error.
					if (!migrateDB(getDatabaseFile(), true)) {
						initializationError = new InitializationError(INIT_MSG_ERR_DATABADE);
						return;
					}
				}
			} else {
				PBUser cu = um.getUser(currentUserName);
				// A side process may start before the package-named process has stored the user.
				// It waits 250 ms and rereads the guid once; if the user is still missing after a
				// further 900 ms wait, the process exits.
				if (cu == null) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					currentUserName = prefs.getString("app_current_user_guid", "");
					cu = um.getUser(currentUserName);
				}
				if (cu == null) {
					try {
						Thread.sleep(900);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					Log.e(TAG, "ERROR: PBUser == null, exit from proccess");
					System.exit(0);
					throw new Error("Cannot exit JVM");
				}
				setCurrentUser(cu, false);
				File dbFile = new File(getDatabaseFile());
				// Side processes never migrate the database. A missing file, or store IDs that
				// fail to load, leave the same need-migration or need-initialization reason as in
				// the package-named process.
				if (!dbFile.exists() || !CloudAccountsStorage.getInstance().loadDBStoreIDs(getDatabaseFile(), null)) {
					initializationError = new InitializationError(oldver != 0 ? INIT_MSG_NEED_MIGRATION : INIT_MSG_NEED_INITIALIZATION);
					return;
				}
			}

			// Storage is checked after the user and database steps, so a need-migration reason
			// takes precedence over a storage error. With storage present, the SD card directory
			// is reset when needed.
			if (errorSdCard || appDirs.getValue().getSdCardDir() == null) {
				Log.e(TAG, "sdcard not writable");
				initializationError = new InitializationError(INIT_MSG_NEED_SDCARD);
				return;
			} else
				appDirs.getValue().reSetSDCardDirIfNeeded();

			addTiming("globals : init plugins");
			// The native plugins get the directory and device parameters from getNativeInitParams;
			// a false result becomes INIT_MSG_ERR_NATIVE_LIBS.
			if (!initBasePlugins0(getNativeInitParams()))
				throw new InitializationError(INIT_MSG_ERR_NATIVE_LIBS);

			// Init counts as successful only from here. The MIME and translation loads after this
			// can still throw and put their exception back into initializationError.
			initializationError = null;
			addTiming("globals : load mime types");
			loadMimeTypes();

			addTiming("globals : load translations");
			loadTranslations();
		} catch (Throwable tr) {
			Log.e(TAG, "catch tr=" + tr);
			tr.printStackTrace();
			initializationError = tr;
			Reporter.logWarning(tr, null);
			try {
				if (!app.getPackageName().equals(getMyProcessName()))
					Thread.sleep(500);
			} catch (InterruptedException ex) {
			}
		} finally {
			addTiming("globals: initialized");
		}
	}

	/**
	 * One-time copy of the old per-user settings file (settings_<guid>) into the shared settings
	 * file. Values are copied only when the old file holds pref_cloud_account, and only booleans,
	 * ints, longs, floats and strings; other types are skipped. Each value is committed on its
	 * own.
	 */
	private static void migrateFromMultiuserToSingleUser(SharedPreferences app_prefs, String currentUserName) {
		// The flag defaults to true, so the first run after install or update performs the check.
		boolean needMigrate = app_prefs.getBoolean("needMigrateFromMultiuser", true);
		if (needMigrate) {
			SharedPreferences prefs = sApplication.getSharedPreferences(USR_SETTINGS_NAME + "_" + currentUserName, Context.MODE_PRIVATE);
			Map<String, ?> keys = prefs.getAll();
			if (keys.containsKey("pref_cloud_account")) {
				prefs = sApplication.getSharedPreferences(USR_SETTINGS_NAME, Context.MODE_PRIVATE);
				for (Map.Entry<String, ?> entry : keys.entrySet()) {
					if (entry.getValue() instanceof Boolean)
						prefs.edit().putBoolean(entry.getKey(), (Boolean) entry.getValue()).commit();
					else if (entry.getValue() instanceof Integer)
						prefs.edit().putInt(entry.getKey(), (Integer) entry.getValue()).commit();
					else if (entry.getValue() instanceof Long)
						prefs.edit().putLong(entry.getKey(), (Long) entry.getValue()).commit();
					else if (entry.getValue() instanceof Float)
						prefs.edit().putFloat(entry.getKey(), (Float) entry.getValue()).commit();
					else if (entry.getValue() instanceof String)
						prefs.edit().putString(entry.getKey(), (String) entry.getValue()).commit();
				}
			}
			// The flag is cleared whether or not anything was copied, so the check runs only once.
			app_prefs.edit().putBoolean("needMigrateFromMultiuser", false).commit();
		}
	}

	/**
	 * Runs the native migration on the given database with an empty cache path, then rechecks
	 * timestamps and loads the cloud store IDs. It returns true only when both the migration and
	 * the store load succeed; the timestamp result does not affect the return value.
	 */
	public static boolean migrateDB(String dbPath, boolean update) {
		if (!migrateDB0(dbPath, "", update))
			return false;
		checkTimestamps();
		return CloudAccountsStorage.getInstance().loadDBStoreIDs(dbPath, null);
	}

	/**
	 * Returns whether the database folder, created first, has at least megabytes free (10 MB when
	 * megabytes is 0 or less). With createFile set, it also writes that many bytes to a temporary
	 * file and deletes it, which proves the space can really be written.
	 */
	public static boolean checkDbStorageFreeMemory(int megabytes, boolean createFile) {
		if (megabytes <= 0)
			megabytes = DATABASE_FREE_SPACE_MB;
		File db = new File(getDatabaseFile());
		db = db.getParentFile();
		db.mkdirs();
		long space = db.getUsableSpace();
		// The long literal keeps the product out of int range; 10 MB gives 10 * 1048576 = 10485760
		// bytes.
		long minSpace = megabytes * 1048576L;
		if (space < minSpace)
			return false; // check free space for file
		if (!createFile)
			return true;
		File tmp = new File(db, "tmp.bin");
		try {
			Log.e(TAG, "Check for free memory on /sdcard");
			// create free space checker
			byte buf[] = new byte[4096];
			OutputStream os = new FileOutputStream(tmp);
			// Blocks of 4096 bytes are written until their total reaches minSpace. For 10 MB that
			// is 2560 blocks, exactly 10485760 bytes.
			for (int i = 0; i * 4096 < minSpace; i++) {
				os.write(buf);
			}
			os.close();
			tmp.delete();
		} catch (Exception ex) {
			Log.e(TAG, ex, "error in filling temp db file");
			return false;
		} finally {
			// Deleting again in finally removes a partly written file when a write fails, for
			// example on a full disk.
			tmp.delete();
		}
		return true;
	}

	/**
	 * Runs the resource and database migration that initGlobals only detects, reporting each step
	 * to callback as a string resource id. Each step runs only when a migration is due, except the
	 * native plugin start, the storage check and the MIME and translation loads, which run every
	 * time. Failures are stored in initializationError and also sent to callback.
	 */
	public static void doMigration(InitProgressCallback callback) {
		initializationError = null;
		try {
			addTiming("migration: start");
			File dbFile = new File(getDatabaseFile());
			SharedPreferences prefs = getAppSharedPreference();
			int oldver = prefs.getInt("app_resources_version", 0);
			String verName = prefs.getString("app_resources_name", "");
			boolean errorSdCard = !isDbStorageWritable();
			boolean doMigration = false;

			if (!errorSdCard)
				doMigration = oldver < versionCode || !versionName.equals(verName) || !dbFile.exists() || oldver >= 10000;
			if (doMigration) {
				if (oldver == 0)
					callback.onProgressMessage(R.string.init_msg_initializing_version, versionName);
				else
					callback.onProgressMessage(R.string.init_msg_migrating_to_version, versionName);
				Log.e(TAG, "Need to migrate from version " + oldver + " to " + versionCode);
				// Only the package-named process may migrate. In any other process this Error is
				// caught below and reported through callback.
				if (!sApplication.getPackageName().equals(getMyProcessName())) {
					throw new Error("Wrong migration process");
				}
				Log.e(TAG, "Migrating in process " + getMyProcessName());

				callback.onProgressMessage(oldver == 0 ? R.string.init_msg_unpacking_resources : R.string.init_msg_updating_resources);
				addTiming("migration: clear cache");
				// Both cache folders are deleted, the folders themselves included, before fresh
				// resources are copied.
				deleteFilesRecursivly(sApplication.getCacheDir());
				deleteFilesRecursivly(sApplication.getExternalCacheDir());
				addTiming("migration: check resources");
				checkResources();
			}

			addTiming("migration: init plugins");
			// The native plugins have to be started before the database migration and the font
			// scan below.
			if (!initBasePlugins0(getNativeInitParams()))
				throw new InitializationError(INIT_MSG_ERR_NATIVE_LIBS);

			if (errorSdCard || appDirs.getValue().getSdCardDir() == null) {
				Log.e(TAG, "sdcard not writable");
				initializationError = new InitializationError(INIT_MSG_NEED_SDCARD);
				return;
			} else
				appDirs.getValue().reSetSDCardDirIfNeeded();
			if (doMigration) {
				callback.onProgressMessage(oldver == 0 ? R.string.init_msg_creating_database : R.string.init_msg_migrating_database);
				addTiming("migration: checking free space");
				// Uses the default 10 MB and a real test write. Too little room stops with
				// INIT_MSG_NEED_SDCARD_ROOM before the database is touched.
				if (!checkDbStorageFreeMemory(0, true)) {
					initializationError = new InitializationError(INIT_MSG_NEED_SDCARD_ROOM);
					return;
				} else {
					addTiming("migration: migrating db");
					// update is false here, unlike in initGlobals; after a successful migration, a
					// sync of the migrated database is started.
					if (!migrateDB(getDatabaseFile(), false))
						throw new InitializationError(INIT_MSG_ERR_DATABADE);
					else
						SyncManager.startDbMigrateSync();

					File deviceIdFile, dir = new File(getResourcesDir());
					deviceIdFile = new File(dir, "devicesalt");
					// Only when devicesalt exists are it and the three other device files removed.
					if (deviceIdFile.exists()) { // remove old deviceId's files
						deviceIdFile.delete();
						deviceIdFile = new File(dir, "device");
						deviceIdFile.delete();
						deviceIdFile = new File(dir, "device.xml");
						deviceIdFile.delete();
						deviceIdFile = new File(dir, "activation.xml");
						deviceIdFile.delete();
					}
				}
			}
			if (doMigration) {
				callback.onProgressMessage(R.string.init_msg_scanning_fonts);
				if (Log.I)
					Log.i(TAG, "Generating font config files...");
				addTiming("migration: gen fonts cfg");

				// A new font manager is initialised with true and then writes the font
				// configuration files.
				FontManagerAndroid fontManager = new FontManagerAndroid();
				fontManager.initialize(true);
				fontManager.updateConfig();

				if (Log.I)
					Log.i(TAG, "Font config files generated!");
			}
			if (doMigration) {
				// Looks for the public Downloads folder, then the download cache folder, then the
				// app cache folder, in that order. If the configured download folder is that same
				// path, it is moved to the external books folder.
				File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				if (downloadDir == null || !downloadDir.exists() || !downloadDir.isDirectory()) {
					downloadDir = Environment.getDownloadCacheDirectory();
				}
				if (downloadDir == null || !downloadDir.exists() || !downloadDir.isDirectory()) {
					downloadDir = sApplication.getCacheDir();
				}
				if (downloadDir != null && appDirs.getValue().getDownloadDirectory().equals(downloadDir.getAbsolutePath()))
					appDirs.getValue().setDownloadDirectory(appDirs.getValue().getExternalBooksDir());
			}

			if (doMigration) {
				addTiming("migration: saving props");
				callback.onProgressMessage(oldver == 0 ? R.string.init_msg_finishing_initialization : R.string.init_msg_finishing_migration);
				// Save current version
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("app_resources_version", versionCode);
				edit.putString("app_resources_name", versionName);
				edit.commit();

				if (Log.I)
					Log.i(TAG, "Migration complete!");
				try {
					Thread.sleep(300);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				if (Log.I)
					Log.i(TAG, "Migration delay complete!");
			}

			addTiming("globals : load mime types");
			loadMimeTypes();

			addTiming("globals : load translations");
			loadTranslations();
		} catch (Throwable tr) {
			Log.e(TAG, "catch tr=" + tr);
			Reporter.logWarning(tr, "");
			tr.printStackTrace();
			initializationError = tr;
			// The callback receives the error text as the format argument of
			// init_msg_initialization_error.
			callback.onProgressMessage(R.string.init_msg_initialization_error, tr.toString());
		} finally {
			addTiming("migration: done");
		}
	}

	/**
	 * True only when external storage is mounted and the external resources folder exists, or can
	 * be created, and is writable.
	 */
	public static boolean isDbStorageWritable() {
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			return false;
		File dir = new File(appDirs.getValue().getExternalResourcesDir());
		if (dir.exists() && dir.canWrite())
			return true;
		return dir.mkdirs() && dir.exists() && dir.canWrite();
	}

	public static Application getApplication() {
	  return sApplication;
	}
	
	public static DataHolderConnector getDataHolderConnector() {
		return dhConnector;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	public static String getVersionType() {
		return versionType;
	}

	public static String getVersionName() {
		return versionName;
	}

	public static boolean isOfficialBuild() {
		return versionOfficial;
	}

	/**
	 * A flags value of 0 from the native store means there is no such property, so null is
	 * returned.
	 */
	public static NativeProperty createAppsProperty( String path ) {
		int flags = getAppPropertyFlags0(path);
		if (flags == 0) return null;
		return new NativeProperty(path, flags);
	}

	public static String describeAppsProperty( String path ) {
	  return getAppPropertyDescr0(path);
	}

	public static String getAppPropertyValue(String path) {
	  return getAppPropertyValue0(path);
	}

	/**
	 * Any Throwable from the native call is logged and dropped. That includes the link error a
	 * native method raises before its library is loaded.
	 */
	public static void setAppPropertyValue(String path, String value) {
		try {
			setAppPropertyValue0(path, value);
		} catch (Throwable tr) {
			Log.e("reader_app", tr, "Error setting property: " + path);
		}
	}

	public static void saveAppSettings() {
		saveAppSettings0();
	}

	public static void loadAppSettings() {
		loadAppSettings0();
	}

	public static String[] getSupportedExtentions() {
	  return getSupportedExtentions0();
	}

	public static String getHumanFrendlyMimeType(String type){
	  return getHumanFrendlyMimeType0(type);
	}

	public static String getMimeTypeFromHumanFrendly(String frendly) {
		return getMimeTypeFromHumanFrendly0(frendly);
	}

	public static int getNetTimeDelta() {
		return getNetTimeDelta0();
	}
	
	/**
	 * Asks the native side whether the books database has bad timestamps, passing 60 as the
	 * threshold, and mirrors the result in DATABASE_BAD_TIMESTAMPS. It writes only when the result
	 * changed: true is stored, and false removes the key so its default of false applies.
	 */
	public static boolean checkTimestamps() {
		boolean ts_bad = checkTimestamps0(getDatabaseFile(), 60);
		SharedPreferences prefs = getAppSharedPreference();
		if (ts_bad != prefs.getBoolean(DATABASE_BAD_TIMESTAMPS, false)) {
			if (ts_bad)
				prefs.edit().putBoolean(DATABASE_BAD_TIMESTAMPS, true).apply();
			else
				prefs.edit().remove(DATABASE_BAD_TIMESTAMPS).apply();
		}
		return ts_bad;
	}

	/**
	 * Lets the native side repair timestamps in the current user's books.db, passing
	 * reset_book_states through.
	 */
	public static void fixTimestamps(boolean reset_book_states) {
		fixTimestamps0(getDatabaseFile(), reset_book_states);
	}

	public interface IReaderApp {
		Boolean isSubscribedForPushNotifications();
		void setSubscribedForPushNotifications(boolean subscribed);
	}

	/**
	 * Listeners are held through weak references, so a caller must keep its own strong reference
	 * or the listener disappears.
	 */
	public interface UserChangeListener {
		public void onPBUserChanged();
	}

	/**
	 * Cleared references are pruned first, then the listener is added unless the same instance is
	 * already there. CopyOnWriteArrayList iterators walk a snapshot, so removing inside the loop
	 * is allowed. synchronized keeps add and remove from interleaving.
	 */
	public static synchronized void addUserChangeListener(UserChangeListener listener) {
		Iterator<WeakReference<UserChangeListener>> it = sUserChangeListeners.iterator();
		while (it.hasNext()) {
			WeakReference<UserChangeListener> ref = it.next();
			if (ref.get() == null) {
				sUserChangeListeners.remove(ref);
			}
		}
		Iterator<WeakReference<UserChangeListener>> itr = sUserChangeListeners.iterator();
		while (itr.hasNext()) {
			WeakReference<UserChangeListener> ref = itr.next();
			UserChangeListener l = ref.get();
			if (l == listener)
				return;
		}
		sUserChangeListeners.add(new WeakReference<GlobalUtils.UserChangeListener>(listener));
	}

	/**
	 * Removes every entry for this listener, together with any cleared references.
	 */
	public static synchronized void removeUserChangeListener(UserChangeListener listener) {
		Iterator<WeakReference<UserChangeListener>> itr = sUserChangeListeners.iterator();
		while (itr.hasNext()) {
			WeakReference<UserChangeListener> ref = itr.next();
			if (ref.get() == null || ref.get() == listener) {
				sUserChangeListeners.remove(ref);
			}
		}
	}

	public static String getNativeLibraryDir() {
		return sNativeLibraryDir;
	}

	/**
	 * Starts the data service with the scan action and ACTION_SCAN_FORCE in the action extra; a
	 * failed start is only logged.
	 */
	public static void launchBookscannerServiceForce() {
		try {
			Intent scanIntent = new Intent(ACTION_SCANNER_SCAN);
			scanIntent.setClass(sApplication, ReaderDataService.class);
			scanIntent.addCategory(Intent.CATEGORY_DEFAULT);
			scanIntent.putExtra(EXTRA_ACTION, ACTION_SCAN_FORCE);
			sApplication.startService(scanIntent);
		} catch (Exception ex) {
			Log.e(TAG, ex, "Can't start book scanner service");
		}
	}

	/**
	 * Starts the data service with the forced rescan action through the caller's context; a failed
	 * start is only logged.
	 */
	public static void relaunchBookscannerServiceForce(Context ctx) {
		try {
			Intent scanIntent = new Intent(ACTION_SCANNER_RESCAN_FORCE);
			scanIntent.setClass(ctx, ReaderDataService.class);
			scanIntent.addCategory(Intent.CATEGORY_DEFAULT);
			ctx.startService(scanIntent);
		} catch (Exception ex) {
			Log.e(TAG, ex, "Can't start book scanner service");
		}
	}

	/**
	 * Sends one file to the data service for scanning, as a file URI. With a listener, three
	 * things happen before the service call: the listener is told that work started, it is
	 * attached to the intent, and the single-file scanner listener starts with its store id
	 * (narrowed to int) and OPDS id. Failures are only logged, after reportStarted has already
	 * run.
	 */
	public static void scanFile(Context ctx, String fileName, BookAction listener) {
		try {
			Intent scanIntent = new Intent(ACTION_SCANNER_SCAN_FILE);
			scanIntent.setData(Uri.fromFile(new File(fileName)));
			scanIntent.setClass(ctx, ReaderDataService.class);
			if (listener != null) {
				listener.reportStarted();
				scanIntent.putExtra(EXTRA_SCANNER_SCAN_FILE_ACTION, listener);
				SingleFileScannerListener fileScannerListener = KoinJavaComponent.get(SingleFileScannerListener.class);
				fileScannerListener.start((int) listener.getDbStorId(), listener.getOpdsId());
			}
			ctx.startService(scanIntent);
		} catch (Exception ex) {
			Log.e(TAG, ex, "Can't start book scanner service");
		}
	}

	/**
	 * Loads the MIME table on first use; see loadMimeTypes for parse failures.
	 */
	public static String getMimeType(String filename) {
		loadMimeTypes();
		return sMimeTypes.getMimeType(filename);
	}

	public static List<String> getAllMimeTypes(String filename) {
		loadMimeTypes();
		return sMimeTypes.getAllMimeTypes(filename);
	}

	public static PBUser getCurrentUser() {
		return sUser;
	}

	/**
	 * Clearing sPrefsUsr makes getUserSharedPreference build the new user's preferences on its
	 * next call. saveCurrent also commits the guid, so processes that start later pick this user.
	 */
	public static void setCurrentUser(PBUser user, boolean saveCurrent) {
		if (saveCurrent) {
			getAppSharedPreference().edit().putString("app_current_user_guid", user.getGuid()).commit();
		}
		sUser = user;
		sPrefsUsr = null;
	}

	public static String fixSharedPrefsName(String prefsName) {
		return fixSharedPrefsName(prefsName, sUser);
	}

	/**
	 * Per-user preference names get a guid suffix: "reader" for a user with guid g1 becomes
	 * "reader_g1". Names left unchanged are the global settings file, "predinstall", names
	 * starting with com.google, and any name when user is null or is the default user.
	 */
	public static String fixSharedPrefsName(String prefsName, PBUser user) {
		if (!APP_SETTINGS_NAME.equals(prefsName) && user != null && !user.isDefault() &&
				!"predinstall".equals(prefsName)) {
			if (prefsName.startsWith("com.google"))
				return prefsName;
			return prefsName + "_" + user.getGuid();
		}
		return prefsName;
	}

	public static boolean isNativeLibsLoaded() {
		return sNativeLibsLoaded;
	}

	/**
	 * True in any of these cases: the intent carries the DRM fulfilment MIME type, it uses the
	 * app's DRM URI scheme, it is an http(s) URL whose last path segment ends in acsm, or it names
	 * a file ending in acsm.
	 */
	public static boolean checkAdobeDrm(Intent intent) {
		final String intentType = intent.getType();
		if (!TextUtils.isEmpty(intentType) && intentType.equals("application/vnd.adobe.adept+xml")) {
			return true;
		}
		final Uri uri = intent.getData();
		if (uri != null) {
			String scheme = uri.getScheme();
			if (GlobalUtils.ADOBE_DRM_URI_SCHEMA.equals(scheme)) {
				return true;
			}
			if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
				final String lastPathSegment = uri.getLastPathSegment();
				if (lastPathSegment != null && !TextUtils.isEmpty(lastPathSegment) && lastPathSegment.toLowerCase(Locale.getDefault()).endsWith("acsm")) {
					return true;
				}
			}
			// The helper is built without opening a stream, so a content URI is only queried for
			// its name. copyFileIfNeeded is not called, so fileName keeps its empty start value
			// and the planned name decides.
			final BookUriFileHelper bookUriFileHelper = new BookUriFileHelper(uri, Boolean.FALSE);
			return bookUriFileHelper._plannedName.toLowerCase(Locale.getDefault()).endsWith("acsm") ||
					bookUriFileHelper.fileName.toLowerCase(Locale.getDefault()).endsWith("acsm");
		}
		return false;
	}

	/**
	 * Same name test as the end of the DRM check above, for names ending in lcpl; an intent
	 * without data gives false.
	 */
	public static boolean checkLcpl(Intent intent) {
		final Uri uri = intent.getData();
		if (uri != null) {
			final BookUriFileHelper bookUriFileHelper = new BookUriFileHelper(uri, Boolean.FALSE);
			return bookUriFileHelper._plannedName.toLowerCase(Locale.getDefault()).endsWith("lcpl") ||
					bookUriFileHelper.fileName.toLowerCase(Locale.getDefault()).endsWith("lcpl");
		}
		return false;
	}

	/**
	 * The launcher's large icon size in pixels, as ActivityManager reports it.
	 */
	public static int getLauncherIconSize() {
		return ((ActivityManager) sApplication.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
	}

	public static String getExtension(String type) {
		loadMimeTypes();
		return sMimeTypes.getExtension(type);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen.
	 */
	public static void startAboutActivity(Context context) {
		Intent it = new Intent();
		it.setClassName(context.getPackageName(), "com.cyvevo.bookshelf.ui.settings.AboutActivity");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	/**
	 * Stores the class and URI of the last started screen in the user's preferences, writing only
	 * when one of them differs. A null uri removes start.uri, and write errors are ignored.
	 */
	@SuppressLint("InlinedApi")
	public static void recordStartActivity(String cls, String uri) {
		SharedPreferences prefs = getUserSharedPreference();
		String actCls = prefs.getString("start.act", "");
		String actUri = prefs.getString("start.uri", "");
		if (!cls.equals(actCls) || !actUri.equals(uri)) {
			try {
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("start.act", cls);
				if (uri != null)
					edit.putString("start.uri", uri);
				else
					edit.remove("start.uri");
				edit.commit();
			} catch (Exception ex) { 
			}
		}
	}
	
	/**
	 * This kills every other process of the package except the main one. allProcesses also kills
	 * the main process when that is another one; this process quits only when quit is set, as the
	 * user switch goes on after the call. System.exit runs before killProcess so that normal JVM
	 * shutdown comes first.
	 */
	public static void autoQuitOurProcesses(boolean quit, boolean allProcesses) {
		getMyProcessName();
		int current;
		int main = 0;
		current = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) sApplication.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null) {
			// Other processes are recognised by a name starting with the main process name, such
			// as the light one, and are killed at once. The main process's pid is only remembered
			// in this loop.
			for (ActivityManager.RunningAppProcessInfo proc : procs) {
				if (proc.pid == current)
					continue;
				if (proc.processName.equals(EPD_PROCESS_NAME))
					main = proc.pid;
				else if (proc.processName.startsWith(EPD_PROCESS_NAME)) {
					Log.e(TAG, "Non-finished reader process id: " + proc.pid + "; name: " + proc.processName);
					android.os.Process.killProcess(proc.pid);
				}
			}
		}
		if (allProcesses) {
			if (current == main) {
				quit = true;
			} else if (main != 0) {
				android.os.Process.killProcess(main);
			}
		}
		if (quit) {
			System.exit(0);
			android.os.Process.killProcess(current);
		}
	}

	/**
	 * Parses R.xml.mimetypes once and keeps the table; the null check is not synchronized. A parse
	 * or I/O error is rethrown as RuntimeException, so every MIME lookup keeps failing the same
	 * way until a parse succeeds.
	 */
	private static void loadMimeTypes() {
		if (sMimeTypes != null)
			return;
		MimeTypeParser parser = new MimeTypeParser();
		XmlResourceParser test = sApplication.getResources().getXml(R.xml.mimetypes);
		try {
			sMimeTypes = parser.fromXmlResource(test);
		} catch (XmlPullParserException e) {
			Log.e(TAG, e, "loadMimeTypes - XmlPullParserException");
			throw new RuntimeException("loadMimeTypes: XmlPullParserException");
		} catch (IOException e) {
			Log.e(TAG, e, "loadMimeTypes: IOException");
			throw new RuntimeException("loadMimeTypes: IOException");
		}
	}

	/**
	 * Needs loadTranslations to have run first (initGlobals and doMigration call it at their end);
	 * sTranslations is null before that.
	 */
	public static String getTranslation(String messageId) {
	  return sTranslations.translate(messageId);
	}

	public static String getTranslationRaw(String messageId) {
	  return sTranslations.translate_raw(messageId);
	}

	/**
	 * Picks the translation XML for the language in app.gui.language: for "de", the asset
	 * res/xml-de/translations.xml; for "en", res/xml/translations.xml. When that asset cannot be
	 * opened, or the language is empty, the compiled R.xml.translations resource is used. Parse
	 * errors are rethrown as RuntimeException.
	 */
	public static void loadTranslations() {
		String lang = getAppPropertyValue("app.gui.language");
		XmlResourceParser test = null;
		if (lang.length() != 0 && !lang.equals("en")) {
			try {
				test = sApplication.getAssets().openXmlResourceParser("res/xml-" + lang + "/translations.xml");
			} catch (IOException e) {
			}
		}
		if (lang.equals("en"))
			try {
				test = sApplication.getAssets().openXmlResourceParser("res/xml/translations.xml");
			} catch (IOException e) {
			}
		if (test == null)
			test = sApplication.getResources().getXml(R.xml.translations);
		try {
			sTranslations = Translations.fromXmlResource(test);
		} catch (XmlPullParserException e) {
			Log.e(TAG, e, "loadMimeTypes - XmlPullParserException");
			throw new RuntimeException("loadMimeTypes: XmlPullParserException");
		} catch (IOException e) {
			Log.e(TAG, e, "loadMimeTypes: IOException");
			throw new RuntimeException("loadMimeTypes: IOException");
		}
	}

	/**
	 * Characters outside printable ASCII become numeric entities. In a run of spaces, every space
	 * but the last becomes &nbsp;, so "a   b" becomes "a&nbsp;&nbsp; b" and keeps its width in
	 * HTML.
	 */
	public static String escapeHtml(CharSequence text) {
		// A null input gives null.
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else if (c > 0x7e || c < 0x20) {
				sb.append("&#" + (int) c + ";");
			} else if (c == 32) {
				while (i + 1 < text.length() && text.charAt(i + 1) == 32) {
					sb.append("&nbsp;");
					i++;
				}
				sb.append(' ');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Copies is to os through a 1 KB buffer until end of stream. A read or write error is sent to
	 * Crashlytics and swallowed, so the caller cannot tell a partial copy from a full one. With
	 * close set, both streams are closed even after an error; a null input stream ends in a
	 * recorded exception with nothing written.
	 */
	public static void copyStream(InputStream is, OutputStream os, boolean close) {
		try {
			byte[] buffer = new byte[1024]; 
			int bytesRead;
			while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1)
				os.write(buffer, 0, bytesRead);
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
			ex.printStackTrace();
		}
		if (close) {
			try {
				is.close();
			} catch (Exception ex) {
			}
			try {
				os.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Reads the theme bytes with readFileFrom and decodes them into a ThemeInfo through the
	 * generated protostuff schema. ColorInfo.resetColors runs before decoding. Null is returned
	 * when the file cannot be read or decoding throws.
	 */
	public static ThemeInfo readThemeFrom(String rootDir, String fileName) {
		try {
			addTiming("theme: loadind byte[]");
			byte[] buffer = readFileFrom(rootDir, fileName);
			if (buffer == null)
				return null;

			ColorInfo.resetColors();
			@SuppressWarnings("unchecked")
			Schema<ThemeInfo> schema = ThemeInfoSchema.class.newInstance();
			ThemeInfo theme = schema.newMessage();
			SupportFilterInput input = new SupportFilterInput(new CodedInput(new ByteArrayInputStream(buffer), true));
			addTiming("theme: mergig theme");
			schema.mergeFrom(input, theme);
			return theme;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a whole file into memory from one of three places. With rootDir null,
	 * "archive.zip:dir/a.bin" reads entry dir/a.bin from archive.zip, and a name with no colon
	 * after its first character is read as a plain file. With rootDir set, the name is opened from
	 * the app's assets under rootDir. Any failure, a missing zip entry included, returns null.
	 */
	public static byte[] readFileFrom(String rootDir, String fileName) {
		byte[] buffer = null;
		InputStream istream = null;
		ZipFile zip = null;
		try {
			if (rootDir == null) {
				int sep = fileName.indexOf(':');
				if (sep > 0) {
					zip = new ZipFile(fileName.substring(0, sep));
					ZipEntry entry = zip.getEntry(fileName.substring(sep + 1));
					istream = zip.getInputStream(entry);
				} else {
					istream = new FileInputStream(fileName);
				}
			} else {
				// A slash is added only to a non-empty root, so "themes" with "a.bin" opens
				// themes/a.bin, while "" opens a.bin at the assets root.
				if (rootDir.length() > 0 && !rootDir.endsWith("/"))
					rootDir += "/";
				istream = getApplication().getAssets().open(rootDir + fileName, AssetManager.ACCESS_STREAMING);
			}
			// available() only sizes the initial buffer; the loop still reads to the end.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(istream.available());
			final byte[] buf = new byte[4096];
			int bytesRead;
			while ((bytesRead = istream.read(buf)) > 0) {
				baos.write(buf, 0, bytesRead);
			}
			baos.close();
			buffer = baos.toByteArray();
			istream.close();
		} catch (Throwable e) {
			e.printStackTrace();
			buffer = null;
		} finally {
			if (istream != null)
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (zip != null)
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return buffer;
	}

	/**
	 * Copies one asset to fileName, creating parent folders and replacing any existing file. Asset
	 * names ending in gz are decompressed on the way. Errors are printed only, which can leave a
	 * partial or empty file behind.
	 */
	public static void copyResource(AssetManager am, String assetName, String fileName) {
		File outFile = new File(fileName);
		InputStream is = null;
		OutputStream os = null;
		try {
			outFile.getParentFile().mkdirs();
			os = new FileOutputStream(fileName);
			boolean toUngzip = assetName.endsWith("gz");
			is = am.open(assetName);
			if (toUngzip)
				is = new GZIPInputStream(is);
			copyStream(is, os, true);
			if (Log.I) {
				Log.i(TAG, "Copied resource file '%s' of size %d", fileName, new File(fileName).length());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Copies the fixed list of assets (default settings, style sheets, hyphenation dictionaries,
	 * images, fonts and certificate files) into the private resources folder, overwriting earlier
	 * copies. Then it installs each preinstalled book once.
	 */
	private static void checkResources() {
		Log.e(TAG, "Copying resources...");
		AssetManager am = getApplication().getAssets();
		String resDir = getResourcesDir();

		copyResource(am, "app-dflt.ini", resDir + "/settings-app-dflt.ini");
		copyResource(am, "prf-dflt.ini", resDir + "/settings-prf-dflt.ini");
		copyResource(am, "fb2-dflt.ini", resDir + "/settings-pbook-fb2-dflt.ini");
		copyResource(am, "rtf-dflt.ini", resDir + "/settings-pbook-rtf-dflt.ini");
		copyResource(am, "fb2.css", resDir + "/fb2.css");
		copyResource(am, "html.css", resDir + "/html.css");
		copyResource(am, "docx.css", resDir + "/docx.css");
		copyResource(am, "rtf.css", resDir + "/rtf.css");
		copyResource(am, "notes.css", resDir + "/notes.css");
		copyResource(am, "pbook.pak", resDir + "/pbook.pak");
		copyResource(am, "MathJax.js", resDir + "/mathml/MathJax.js");
		copyResource(am, "ReaderClientCert.sig", resDir + "/ReaderClientCert.sig");
		copyResource(am, "hyph_de.dic", resDir + "/hyphenDicts/hyph_de.dic");
		copyResource(am, "hyph_en.dic", resDir + "/hyphenDicts/hyph_en.dic");
		copyResource(am, "hyph_es.dic", resDir + "/hyphenDicts/hyph_es.dic");
		copyResource(am, "hyph_fr.dic", resDir + "/hyphenDicts/hyph_fr.dic");
		copyResource(am, "hyph_it.dic", resDir + "/hyphenDicts/hyph_it.dic");
		copyResource(am, "hyph_pt.dic", resDir + "/hyphenDicts/hyph_pt.dic");
		copyResource(am, "hyph_pl.dic", resDir + "/hyphenDicts/hyph_pl.dic");
		copyResource(am, "hyph_ro.dic", resDir + "/hyphenDicts/hyph_ro.dic");
		copyResource(am, "hyph_ru.dic", resDir + "/hyphenDicts/hyph_ru.dic");
		copyResource(am, "hyph_uk.dic", resDir + "/hyphenDicts/hyph_uk.dic");
		copyResource(am, "hyph_tr.dic", resDir + "/hyphenDicts/hyph_tr.dic");
		copyResource(am, "paper1.jpg", resDir + "/paper1.jpg");
		copyResource(am, "paper2.jpg", resDir + "/paper2.jpg");
		copyResource(am, "preview-en.png", resDir + "/preview.png");
		copyResource(am, "preview-pt.png", resDir + "/preview-pt.png");
		copyResource(am, "preview-sp.png", resDir + "/preview-sp.png");
		copyResource(am, "DejaVuSans.ttf", resDir + "/fonts/DejaVuSans.ttf");
		copyResource(am, "adobe_fonts.xml", resDir + "/fonts/adobe_fonts.xml");
		copyResource(am, "MyriadPro-Regular.otf", resDir + "/fonts/MyriadPro-Regular.otf");
		copyResource(am, "MyriadPro-Bold.otf", resDir + "/fonts/MyriadPro-Bold.otf");
		copyResource(am, "MyriadPro-It.otf", resDir + "/fonts/MyriadPro-It.otf");
		copyResource(am, "MyriadPro-BoldIt.otf", resDir + "/fonts/MyriadPro-BoldIt.otf");
		copyResource(am, "MinionPro-Regular.otf", resDir + "/fonts/MinionPro-Regular.otf");
		copyResource(am, "MinionPro-Bold.otf", resDir + "/fonts/MinionPro-Bold.otf");
		copyResource(am, "MinionPro-It.otf", resDir + "/fonts/MinionPro-It.otf");
		copyResource(am, "MinionPro-BoldIt.otf", resDir + "/fonts/MinionPro-BoldIt.otf");
		copyResource(am, "CourierStd.otf", resDir + "/fonts/CourierStd.otf");
		copyResource(am, "CourierStd-Bold.otf", resDir + "/fonts/CourierStd-Bold.otf");
		copyResource(am, "CourierStd-Oblique.otf", resDir + "/fonts/CourierStd-Oblique.otf");
		copyResource(am, "CourierStd-BoldOblique.otf", resDir + "/fonts/CourierStd-BoldOblique.otf");
		copyResource(am, "SymbolStd.otf", resDir + "/fonts/SymbolStd.otf");
		copyResource(am, "RyoGothicPlusN-Medium.otf", resDir + "/fonts/RyoGothicPlusN-Medium.otf");

		copyResource(am, "dyslexic_fonts.xml", resDir + "/fonts/dyslexic_fonts.xml");
		copyResource(am, "OpenDyslexic-Regular.otf", resDir + "/fonts/OpenDyslexic-Regular.otf");
		copyResource(am, "OpenDyslexic-Bold-Italic.otf", resDir + "/fonts/OpenDyslexic-Bold-Italic.otf");
		copyResource(am, "OpenDyslexic-Bold.otf", resDir + "/fonts/OpenDyslexic-Bold.otf");
		copyResource(am, "OpenDyslexic-Italic.otf", resDir + "/fonts/OpenDyslexic-Italic.otf");
		copyResource(am, "OpenDyslexic3-Regular.ttf", resDir + "/fonts/OpenDyslexic3-Regular.ttf");
		copyResource(am, "OpenDyslexic3-Bold.ttf", resDir + "/fonts/OpenDyslexic3-Bold.ttf");

		copyResource(am, "lcp/edrlab-ca.pem", resDir + "/lcp/edrlab-ca.pem");
		copyResource(am, "lcp/edrlab-test-ca.pem", resDir + "/lcp/edrlab-test-ca.pem");
		copyResource(am, "lcp/tea-care-ca.pem", resDir + "/lcp/tea-care-ca.pem");
		copyResource(am, "lcp/tea-care-old-ca.pem", resDir + "/lcp/tea-care-old-ca.pem");
		copyResource(am, "lcp/EDRLab_CA.crl", resDir + "/lcp/EDRLab_CA.crl");
		// Each book in the preinstalled asset folder is copied to the external books folder only
		// while its PIB_BOOK_IS_PREINSTALLED bit is clear, and is then marked, so a book the user
		// deleted is not copied back. A book whose copy throws stays unmarked and is tried again
		// on the next migration. All marks are committed together after the loop.
		try {
			String[] books = am.list(PREINSTALL_BOOKS_ASSETS_DIR);
			if (books != null && books.length > 0) {
				String bookDir = appDirs.getValue().getExternalBooksDir();
				SharedPreferences prefs = getPreInstalledBooksPrefs();
				SharedPreferences.Editor edit = prefs.edit();
				for (String book : books) {
					try {
						int code = prefs.getInt(book, 0);
						if ((code & PIB_BOOK_IS_PREINSTALLED) == 0) {
							copyResource(am, PREINSTALL_BOOKS_ASSETS_DIR + "/" + book, bookDir + "/" + book);
							edit.putInt(book, PIB_BOOK_IS_PREINSTALLED);
							if (Log.I) Log.i(TAG, "File '%s' installed to '%s'", book, bookDir);
						} else {
							if (Log.I) Log.i(TAG, "File '%s' was already installed", book);
						}
					} catch (Exception ex) {
						Log.e(TAG, ex, "Failed to copy file '%s' to '%s'", book, bookDir);
					}
				}
				edit.commit();
			}
		} catch (Exception ex) {
			Log.e(TAG, ex, "Failed to copy preinstalleb books");
		}
	}

	/**
	 * Opens the preinstalled-books preferences. On the first call only, it marks every key from
	 * the older "predinstall" file as preinstalled, then sets migrate_was_done so this runs once.
	 */
	private static SharedPreferences getPreInstalledBooksPrefs() {
		SharedPreferences prefs = getApplication().getSharedPreferences(PREINSTALL_BOOKS_PREFS, Context.MODE_PRIVATE);
		if (!prefs.getBoolean("migrate_was_done", false)) {
			SharedPreferences oprefs = getApplication().getSharedPreferences("predinstall", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			Map<String, ?> alls = oprefs.getAll();
			Set<String> keys = alls.keySet();
			for (String key : keys) {
				edit.putInt(key, PIB_BOOK_IS_PREINSTALLED);
			}
			edit.putBoolean("migrate_was_done", true);
			edit.commit();
		}
		return prefs;
	}

	/**
	 * Builds the flat key/value array for initBasePlugins0: 12 pairs, with each key at an even
	 * index and its value right after it. The profile path is the current user's folder, while the
	 * adept path is the default profile folder, because getProfileDir(null) treats null as the
	 * default user. The DRM temp value is null when external files are unavailable.
	 */
	private static String[] getNativeInitParams() {

		String deviceId = DeviceUtils.deviceId(sApplication);
		return new String[] {
				INIT_PARAM_APP_RES_PATH, getResourcesDir(),
				INIT_PARAM_PRF_RES_PATH, appDirs.getValue().getExternalResourcesDir(),
				INIT_PARAM_PROFILE_PATH, getProfileDir(),
				INIT_PARAM_ADEPT_PATH, getProfileDir(null),
				INIT_PARAM_DRM_BOOKS_PATH, appDirs.getValue().getExternalBooksDir(),
				INIT_PARAM_DRM_TEMP_PATH, getBaseDrmTemporaryDir(),
				INIT_PARAM_BOOKS_PATH, appDirs.getValue().getExternalBooksDir(),
				INIT_PARAM_PBDRM_PATH, AppConfigs.secureDir,
				INIT_PARAM_NATIVE_LIB_PATH, getNativeLibraryDir(),
				INIT_PARAM_OS_VERSION_RELEASE, Build.VERSION.RELEASE,
				INIT_PARAM_OS_DEVICE_MODEL, Build.MODEL,
				INIT_PARAM_OS_DEVICE_ID, deviceId,
		};
	}

	/**
	 * Path of db_socket inside the private sockets folder, which Context.getDir creates when
	 * absent.
	 */
	public static String getDbSocketFilePath() {
		File dir = sApplication.getDir("sockets", Context.MODE_PRIVATE);
		dir.mkdirs();
		File sockFile = new File(dir, "db_socket");
		return sockFile.getAbsolutePath();
	}

	/**
	 * Asks the native database server for the ids of books matching a fixed store criterion and
	 * loads them as BookT objects; null when the server returns no id array.
	 */
	public static BookT[] getLocalScanedFilesAsBookT() {
		SortFilterState sfstate = new SortFilterState();
		sfstate.setStoreCriteria(10L);
		long[] bookIds = JniDbServer.getInstance().getBookIds(sfstate);
		if (bookIds != null) {
			return BookT.getBooks(bookIds);
		}
		return null;
	}

	/** Adds the account's store to the book database and loads the store table; false on failure. */
	public static boolean loadDbStorages(String dbFile, com.cyvevo.cloud.CloudAccount account) {
		// A non-null result from the native call counts as success.
		return libnative.data.DBStoragesJNI.loadDbStoreIDs0(dbFile, account.getDbStoreName(), account.getNativeUserJson()) != null;
	}

	/**
	 * Same as the overload above, for accounts of the core storage layer, handled by
	 * CloudAccountsStorage.
	 */
	public static boolean loadDbStorages(String dbFile, com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount account) {
		return CloudAccountsStorage.getInstance().loadDBStoreIDs(dbFile, account);
	}

	/** Tells the app's screens (the side menu's user block) that a cloud user signed in. */
	public static void sendCloudUserLoginBroadcast(com.cyvevo.cloud.CloudAccount account) {
		sendCloudUserLoginBroadcast(account.getCloudID());
	}

	/**
	 * Same broadcast as the overload above, for core storage layer accounts.
	 */
	public static void sendCloudUserLoginBroadcast(com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount account) {
		sendCloudUserLoginBroadcast(account.getCloudID());
	}

	/**
	 * Asks whether to sign the account out; on yes it is removed, the app's screens hear of it (the
	 * side menu's user block) and then onLoggedOut runs, when given.
	 */
	public static void startLogoutDialog(androidx.fragment.app.FragmentActivity activity,
			final com.cyvevo.cloud.CloudAccount account, final Runnable onLoggedOut) {
		new android.app.AlertDialog.Builder(activity)
				.setTitle(R.string.slide_item_logout)
				.setMessage(account.getUserName())
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					com.cyvevo.cloud.CloudAccount.delCloudAccount(account);
					Intent intent = new Intent("com.cyvevo.reader.action.ACTION_CLOUD_USER_LOGOUT");
					intent.setPackage(sApplication.getPackageName());
					intent.putExtra("cloud_id", account.getCloudID());
					sApplication.sendBroadcast(intent);
					if (onLoggedOut != null) onLoggedOut.run();
				})
				.show();
	}

	/**
	 * The broadcast is limited to this app's package and carries the cloud id as cloud_id.
	 */
	private static void sendCloudUserLoginBroadcast(String cloudId) {
		Intent intent = new Intent("com.cyvevo.reader.action.ACTION_CLOUD_USER_LOGIN");
		intent.setPackage(sApplication.getPackageName());
		intent.putExtra("cloud_id", cloudId);
		sApplication.sendBroadcast(intent);
	}

	/**
	 * The current user's database path: <database dir>/books.db for the default user or before any
	 * user is set, else <database dir>/<user dir>/books.db. It depends on sUser, which is why
	 * initGlobals sets the user before its database checks.
	 */
	public static String getDatabaseFile() {
		File f = new File(appDirs.getValue().getDatabaseDirectory());
		if (sUser != null && !sUser.isDefault()) {
			f = new File(f, sUser.getDir());
		}
		f = new File(f, "books.db");
		String name = f.getAbsolutePath();
		if (Log.D) Log.d(TAG, "getDatabaseFile - name='%s'", name);
		return f.getAbsolutePath();
	}

	/**
	 * The sync subfolder of the backup folder, placed under the user's folder for a non-default
	 * user; new File(parent, "/sync") still resolves below the parent.
	 */
	public static String getSyncBackupDir(PBUser user) {
		String path = "/sync";
		if (user != null && !user.isDefault()) {
			path = user.getDir() + "/sync";
		}
		File f = new File(appDirs.getValue().getBackupDirectory(), path);
		if (Log.D) Log.d(TAG, "getSyncBackupDir = '%s'", f);
		return f.getAbsolutePath();
	}

	/**
	 * Private folder named resources, created by Context.getDir when absent; checkResources copies
	 * assets into it.
	 */
	public static String getResourcesDir() {
		String resDir = getApplication().getDir("resources", Context.MODE_PRIVATE).getAbsolutePath();
		if (Log.D) {
			Log.d(TAG, "getResourcesDir - resDir='%s'", resDir);
		}
		return resDir;
	}

	/**
	 * The folder held in app.user-resourse-dir, or null when the property is null or empty.
	 */
	public static String getUserResourcesDir() {
		String propString = getAppPropertyValue("app.user-resourse-dir");
		if (propString != null && !propString.isEmpty()) {
			String resDir = propString;
			if (Log.D) {
				Log.d(TAG, "getUserResourcesDir - resDir='%s'", resDir);
			}
			return resDir;
		}
		return null;
	}

	public static String getExternalBooksDir() {
		return appDirs.getValue().getExternalBooksDir();
	}

	public static String getExternalResourcesDir() {
		return appDirs.getValue().getExternalResourcesDir();
	}

	/** The cover-thumbnail cache file, kept beside the books database. */
	public static String getDbCachePath() {
		return new File(new File(getDatabaseFile()).getParentFile(), "thumbs.cache").getAbsolutePath();
	}

	/**
	 * Same path as getDbCachePath.
	 */
	public static String getThumbsCacheFile() {
		return getDbCachePath();
	}

	/**
	 * True for a read-write or a read-only mount; isDbStorageWritable needs a read-write one.
	 */
	public static boolean isDbStorageMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/** The user's private folder for DRM keys ("secure" in the profile folder). */
	public static String getSecureDir(PBUser user) {
		// The folder is created when missing.
		File dir = new File(getProfileDir(user), "secure");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static void startOpdsSettingsActivity(Context context) {
		Intent it = new Intent();
		it.setClassName(context.getPackageName(), "com.cyvevo.bookstall.simpleandroid.settings.OpdsSettingsActivity");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	/** When the user last tapped the dictionary install offer (0: never; Long.MAX_VALUE: no longer tracked). */
	public static long loadTimeAbbyyLingvoClick() {
		return getAppSharedPreference().getLong("time_dictionary_install_click", 0);
	}

	/**
	 * Saved with apply, so the write finishes in the background.
	 */
	public static void saveTimeAbbyyLingvoClick(long time) {
		getAppSharedPreference().edit().putLong("time_dictionary_install_click", time).apply();
	}

	public static String getProfileDir() {
		return getProfileDir(sUser);
	}

	/**
	 * The default user, or null, uses prf_default; any other user uses prf_<guid>. Context.getDir
	 * creates the folder when absent.
	 */
	public static String getProfileDir(PBUser user) {
		String userDir = "prf_default";
		if (user != null && !user.isDefault()) {
			userDir = "prf_" + user.getGuid();
		}
		return sApplication.getDir(userDir, Context.MODE_PRIVATE).getAbsolutePath();
	}

	/**
	 * Depth first: children go before their folder, since File.delete fails on a non-empty folder.
	 * The root itself is removed too; a null root is ignored, and failed deletes are not reported.
	 */
	public static void deleteFilesRecursivly(File root) {
		if (root == null)
			return;
		if (root.isDirectory()) {
			File[] files = root.listFiles();
			if (files != null) {
				for (File file : files) {
					deleteFilesRecursivly(file);
				}
			}
		}
		root.delete();
	}

	/**
	 * Returns this process's name, cached after the first hit. It reads /proc/<pid>/cmdline up to
	 * the first NUL, space or non-ASCII byte, and keeps the result only when it starts with the
	 * main process name. Otherwise it searches ActivityManager's running processes for this pid
	 * under the same prefix.
	 */
	public static String getMyProcessName() {
		if (sMyProcessName != null)
			return sMyProcessName;
		int me = android.os.Process.myPid();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "UTF-8"));
			int c;
			StringBuilder str = new StringBuilder();
			while ((c = br.read()) > 32 && c < 127) {
				str.append((char) c);
			}
			String process = str.toString();
			if (process.startsWith(EPD_PROCESS_NAME))
				return sMyProcessName = process.intern();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (br != null)
				try {
					br.close();
				} catch (IOException ex) {
				}
		}
		// Without an Application, without ActivityManager, or on an error, the empty string is
		// returned and nothing is cached.
		if (sApplication == null)
			return "";
		try {
			ActivityManager am = (ActivityManager) sApplication.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null)
				return "";
			List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
			if (procs != null) {
				for (ActivityManager.RunningAppProcessInfo proc : procs) {
					if (proc.pid == me && proc.processName.startsWith(EPD_PROCESS_NAME)) {
						return sMyProcessName = proc.processName.intern();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
		// Reached when no process matched; the field is returned as it stands, still unset at this
		// point.
		return sMyProcessName;
	}

	/**
	 * Opens the rating screen with request as the request extra, reusing an existing one on top of
	 * the stack. A null request does nothing, and a failed start is ignored.
	 */
	public static void launchReadRateBook(Context ctx, Serializable request) {
		if(request!=null) {
			Intent actIntent = new Intent();
			actIntent.setClassName(ctx, "com.cyvevo.bookshelf.ui.readrate.ReadRateActivity");
			actIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			actIntent.putExtra("request", request);
			try{
				ctx.startActivity(actIntent);
			}catch (Exception ex){}
		}
	}

	/**
	 * Pid of the first running process with exactly this name, or 0 when there is none.
	 */
	public static int getProcessPIDByName(String name) {
		ActivityManager am = (ActivityManager) sApplication.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null)
			return 0;
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo proc : procs) {
				if (proc.processName.equals(name)) {
					return proc.pid;
				}
			}
		}
		return 0;
	}

	/**
	 * True when a running process has exactly the package name; false when ActivityManager is
	 * missing or lists no such process.
	 */
	public static boolean isDataHolderProcessWork() {
		String processName = sApplication.getPackageName();
		ActivityManager am = (ActivityManager)sApplication.getSystemService(Context.ACTIVITY_SERVICE);
		if(am == null)
			return false;
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		if(procs != null) {
			for(ActivityManager.RunningAppProcessInfo proc : procs) {
				if(processName.equals(proc.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * activityName is a flattened component name (package/class) for
	 * ComponentName.unflattenFromString. An empty one gives false, and null queries by action
	 * alone. The result is true when any activity resolves.
	 */
	public static boolean isAppAvailable(String activityName, String action) {
		if (activityName != null && activityName.length() == 0) return false;
		Intent intent = new Intent();
		intent.setAction(action);
		if (activityName != null)
			intent.setComponent(ComponentName.unflattenFromString(activityName));
		return sApplication.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}
	
	public static boolean isAppAvailable(Intent intent) {
		return sApplication.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
	}

    public static String[] getISOLanguages() {
       return getISOLanguages0();
    }

	public static String getLanguageName(String str, String filter) {
		return getLanguageName0(str, filter);
	}

	public static FontFileInfo getFontFileInfo(String path) {
		return getFontFileInfo0(path);
	}

	/**
	 * Decodes array at 1/sample of each side in RGB_565, which has no alpha and uses two bytes per
	 * pixel, and re-encodes it in format. The decoder rounds sample down to a power of two; the
	 * callers pass powers of two.
	 */
	private static byte[] recompress(int sample, byte[] array, Bitmap.CompressFormat format, int quality) {
		// decode to reduced bitmap
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap tmp = BitmapFactory.decodeByteArray(array, 0, array.length, opts);
		// compress again
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		tmp.compress(format, 100, stream);
		tmp.recycle();
		array = stream.toByteArray();
		return array;
	}

	/**
	 * Reads the image at picUri and returns its bytes, downscaled and re-encoded in format when
	 * needed; null for a null URI or on any error.
	 */
	public static byte[] takeImage(Activity activity, Uri picUri, int maxPixels, Bitmap.CompressFormat format) {
		if (picUri == null)
			return null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			copyStream(activity.getContentResolver().openInputStream(picUri), baos, true);
			byte array[] = baos.toByteArray();
			// get image size
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(array, 0, array.length, opts);
			// find out scale value s.t. bitmap will contain <= maxPixels pixels
			int scale = 1;
			// scale doubles until width * height / scale² fits. For 4000x3000 (12,000,000 pixels)
			// and maxPixels 1,000,000, scale 2 leaves 3,000,000 and scale 4 leaves 750,000, so the
			// image is decoded at 1000x750.
			while (opts.outHeight * opts.outWidth / (scale * scale) > maxPixels)
				scale *= 2;
			// The bytes stay as they are only in two cases: the decoder reports PNG and the data
			// starts with the PNG signature, or it reports JPEG and the data starts with the JPEG
			// start marker and ends with the end marker.
			boolean goodPNG = "image/png".equals(opts.outMimeType)
					&& (array[ 0] & 255) == 137 && (array[ 1] & 255) == 80 && (array[ 2] & 255) == 78 && (array[ 3] & 255) == 71;
			boolean goodJpg = "image/jpeg".equals(opts.outMimeType)
					&& (array[ 0] & 255) == 255 && (array[ 1] & 255) == 216 && (array[array.length - 1] & 255) == 217 && (array[array.length - 2] & 255) == 255;
			// Anything else, such as a WebP or GIF, or any image that needs scaling, is decoded
			// and re-encoded in format.
			if (scale > 1 || array.length < 8 || (!goodPNG && !goodJpg))
				array = recompress(scale, array, format, 100);
			return array;
		} catch (Exception ex) {
			Log.e(TAG, ex, "Error taking png from " + picUri);
			return null;
		}
	}

	/**
	 * Works like takeImage, but only an intact JPEG is kept as is; anything else is re-encoded as
	 * JPEG.
	 */
	public static byte[] takeJPEG(Activity activity, Uri picUri, int maxPixels) {
		if (picUri == null)
			return null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			copyStream(activity.getContentResolver().openInputStream(picUri), baos, true);
			byte array[] = baos.toByteArray();
			// get image size
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(array, 0, array.length, opts);
			// find out scale value s.t. bitmap will contain <= maxPixels pixels
			int scale = 1;
			while (opts.outHeight * opts.outWidth / (scale * scale) > maxPixels)
				scale *= 2;
			boolean goodJpg = "image/jpeg".equals(opts.outMimeType)
					&& (array[ 0] & 255) == 255 && (array[ 1] & 255) == 216 && (array[array.length - 1] & 255) == 217 && (array[array.length - 2] & 255) == 255;
			if (scale > 1 || array.length < 8 || !goodJpg)
				array = recompress(scale, array, Bitmap.CompressFormat.JPEG, 90);
			return array;
		} catch (Exception ex) {
			Log.e(TAG, ex, "Error taking jpeg from " + picUri);
			return null;
		}
	}

	/**
	 * Application settings, opened once per process. The main process opens the file directly, and
	 * so does the light process while no process named after the package runs. Every other process
	 * goes through MultiprocessSharedPreferences, and the choice is fixed at the first call.
	 */
	@SuppressLint("InlinedApi")
	public static SharedPreferences getAppSharedPreference() {
		if (sPrefsApp == null) {
			if (getMyProcessName().equals(EPD_PROCESS_NAME)) {
				sPrefsApp = sApplication.getSharedPreferences(APP_SETTINGS_NAME, Context.MODE_PRIVATE);
			} else if (getMyProcessName().equals(EPD_LIGHT_PROCESS_NAME) && !isDataHolderProcessWork()) {
				sPrefsApp = sApplication.getSharedPreferences(APP_SETTINGS_NAME, Context.MODE_PRIVATE);
			} else {
				sPrefsApp = new MultiprocessSharedPreferences(APP_SETTINGS_NAME);
			}
		}
		return sPrefsApp;
	}

	/**
	 * User settings, chosen the same way as the application settings. The multiprocess variant
	 * uses the name with the current user's suffix from fixSharedPrefsName; the direct ones use
	 * the plain name. setCurrentUser clears this cache.
	 */
	@SuppressLint("InlinedApi")
	public static SharedPreferences getUserSharedPreference() {
		if (sPrefsUsr == null) {
			String prefsName = GlobalUtils.USR_SETTINGS_NAME;
			if (getMyProcessName().equals(EPD_PROCESS_NAME)) {
				sPrefsUsr = sApplication.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			} else if (getMyProcessName().equals(EPD_LIGHT_PROCESS_NAME) && !isDataHolderProcessWork()) {
				sPrefsUsr = sApplication.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			} else {
				sPrefsUsr = new MultiprocessSharedPreferences(fixSharedPrefsName(prefsName));
			}
		}
		return sPrefsUsr;
	}

	/**
	 * Preferences view over the native property provider, created once.
	 */
	@SuppressLint("InlinedApi")
	public static SharedPreferences getNativeSharedPreference() {
		if (sPrefsNative == null) {
			sPrefsNative = new NativeOptionsSharedPreferences(NativePropertyProvider.getInstance());
		}
		return sPrefsNative;
	}

	/**
	 * Reader settings, always opened directly in this process.
	 */
	public static SharedPreferences getReaderSharedPreference() {
		if (sPrefsReader == null) {
			sPrefsReader = sApplication.getSharedPreferences(READER_SETTINGS_NAME, Context.MODE_PRIVATE);
		}
		return sPrefsReader;
	}

	/**
	 * Null when external storage is not available.
	 */
	public static String getBaseDrmDownloadDir() {
		File dir = sApplication.getExternalFilesDir(DRM_DOWNLOAD_FOLDER_NAME);
		if (dir == null)
			return null;
		return dir.getAbsolutePath();
	}

	public static String getBaseDrmTemporaryDir() {
		File dir = sApplication.getExternalFilesDir(DRM_TEMP_FOLDER_NAME);
		if (dir == null)
			return null;
		return dir.getAbsolutePath();
	}

	/**
	 * Looks up the logo resource for the given activity in AndroidManifest.xml,
	 * falling back to the application logo.
	 */
	public static int loadLogoFromManifest(Activity activity) {
		int logo = 0;
		try {
			String activityClass = activity.getClass().getName();
			if (Log.I)
				Log.i(TAG, "Parsing AndroidManifest.xml for " + activityClass);
			String packageName = activity.getApplicationInfo().packageName;
			XmlResourceParser parser = activity.createPackageContext(packageName, 0).getAssets()
					.openXmlResourceParser("AndroidManifest.xml");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					// The application logo is read first and serves as the fallback; attributes
					// are scanned from last to first.
					if ("application".equals(tag)) {
						if (Log.D)
							Log.d(TAG, "Got <application>");
						for (int i = parser.getAttributeCount() - 1; i >= 0; i--) {
							if (Log.D)
								Log.d(TAG, parser.getAttributeName(i) + ": " + parser.getAttributeValue(i));
							if ("logo".equals(parser.getAttributeName(i))) {
								logo = parser.getAttributeResourceValue(i, 0);
								break;
							}
						}
					} else if ("activity".equals(tag)) {
						if (Log.D)
							Log.d(TAG, "Got <activity>");
						Integer activityLogo = null;
						boolean found = false;
						String activityName = null;
						// Attributes of each activity are scanned from last to first. A name for
						// another activity ends that element, and a matching name sets found. Once
						// both the logo and the name have been seen, the activity logo replaces
						// the application logo, and a found activity ends parsing.
						for (int i = parser.getAttributeCount() - 1; i >= 0; i--) {
							if (Log.D)
								Log.d(TAG, parser.getAttributeName(i) + ": " + parser.getAttributeValue(i));
							String attrName = parser.getAttributeName(i);
							if ("logo".equals(attrName)) {
								activityLogo = parser.getAttributeResourceValue(i, 0);
							} else if ("name".equals(attrName)) {
								activityName = cleanActivityName(packageName, parser.getAttributeValue(i));
								if (!activityClass.equals(activityName))
									break;
								found = true;
							}
							if (activityLogo != null && activityName != null)
								logo = activityLogo;
						}
						if (found)
							break;
					}
				}
				eventType = parser.nextToken();
			}
		} catch (Exception ex) {
			// A parse error keeps the logo found so far; 0 means none.
			ex.printStackTrace();
		}
		if (Log.I)
			Log.i(TAG, "Returning " + Integer.toHexString(logo));
		return logo;
	}

	/**
	 * Manifest names may be short: ".Main" and "Main" both become <package>.Main, while a name
	 * with a dot after its first character is taken as given.
	 */
	private static String cleanActivityName(String packageName, String activityName) {
		if (activityName.charAt(0) == '.')
			return packageName + activityName;
		if (activityName.indexOf('.', 1) == -1)
			return packageName + "." + activityName;
		return activityName;
	}

	/**
	 * Set by initLightGlobals; every method that reads it assumes that call has happened.
	 */
	private static Application sApplication;
	/**
	 * Created and bound by initGlobals outside the scanner and thumbnail processes; it stays null
	 * in those.
	 */
	private static DataHolderConnector dhConnector;
	/**
	 * Last four digits of the package versionCode, so always in 0..9999.
	 */
	private static int versionCode;
	private static String versionType;
	private static String versionName;
	private static boolean versionOfficial;
	private static final String TAG = "GlobalUtils";
	
	private static TimingLogger sStartupTiming;
	/**
	 * Starts as a not-initialised error, so getInitializationError reports failure until an init
	 * path clears it.
	 */
	private static Throwable initializationError = new ExceptionInInitializerError("Not initialized yet");
	/**
	 * Set only after both native libraries have loaded; the native wrappers fail until then.
	 */
	private static boolean sNativeLibsLoaded;
	/**
	 * The current user; null until initGlobals picks one.
	 */
	private static PBUser sUser;
	private static String sNativeLibraryDir;
	/**
	 * Per-process caches; sPrefsUsr is cleared on each user change.
	 */
	private static SharedPreferences sPrefsApp;
	private static SharedPreferences sPrefsUsr;
	private static SharedPreferences sPrefsNative;
	private static SharedPreferences sPrefsReader;
	/**
	 * Used by setupLanguage when the language setting is "system"; set through
	 * setSystemLocaleName.
	 */
	private static String systemLocaleName;
	/**
	 * Cached process name; stays null until a lookup matches the main process prefix.
	 */
	private static String sMyProcessName;

	/**
	 * Keys of the key/value array that getNativeInitParams builds for initBasePlugins0.
	 */
	private static final String INIT_PARAM_APP_RES_PATH = "appResPath";
	private static final String INIT_PARAM_PRF_RES_PATH = "prfResPath";
	private static final String INIT_PARAM_PROFILE_PATH = "profilePath";
	private static final String INIT_PARAM_ADEPT_PATH = "adeptPath";
	private static final String INIT_PARAM_DRM_BOOKS_PATH = "drmBooksPath";
	private static final String INIT_PARAM_DRM_TEMP_PATH = "drmTempPath";
	private static final String INIT_PARAM_BOOKS_PATH = "booksPath";
	private static final String INIT_PARAM_PBDRM_PATH = "pbdrmPath";
	private static final String INIT_PARAM_NATIVE_LIB_PATH = "rpath";

	private static final String INIT_PARAM_OS_VERSION_RELEASE = "release";
	private static final String INIT_PARAM_OS_DEVICE_MODEL = "model";
	private static final String INIT_PARAM_OS_DEVICE_ID = "deviceId";

	/**
	 * Folder names under the app's external files folder.
	 */
	private static final String DRM_DOWNLOAD_FOLDER_NAME = "download_drm";
	private static final String DRM_TEMP_FOLDER_NAME = "temporary_drm";

	/**
	 * Names of the preference files; fixSharedPrefsName never adds a user suffix to
	 * APP_SETTINGS_NAME.
	 */
	public static final String APP_SETTINGS_NAME = "settings_global";
	public static final String USR_SETTINGS_NAME = "settings";
	public static final String NAT_SETTINGS_NAME = "settings_native";
	public static final String READER_SETTINGS_NAME = "reader";
	public static final String READING_TIME_FOR_RATING = "rating_reading_time";
	
	/**
	 * Weak references, so registering a listener does not keep it alive.
	 */
	private static CopyOnWriteArrayList<WeakReference<UserChangeListener>> sUserChangeListeners =
			new CopyOnWriteArrayList<WeakReference<GlobalUtils.UserChangeListener>>();

	public static final String EXTRA_LAUNCH_REDER_FROM = "launch.reader.from";
	public static final String EXTRA_LAUNCH_REDER_LOCATION = "launch.reader.location";
	public static final String EXTRA_LAUNCH_REDER_FORCE_OPEN_WITH = "launch.reader.force_open_with";
	public static final String EXTRA_LAUNCH_REDER_FORCE_OPEN_BAD = "launch.reader.force_open_bad";
	public static final String EXTRA_LAUNCH_REDER_BY_RESTART = "launch.reader.by_restart";
	public static final String EXTRA_LAUNCH_READER_ONLY = "launch.reader.only";

	public static final String ACTION_UPDATE_APP_SETTINGS = "com.cyvevo.reader.intent.action.ACTION_UPDATE_APP_SETTINGS";
	public static final String EXTRA_PBUSER_INTENT = "extra.pbuser.intent";
	public static final String EXTRA_PBUSER_ACCOUNT = "extra.pbuser.account";
	public static final String EXTRA_PBUSER_GUID = "extra.pbuser.guid";
    public static final String EXTRA_START_FEREGROUND = "start_foreground";
    public static final String EXTRA_INTENT =  "extra.intent";
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_NUM_BOOK_PORTION = "num_book_portion";

	public static final String ACTION_DOCUMENT_ERROR = "com.cyvevo.reader.action.DOCUMENT_ERROR";
	public static final String ACTION_DOCUMENT_LOADED = "com.cyvevo.reader.action.DOCUMENT_LOADED";
	public static final String ACTION_SCANNER_SCAN = "com.cyvevo.reader.bookscanner.action.SCANNER_SCAN";
	public static final String ACTION_SCANNER_RESCAN_FORCE = "com.cyvevo.reader.bookscanner.action.SCANNER_RESCAN_FORCE";
	public static final String ACTION_SCANNER_SCAN_FILE = "com.cyvevo.reader.bookscanner.action.SCANNER_SCAN_FILE";
	public static final String ACTION_SCANNER_SCAN_FILE_COMPLETED = "com.cyvevo.reader.bookscanner.action.SCANNER_SCAN_FILE_COMPLETED";
 	public static final String ACTION_SCAN_FORCE = "com.cyvevo.reader.bookscanner.action.SCAN_FORCE";
	public static final String ACTION_BOOK_SCANNER_ADD_NEW_BOOK = "com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_ADD_NEW_BOOK";
	public static final String ACTION_BOOK_SCANNER_SCAN_START = "com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_START";
	public static final String ACTION_BOOK_SCANNER_SCAN_COMPLETE = "com.cyvevo.reader.bookscanner.action.BOOK_SCANNER_COMPLETE";
	public static final String EXTRA_SCANNER_SCAN_FILE_SCANNED = "com.cyvevo.reader.bookscanner.extra.SCANNER_SCAN_FILE_SCANNED";
	public static final String EXTRA_SCANNER_SCAN_FILE_ACTION = "com.cyvevo.reader.bookscanner.extra.SCANNER_SCAN_FILE_ACTION";
	public static final String EXTRA_SCANNER_SCAN_FILE_PATH = "com.cyvevo.reader.bookscanner.extra.EXTRA_SCANNER_SCAN_FILE_PATH";

	/**
	 * Reasons carried by InitializationError.
	 */
	public static final int INIT_MSG_NEED_INITIALIZATION = 1;
    public static final int INIT_MSG_NEED_MIGRATION = 2;
    public static final int INIT_MSG_NEED_SDCARD = 3;
	public static final int INIT_MSG_NEED_SDCARD_ROOM = 4;
	public static final int INIT_MSG_NEED_USER_LOGIN = 5;
	public static final int INIT_MSG_ERR_INITIALIZED = 6;
	public static final int INIT_MSG_ERR_NATIVE_LIBS = 7;
	public static final int INIT_MSG_ERR_DATABADE = 8;

	/**
	 * Asset folder of the preinstalled books, and the preference file that tracks them.
	 */
	public static final String PREINSTALL_BOOKS_ASSETS_DIR = "predinstall_books";
	public static final String PREINSTALL_BOOKS_PREFS = "pre_installed_books";
	/**
	 * Bit values stored per book; checkResources tests and sets only PIB_BOOK_IS_PREINSTALLED.
	 */
	public static final int PIB_BOOK_IS_PREINSTALLED = 1;
	public static final int PIB_BOOK_WAS_ADD_TO_FAVORIITE = 2;

	/**
	 * Preference key that checkTimestamps sets when the database has bad timestamps and removes
	 * otherwise.
	 */
	public static final String DATABASE_BAD_TIMESTAMPS =  "database_bad_timestamps";
	/** Минимально необходимо свободное место на SD-карте (в мегабайтах) для сохранения в ней базы данных */
	public static final int DATABASE_FREE_SPACE_MB = 10;

	public static final String NEW_POLICY_SHOWED = "new_policy_showed";
	public static final String WHATS_NEW_SHOWN_VERSION = "whats_new_shown_version";
	public static final String PERMISSION_NOTIFICATION_REQUESTED = "permission_notification_requested";
	public static final String PERMISSION_NOTIFICATION_SHOWN_RATIONALE = "permission_notification_shown_rationale";
	
	/**
	 * Unchecked error carrying one INIT_MSG_ reason code; the init methods store it in
	 * initializationError instead of letting it escape.
	 */
	public static class InitializationError extends IllegalStateException {
		public final int reason;
		public InitializationError(int reason) {
			this.reason = reason;
		}
	}

	/**
	 * Receives doMigration's progress as a string resource id plus format arguments.
	 */
	public static interface InitProgressCallback {
	    void onProgressMessage(int messageId, Object... params);
    }

	/**
	 * URI scheme that the intent DRM check accepts; the two constants below add fixed hosts to it.
	 */
	public static final String ADOBE_DRM_URI_SCHEMA = "com.cyvevo.reader.adobedrm";

	public static final String ADOBE_DRM_URI_AUTO_LOGIN = ADOBE_DRM_URI_SCHEMA + "://auto_login";

	public static final String ADOBE_DRM_URI_FORGOT_PASSWORD = ADOBE_DRM_URI_SCHEMA + "://forgot_password";

	public static final String OPDS_URI_SCHEMA = "opds";

	/**
	 * A Warning subclass, so that problems found by BookUriFileHelper are reported under their own
	 * type.
	 */
	public static class BookUriFileHelperError extends Warning {
		public BookUriFileHelperError(String msg) { super(msg); }
	}

	/**
	 * The local path of a file or content URI (a content stream is copied into the download folder
	 * when it can't be read in place; wasCopied[0] tells so). Null when it can't be resolved.
	 */
	public static String getFilePath(Context context, Uri uri, boolean[] wasCopied) {
		// The helper opens the content stream up front so that copyFileIfNeeded can copy it;
		// wasCopied may be null or empty.
		BookUriFileHelper helper = new BookUriFileHelper(uri, true);
		helper.copyFileIfNeeded();
		if (wasCopied != null && wasCopied.length > 0)
			wasCopied[0] = helper.isCopied;
		return helper.fileName.isEmpty() ? null : helper.fileName;
	}

	/**
	 * Resolves a URI to a local path in two steps. The constructor works out a planned name and,
	 * when asked, opens the content stream. copyFileIfNeeded then turns that into fileName,
	 * copying the stream into the download folder when the file can't be used in place. Every step
	 * is logged and added to the crash report.
	 */
	public static class BookUriFileHelper {

		private final Uri _uri;
		/**
		 * Empty until copyFileIfNeeded resolves a path; it may end in ":<entry>" for a zip holding
		 * audio.
		 */
		public String fileName = "";
		public boolean isCopied = false;
		/**
		 * Path or display name found by parseFile; empty when nothing was found.
		 */
		private String _plannedName = "";
		/**
		 * True only when the media DATA column gave a readable absolute path; parseFile returns
		 * before opening a stream in that case.
		 */
		private boolean _canRead = false;
		/**
		 * Open content stream, set only for content URIs when isOpenStream is true;
		 * copyFileIfNeeded closes it.
		 */
		private InputStream _attachment;

		/**
		 * A null uri is reported and leaves every field at its start value. Otherwise parseFile
		 * runs, and its outcome and timing are added to the crash report.
		 */
		public BookUriFileHelper(Uri uri, Boolean isOpenStream) {
			_uri = uri;
			if (uri == null) {
				ReportWarning("Uri is null");
				return;
			}
			onLog("Uri: " + uri);
			Reporter.setKey(Reporter.Keys.UriFileHelperUri, uri.toString());
			long start = System.currentTimeMillis();
			parseFile(isOpenStream);
			long delta = System.currentTimeMillis() - start;
			String parseInfo = "Parse: scheme: " + uri.getScheme() + "; _plannedName: " + _plannedName
					+ "; _canRead: " + _canRead + "; _attachment: " + (_attachment != null)
					+ "; " + delta + "ms";
			Reporter.addCrashInfo(parseInfo);
			onLog(parseInfo);
		}

		/**
		 * Does nothing for a null URI. File URIs use their path; content URIs use the readable
		 * DATA path when there is one, and otherwise copy the open stream. Other schemes leave
		 * fileName empty.
		 */
		public void copyFileIfNeeded() {
			if (_uri == null) return;

			String scheme = _uri.getScheme();
			long start = System.currentTimeMillis();
			try {
				if ("file".equals(scheme)) {
					fileName = _plannedName;
				} else if ("content".equals(scheme)) {
					// A readable path with no open stream is used in place, with no copy.
					if (_canRead && !_plannedName.isEmpty() && _attachment == null) {
						fileName = _plannedName;
					} else if (!_plannedName.isEmpty()) {
						if (_attachment != null) {
							try {
								File root = new File(appDirs.getValue().getDownloadDirectory());
								// The copy goes into the download folder under the last component
								// of the planned name. If that is taken, numbered prefixes are
								// tried: book.epub, then 0-book.epub, then 1-book.epub.
								String plannedFileName = new File(_plannedName).getName();
								File file = new File(root, plannedFileName);
								int i = 0;
								while (file.exists()) {
									file = new File(root, i + "-" + plannedFileName);
									i++;
								}
								// The file is created through DocumentFile and written through the
								// content resolver; isCopied is set only after the copy call
								// returns.
								DocumentFile docFile = FileUtils.create(file, getApplication(), null);
								if (docFile != null) {
									OutputStream os = getApplication().getContentResolver().openOutputStream(docFile.getUri());
									copyStream(_attachment, os, true);
									fileName = file.getPath();
									isCopied = true;
								} else {
									Reporter.addCrashInfo("_plannedName: " + _plannedName);
									Reporter.addCrashInfo("file: " + file.getAbsolutePath());
									ReportWarning("DocumentFile null");
								}
							} catch (Exception ex) {
								Reporter.sendEvent(new Events.Stat.UriFileHelper("CopyStream fail"));
								Reporter.logWarning(ex, "CopyStream fail");
								onLog("Error: " + ex.getMessage(), android.util.Log.ERROR);
								ex.printStackTrace();
							} finally {
								// The stream is closed whether or not the copy succeeded.
								try {
									_attachment.close();
								} catch (IOException ex) {
								}
							}
						} else {
							ReportWarning("_attachment null");
						}
					}
				}
			} finally {
				// A zip of unknown book format gets its first MP3 entry appended in path:entry
				// form, the same form readFileFrom splits on; without an MP3 entry the path stays
				// bare. This runs in finally, so it also applies to paths resolved without a copy.
				if (!fileName.isEmpty() && BookFormat.isUnknownZipFileFormat(fileName)) {
					String firstEntry = ZipUtils.findFirstMp3File(fileName);
					if (!firstEntry.isEmpty()) {
						fileName += ":" + firstEntry;
					}
				}
				long delta = System.currentTimeMillis() - start;
				String copyInfo = "IsCopied: " + isCopied + "; FileName: " + fileName + "; " + delta + "ms";
				Reporter.addCrashInfo(copyInfo);
				onLog(copyInfo);
			}
		}

		/**
		 * Only the file and content schemes are handled; any other scheme leaves _plannedName
		 * empty.
		 */
		private void parseFile(Boolean isOpenStream) {
			String scheme = _uri.getScheme();
			if ("file".equals(scheme)) {
				if (_uri.getPath() == null) {
					ReportWarning("file path is null");
					return;
				}
				_plannedName = _uri.getPath();
			} else if ("content".equals(scheme)) {
				// The query asks for the display name and the raw file path columns.
				String[] projection = new String[]{
						MediaStore.MediaColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.DATA};
				Cursor cursor = null;
				String name = null;
				try {
					cursor = getApplication().getContentResolver()
							.query(_uri, projection, null, null, null);
					if (cursor == null) {
						ReportWarning("cursor is null");
					} else {
						// An empty cursor makes the getString calls below throw; the inner catches
						// record that and fall back to the next name source.
						cursor.moveToFirst();
					}
					try {
						if (cursor != null) {
							int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
							if (column_index >= 0) {
								name = cursor.getString(column_index);
								if (!TextUtils.isEmpty(name)) {
									onLog("TFN-MediaColumns.DATA: " + name);
									// An absolute DATA path is used directly only if the file
									// exists, is readable and Storage.hasWriteExtStoragePermission
									// returns true. Otherwise only its base name is kept, and a
									// relative value is dropped.
									if (name.startsWith("/")) {
										File file = new File(name);
										boolean canRead = file.exists() && file.canRead();
										String warning = "ignored MediaColumns.DATA";
										if (canRead && !Storage.hasWriteExtStoragePermission(getApplication())) {
											canRead = false;
											ReportWarning(warning);
										}
										if (canRead) {
											_canRead = true;
											_plannedName = file.getAbsolutePath();
											return;
										} else {
											name = file.getName();
										}
									} else {
										name = null;
									}
								} else {
									name = null;
								}
							}
						}
					} catch (Exception ex) {
						Reporter.sendEvent(new Events.Stat.UriFileHelper("error: parse DATA Column"));
						Reporter.logWarning(ex, null);
						onLog("Error: " + ex.getMessage(), android.util.Log.ERROR);
						ex.printStackTrace();
					}
					try {
						if (cursor != null && TextUtils.isEmpty(name)) {
							int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
							if (column_index >= 0) {
								name = cursor.getString(column_index);
								onLog("TFN-MediaColumns.DISPLAY_NAME: " + name);
							}
						}
					} catch (Exception e) {
						Reporter.sendEvent(new Events.Stat.UriFileHelper("error: parse DISPLAY_NAME Column"));
						Reporter.logWarning(e,null);
						onLog("Error: " + e.getMessage(), android.util.Log.ERROR);
						e.printStackTrace();
					}
					if (TextUtils.isEmpty(name)) {
						List<String> segments = _uri.getPathSegments();
						name = segments.get(segments.size() - 1);
						onLog("TFN-GetPathSegments: " + name);
						ReportWarning("GetPathSegments: " + !TextUtils.isEmpty(name));
					}
					// With isOpenStream, the planned name is set only if the stream opens, so a
					// null stream leaves it empty. Without it, the name is kept and no stream is
					// opened.
					if (isOpenStream) {
					    InputStream stream = getApplication().getContentResolver().openInputStream(_uri);
						if (stream != null) {
							_attachment = stream;
							_plannedName = name;
						} else {
						    ReportWarning("_attachment is null");
						}
                    } else {
						_plannedName = name;
                    }
				} catch (Exception pe) {
					Reporter.sendEvent(new Events.Stat.UriFileHelper("ContentResolver fail"));
					Reporter.logWarning(pe, "ContentResolver fail");
					onLog("Error: " + pe.getMessage(), android.util.Log.ERROR);
					pe.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

			}
		}

		/**
		 * Logs at warning level, sends a stat event and logs a BookUriFileHelperError carrying the
		 * same message.
		 */
		private void ReportWarning(String message) {
			onLog("Warning: " + message, android.util.Log.WARN);
			Reporter.sendEvent(new Events.Stat.UriFileHelper(message));
			Reporter.logWarning(new BookUriFileHelperError(message), message);
		}

		private void onLog(String msg) {
			onLog(msg, android.util.Log.DEBUG);
		}

		/**
		 * The log tag is the helper's simple class name, and each message is prefixed with _on.
		 */
		private void onLog(String msg, int level) {
			android.util.Log.println(level, getClass().getSimpleName(), "_on" + msg);
		}
	}


	/**
	 * Returns the first free name: num 0 adds no suffix and later tries add [num], giving
	 * Book.epub, Book[1].epub, Book[2].epub. extension must include its dot. The recursion goes
	 * one level deeper for each name already taken.
	 */
	public static File generateUniqueDownloadFile(String dirPath, String bookName, String extension, int num) {
		File dir = new File(dirPath);
		File file = new File(dir, bookName + (num > 0 ? "[" + num + "]" : "") + extension);
		if (file.exists())
			return generateUniqueDownloadFile(dirPath, bookName, extension, num + 1);
		return file;
	}

	/**
	 * Chooses a free download path. It tries, in order, the Content-Disposition filename, then a
	 * random number name when only an extension is known, then contentName. Parent folders are
	 * created; the result is null when no name can be formed.
	 */
	public static String getUniqueFilePathForDownload(String contentType, String mimeType, String contentDisposition, String downloadPath, String contentName) {
		String extendedName = null;
		String ext = null;
		// ext comes from the server's type. When that is not a known book format and the caller's
		// mimeType maps to an extension, the caller's extension wins. ext is compared and appended
		// as a suffix that includes the dot.
		if (!TextUtils.isEmpty(contentType)) {
			ext = getExtension(contentType);
			if (BookFormat.getBookFormatByExt(ext) == null
					&& !TextUtils.isEmpty(getExtension(mimeType)))
				ext = getExtension(mimeType);
		}
		if (contentDisposition != null) {
			String fileName = null;
			try {
				ContentDisposition cd = new ContentDisposition(contentDisposition);
				fileName = cd.getParameter("filename");
			} catch (Exception ex) {
			}
			// keep only the last path component of the server-supplied name
			if (fileName != null)
				fileName = new File(fileName).getName();
			if (!TextUtils.isEmpty(fileName)) {
				// Double extensions are kept whole: book.fb2.zip keeps .fb2.zip, and the free-name
				// suffix goes before it, giving book[1].fb2.zip.
				if (fileName.toLowerCase(Locale.ENGLISH).endsWith(".fb2.zip")) {
					extendedName = generateUniqueDownloadFile(downloadPath, fileName.substring(0, fileName.length() - 8), ".fb2.zip", 0).getAbsolutePath();
				} else if (fileName.toLowerCase(Locale.ENGLISH).endsWith(".rtf.zip")) {
					extendedName = generateUniqueDownloadFile(downloadPath, fileName.substring(0, fileName.length() - 8), ".rtf.zip", 0).getAbsolutePath();
				}else if (fileName.toLowerCase(Locale.ENGLISH).endsWith(".zip")) {
					extendedName = generateUniqueDownloadFile(downloadPath, fileName.substring(0, fileName.length() - 4), ".zip", 0).getAbsolutePath();
				} else if (fileName.indexOf(".") >= 0) {
					int lastDot = fileName.lastIndexOf(".");
					String eName = fileName.substring(0, lastDot);
					String eExt = fileName.substring(lastDot);
					// Other names are split at the last dot, and ext replaces a different
					// extension: story.txt with ext .epub becomes story.epub. A name without a dot
					// produces nothing here.
					if (!TextUtils.isEmpty(ext) && !ext.equalsIgnoreCase(eExt))
						eExt = ext;
					extendedName = generateUniqueDownloadFile(downloadPath, eName, eExt, 0).getAbsolutePath();
				}
			}
		}
		if (TextUtils.isEmpty(extendedName) && TextUtils.isEmpty(contentName) && !TextUtils.isEmpty(ext)) {
			// With no usable name, the absolute value of a random long plus ext is used, for
			// example 812734.epub.
			long random = new Random().nextLong();
			contentName = (random < 0 ? -random : random) + ext;
			extendedName = downloadPath + "/" + contentName;
		}
		if (TextUtils.isEmpty(extendedName) && !TextUtils.isEmpty(contentName)) {
			// contentName gets ext in place of its own extension, with three exceptions: it
			// already ends with ext, its extension is .zip, or ext is .xml and its extension is
			// .fb2. So story.txt with .epub becomes story.epub, while story.zip and story.fb2
			// stay. A name without a dot, or whose only dot is its first character, keeps its
			// extension.
			if (ext != null && !ext.isEmpty() && !contentName.toLowerCase().endsWith(ext.toLowerCase())) {
				int lastDot = contentName.lastIndexOf(".");
				if (lastDot > 0) {
					String eExt = contentName.substring(lastDot).toLowerCase();
					if (!eExt.equals(".zip") && (!ext.equals(".xml") || !eExt.equals(".fb2")))
						contentName = contentName.substring(0, lastDot) + ext;
				}
			}
			extendedName = downloadPath + "/" + contentName;
		}
		if (TextUtils.isEmpty(extendedName))
			return null;

		File downloadFile = new File(extendedName);
		downloadFile.getParentFile().mkdirs();
		return extendedName;
	
	}

	/**
	 * Downloads url into a free file under downloadPath and returns its path, or null on any
	 * failure or cancel. The body is written to <name>.tmp and renamed at the end, so a
	 * half-finished download never carries the final name. downloadClient, when given, hears
	 * onConnecting, onStart with the temp path and onProgress, then onFinish or onError.
	 */
	public static String downloadBookFromURL(String url, String contentType, Map<String, String> headers, String downloadPath, String contentName,
			IBookDownloadClient downloadClient, long contentLength) {

		boolean error = false;
		String toFilePath = null;
		String extendedName = null;
		String pathForDownload = null;
		InputStream istream = null;
		Response httpResponse = null;
		OutputStream fos = null;
		try {
			OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS);

			// header() replaces an earlier value, so a User-Agent in headers overrides the
			// default.
			Request.Builder httpRequestBuilder = new Request.Builder()
					.url(url)
					.header("User-Agent", "android")
					.get();

			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					httpRequestBuilder.header(entry.getKey(), entry.getValue());
				}
			}

			if (downloadClient != null)
				downloadClient.onConnecting();

			OkHttpClient httpClient = httpClientBuilder.build();
			Request httpRequest = httpRequestBuilder.build();
			httpResponse = httpClient.newCall(httpRequest).execute();

			// A missing body reports the HTTP code and message and returns null without creating a
			// file.
			if (httpResponse.body() == null) {
				if (Log.D) Log.d(TAG, "downloadBookFromURL - empty body - responceCode: %s responceMessage: %s url: %s",
						httpResponse.code(), httpResponse.message(), url);

				if (downloadClient != null) {
					downloadClient.onError(httpResponse.code(), httpResponse.message());
				}
				return toFilePath;
			}

			// The server's length wins when positive; otherwise the caller's contentLength,
			// possibly -1, is passed to onProgress.
			long contentLengthHttpResponse = httpResponse.body().contentLength();
			if (contentLengthHttpResponse > 0)
				contentLength = contentLengthHttpResponse;
			MediaType contentTypeHttpResponse = httpResponse.body().contentType();
			if (Log.D) Log.d(TAG, "downloadBookFromURL - responceCode: %s responceMessage: %s contentLength: %s contentType: %s url: %s",
					httpResponse.code(), httpResponse.message(), contentLength, contentTypeHttpResponse, url);

			if (!httpResponse.isSuccessful()) {
				if (downloadClient != null) {
					// For a failed status, the body text becomes the error message.
					String errorMessage = httpResponse.body().string();
					downloadClient.onError(httpResponse.code(), errorMessage);
				}
				return toFilePath;
			}

			String contentCombinedType = null;
			if (contentTypeHttpResponse != null)
				contentCombinedType = contentTypeHttpResponse.type() + "/" + contentTypeHttpResponse.subtype();
			String contentDisposition = httpResponse.header("Content-Disposition");

			extendedName = getUniqueFilePathForDownload(contentCombinedType, contentType, contentDisposition, downloadPath, contentName);
			if (TextUtils.isEmpty(extendedName)) {
				if (downloadClient != null)
					downloadClient.onError(-1, "Cannot create unique file for: " + contentCombinedType);
				return toFilePath;
			}

			// The temp file is created through DocumentFile and later written through the content
			// resolver.
			pathForDownload = extendedName + ".tmp";
			new File(pathForDownload).getParentFile().mkdirs();
			DocumentFile docFile = FileUtils.create(new File(pathForDownload), getApplication(), null);

			if (downloadClient != null)
				downloadClient.onStart(pathForDownload);

			istream = httpResponse.body().byteStream();
			BufferedInputStream is = new BufferedInputStream(istream);
			fos = getApplication().getContentResolver().openOutputStream(docFile.getUri());

			byte[] data = new byte[4096];
			int total = 0;
			int count;
			long start = SystemClock.uptimeMillis();
			while ((count = is.read(data)) != -1) {
				total += count;
				fos.write(data, 0, count);
				if (downloadClient != null) {
					long cur = SystemClock.uptimeMillis();
					// onProgress is called at most once per 40 ms of uptime; returning false stops
					// the download, which then counts as cancelled.
					if (cur - start >= 40) {
						if (Log.D)
							Log.d(TAG, "received %d out of %d bytes", total, contentLength);
						if (!downloadClient.onProgress(total, contentLength)) {
							error = true;
							break;
						}
						start = cur;
					}
				}
			}
			fos.flush();
			fos.close();
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception counts as an error, and the client then hears Cancelled, just as for a
			// user cancel.
			error = true;
		} finally {
			if (istream != null)
				try {
					istream.close();
				} catch (IOException ex) {
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException ex) {
				}
			// The response body is closed last to release the connection.
			if (httpResponse != null && httpResponse.body() != null)
				httpResponse.body().close();
		}

		if (!error) {
			File file = new File(pathForDownload);
			// Renames the temp file to the last component of the final name. If that fails, the
			// temp file is deleted and an error is reported.
			DocumentFile out = FileUtils.rename(file, new File(extendedName).getName(), getApplication(), null);
			if (out == null) {
				FileUtils.deleteFile(file, null, null);
				if (downloadClient != null)
					downloadClient.onError(-1, "Cannot rename file to: " + extendedName);
				error = true;
			} else {
				if (downloadClient != null)
					downloadClient.onFinish(extendedName);
				toFilePath = extendedName;
			}
		} else {
			// On error or cancel the temp file is deleted and null is returned.
			if (pathForDownload != null)
				FileUtils.deleteFile(pathForDownload, getApplication(), null);
			if (downloadClient != null)
				downloadClient.onError(-1, "Cancelled");
		}
		if (Log.D) Log.d(TAG, "downloadBookFromURL: cancel=%s toFilePath=%s", error, pathForDownload);
		return toFilePath;
	}

	/**
	 * Fetches a URL into memory with GET, or with a POST of postData when given, since setDoOutput
	 * switches HttpURLConnection to POST. An optional bearer token is sent. Only status 200
	 * returns the body; other codes and any exception give null.
	 */
	public static byte[] downloadImageFromURL(String urlString, byte[] postData, String token) {
		
		InputStream istream = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			if (token != null)	urlConnection.setRequestProperty("Authorization", "Bearer " + token);
			urlConnection.setDoInput(true);
			if (postData != null) {
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Content-length", Integer.toString(postData.length));
				DataOutputStream os = new DataOutputStream (urlConnection.getOutputStream());
				os.write(postData);
				os.close();
			} else {
				urlConnection.connect();
			}

			int responseCode = urlConnection.getResponseCode();

			if(responseCode != HttpURLConnection.HTTP_OK){
				if (Log.D) Log.d(TAG, "downloadByteArrayFromURL - code: %d msg: %s url: %s", responseCode, urlConnection.getResponseMessage(), urlString);
				return null;
			}
			int contentLength = urlConnection.getContentLength();

			if (Log.D) Log.d(TAG, "downloadByteArrayFromURL - code: %d responceMessage: %s contentLength: %s url: %s", responseCode, urlConnection.getResponseMessage(), contentLength, urlString);

			istream = urlConnection.getInputStream();
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] byteChunk = new byte[1024];
			int n;
			while ( (n = istream.read(byteChunk)) != -1 ) {
			  baos.write(byteChunk, 0, n);
			}
			return baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (istream != null)
				try {
					istream.close();
				} catch (IOException ex) {
				}
		}
	}

	/**
	 * Two upper-case hex digits per byte, high nibble first: {0x0A, 0xFF} gives "0AFF".
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = HEX_ARRAY[v >>> 4];
			hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
		}
		return new String(hexChars);
	}

	/** Progress of downloadFileFromURL; onProgress returns false to cancel. */
	public static interface IDownloadProgress {
		public void onConnecting();
		public void onStart(String filePath);
		public boolean onProgress(long current, long total);
		public void onError(int code, String message);
		public void onFinish(String filePath);
	}

	/**
	 * Downloads any file (not only books) into downloadPath, through downloadBookFromURL; an HTML
	 * page instead of the file counts as an error. Returns the file's path, or null.
	 */
	public static String downloadFileFromURL(Uri uri, Map<String, String> headers, String downloadPath, String contentName,
			final IDownloadProgress progress) {
		// Wraps the progress interface, turning an HTML redirect report into an error. A null
		// contentType and a length of -1 leave the file type and size to the response.
		IBookDownloadClient client = progress == null ? null : new IBookDownloadClient() {
			public void onConnecting() { progress.onConnecting(); }
			public void onStart(String filePath) { progress.onStart(filePath); }
			public boolean onProgress(long current, long total) { return progress.onProgress(current, total); }
			public void onError(int code, String message) { progress.onError(code, message); }
			public void onFinish(String filePath) { progress.onFinish(filePath); }
			public void onHtmlRedirect(String html, String baseUrl, String mimeType, String encoding, String historyUrl) {
				progress.onError(-1, "The server sent a web page instead of the file");
			}
		};
		return downloadBookFromURL(uri.toString(), null, headers, downloadPath, contentName, client, -1);
	}

	/**
	 * Callbacks of downloadBookFromURL, called in the order onConnecting, onStart, repeated
	 * onProgress, then onFinish or onError; onProgress returning false cancels.
	 */
	public static interface IBookDownloadClient {
		public void onConnecting();
		public void onStart(String filePath);
		public boolean onProgress(long current, long total);
		public void onError(int code, String message);
		public void onFinish(String filePath);
		public void onHtmlRedirect(String html, String baseUrl, String mimeType, String encoding, String historyUrl);
	}

	/**
	 * Applies the language setting to base's resources and to the default Locale, and returns base
	 * itself. The configuration's current language is first stored in app.gui.sys_lang. Errors are
	 * logged and leave base as it was.
	 */
	public static Context setupLanguage(Context base) {
		try {
			Configuration config = base.getResources().getConfiguration();

			String currentLang = config.locale.getLanguage();
			String systemLang = java.util.Locale.getDefault().getLanguage();

			setAppPropertyValue("app.gui.sys_lang", currentLang);

			String lang = getAppPropertyValue("app.gui.language");
			// With no language set, a Belarusian configuration is switched to Russian; "system"
			// takes the name given to setSystemLocaleName.
			if (lang.length() == 0 && "be".equals(currentLang)) {
				lang = "ru";
			}
			if (lang.equals("system"))
				lang = systemLocaleName;

			// Nothing changes when no language is chosen, or when both the configuration and the
			// default Locale already use it.
			if (lang.length() == 0 || (currentLang.equals(lang) && systemLang.equals(lang)))
				return base;
			java.util.Locale l = new java.util.Locale(lang);
			java.util.Locale.setDefault(l);
			config.locale = l;

			base.getResources().updateConfiguration(config, null);

			checkLangChanged(lang);
		} catch (Throwable ex) {
			Log.e("reader_app", ex, "Error setting language");
		}
		return base;
	}

	/**
	 * Stores the applied language in current_lang when it differs from the stored one.
	 */
	private static void checkLangChanged(String lang) {
		SharedPreferences prefs = getAppSharedPreference();
		if (!prefs.getString("current_lang", "").equals(lang)) {
			prefs.edit().putString("current_lang", lang).commit();
			if (Log.D) Log.d(TAG, "current_lang_changed", lang);
		}
	}

	public static void setSystemLocaleName(String systemLocaleName) {
		GlobalUtils.systemLocaleName = systemLocaleName;
	}

	public static boolean guiUseDialogs() {
		return !guiLeanbackTVMode();
	}

	/**
	 * app.gui.leanback set to yes or no decides outright. Otherwise TV mode is assumed for a
	 * television UI mode, a device without a touchscreen, or one with the leanback or television
	 * feature.
	 */
	public static boolean guiLeanbackTVMode() {
		String toTV = getAppPropertyValue("app.gui.leanback");
		if ("yes".equals(toTV))
			return true;
		if ("no".equals(toTV))
			return false;
		if (((UiModeManager) sApplication.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			return true;
		} else if (!getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
			return true; 
		} else if (getApplication().getPackageManager().hasSystemFeature("android.software.leanback")) {
			return true;
		} else if (getApplication().getPackageManager().hasSystemFeature("android.hardware.type.television")) {
			return true;
		}
		return false;
	}

	/**
	 * Opens a mailto URI with the feedback address and the URI-encoded message as body; with no
	 * mail app, nothing happens.
	 */
	public static void sendFeedBack(Context context, String message) {
		Uri uri = Uri.parse("mailto:" + AppSettings.getFeedbackEmail() + "?body=" + android.net.Uri.encode(message));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfx) {
		}
	}

	/**
	 * Matches the whole host against the pattern in order: an optional single label of word
	 * characters with its dot, one of the two fixed names, any one character, then word
	 * characters. A host with two labels before the name does not match.
	 */
	public static boolean isPelriRaHost(String host) {
		return Pattern.matches("(\\w+\\.)?(pocketbook|pktbk).\\w+", host);
	}

	/*
	 * Native methods on global data holder
	 */
	private native static int getAppPropertyFlags0( String path );
	private native static String getAppPropertyDescr0( String path );
	private native static String getAppPropertyValue0(String path);
	private native static void setAppPropertyValue0(String path, String value);
	private native static void saveAppSettings0();
	private native static void loadAppSettings0();
	/**
	 * Takes the key/value array from getNativeInitParams and returns true when the plugins
	 * started.
	 */
	private native static boolean initBasePlugins0(String [] param);
	private native static String[] getSupportedExtentions0();
	private native static String[] getISOLanguages0();
	private native static String getLanguageName0(String str, String filter);
	private native static String getHumanFrendlyMimeType0(String mime);
	private native static String getMimeTypeFromHumanFrendly0(String name);
	private native static int getNetTimeDelta0();
	private native static boolean checkTimestamps0(String dbPath, int threshold);
	private native static void fixTimestamps0(String dbPath, boolean reset_book_states);
	/**
	 * migrateDB passes an empty cachePath and its own update flag as checkSchema.
	 */
	private native static boolean migrateDB0(String dbPath, String cachePath, boolean checkSchema);
	private native static FontFileInfo getFontFileInfo0(String path);
}
