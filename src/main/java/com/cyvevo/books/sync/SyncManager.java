package com.cyvevo.books.sync;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.widget.Toast;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.settings.AppSettings;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import java.util.List;

/**
 * Decides when the cloud sync runs and tells the screens about it. Causes: 1 manual, 7 manual
 * full, 6 database migration (forced books sync); the others are automatic (4: the app stops,
 * 3: the periodic sync scheduled after each run).
 */
public final class SyncManager {
	public static final String ACTION_SYNC_STATE = "com.cyvevo.reader.intent.action.SYNC_STATE";
	public static final String EXTRA_INFO = "com.cyvevo.reader.intent.extra.INFO";
	public static final String EXTRA_BOOKS_IDS = "com.cyvevo.reader.intent.extra.BOOKS_IDS";
	public static final String EXTRA_COLLECTIONS_IDS = "com.cyvevo.reader.intent.extra.COLLECTIONS_IDS";
	public static final String EXTRA_ERROR = "com.cyvevo.reader.intent.extra.ERROR";
	public static final int SYNC_SUCCESS = 100;
	public static final int SYNC_START = 101;

	private SyncManager() {
	}

	/** The sync service, started by name: its schedule (below) is kept here, where the screens read it. */
	static final String SERVICE_CLASS = "com.cyvevo.books.sync.SyncService";
	static boolean isSyncingNow;
	/** Время последней удачной синхронизации */
	static long lastSyncTime;
	/** Следующее запланированное время синхронизации */
	static long nextAutoSyncTime;
	/** Причина следующей запланированной синхронизации */
	static int nextSyncReason;

	/** На время закрытия приложения: сохраним прежнее значение времени */
	static long saveAutoSyncTime;

	/** На время закрытия приложения: сохраним мотив следующей синхронизации */
	static int saveSyncReason;

	/**
	 *	Стартуем сервис Sync по нужной причине.
	 * @param context
	 * @param sync_cause [in] - причина старта для сервиса
	 * @param network_present [in] - признак наличия сети
	 * @param sync_account [in] - имя аккаунта для синхронизации
	 */
	static void start(Context context, int sync_cause, boolean network_present, String sync_account) {
		// Failures to start the service are only logged, so callers never see an exception.
		try {
			Intent startService = new Intent().setClassName(context, SERVICE_CLASS);
			startService.putExtra("com.cyvevo.reader.intent.extra.INFO", sync_cause);
			startService.putExtra("com.cyvevo.reader.intent.extra.NET", network_present);
			startService.putExtra("com.cyvevo.reader.intent.extra.ACCOUNT", sync_account);
			context.startService(startService);
		} catch (Exception e) {
			Log.e("sync", e,"Can't start sync service");
		}
	}


	public static boolean isSyncEnabled() {
		return AppSettings.Cloud.isSyncEnabled();
	}

	public static boolean isSyncAuto() {
		return AppSettings.Cloud.isSyncAuto();
	}

	public static boolean isBackupEnabled() {
		return AppSettings.Cloud.isBackupEnabled();
	}

	public static boolean isWifiOnly() {
		return GlobalUtils.getUserSharedPreference().getBoolean("pref_sync_wifi_only", false);
	}

	public static void startAutoSync(Context context, int cause) {
		startAutoSync(cause);
	}

	public static void startAutoSync(int cause) {
		// The periodic sync keeps the time the sync service set for it; the others run at once.
		long delay = cause == 3 ? nextAutoSyncTime - System.currentTimeMillis() : 0;
		startAutoSync(cause, delay);
	}

	/** Schedules an automatic sync when automatic sync (or backup) is on. */
	public static void startAutoSync(int cause, long delayMillis) {
		if (!isSyncAuto() || !(isSyncEnabled() || isBackupEnabled()))
			return;
		if (cause == 4) {
			// SyncService restores this schedule if the app turns out to be still in use.
			saveAutoSyncTime = nextAutoSyncTime;
			saveSyncReason = nextSyncReason;
		}
		nextSyncReason = cause;
		nextAutoSyncTime = System.currentTimeMillis() + Math.max(0, delayMillis);
		SyncReceiver.sync_handler.syncDelayed(GlobalUtils.getApplication(), cause, delayMillis);
	}

	public static void startManualSync(boolean full) {
		Context app = GlobalUtils.getApplication();
		start(app, full ? 7 : 1, hasNetwork(app, false), null);
	}

	/** Syncs one account (by its database store name). */
	public static void startManualSync(BaseCloudAccount account, boolean full) {
		Context app = GlobalUtils.getApplication();
		start(app, full ? 7 : 1, hasNetwork(app, false), account != null ? account.getDbStoreName() : null);
	}

	public static void startDbMigrateSync() {
		Context app = GlobalUtils.getApplication();
		start(app, 6, hasNetwork(app, false), null);
	}

	/** Tells a screen that has just appeared that a sync is running. */
	public static void checkSyncState() {
		if (isSyncingNow)
			sendSyncRunningBroadcast(SYNC_START, null);
	}

	public static boolean hasNetwork(Context context, boolean wifiOnly) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		Network network = cm.getActiveNetwork();
		NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
		if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
			return false;
		return !wifiOnly || caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}

	/** Whether one of the app's processes is in the foreground. */
	public static boolean hasAnyActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null)
			return false;
		String pkg = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo p : processes)
			if (p.processName != null && p.processName.startsWith(pkg)
					&& p.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
				return true;
		return false;
	}

	public static void sendSyncRunningBroadcast(int info, String error) {
		send(new Intent(ACTION_SYNC_STATE).putExtra(EXTRA_INFO, info).putExtra(EXTRA_ERROR, error));
	}

	/** The end of a sync: the changed books and collections, or (all null) a failure. */
	public static void sendSyncResultBroadcast(long[] books, long[] collections, String error) {
		send(new Intent(ACTION_SYNC_STATE).putExtra(EXTRA_INFO, SYNC_SUCCESS)
				.putExtra(EXTRA_BOOKS_IDS, books).putExtra(EXTRA_COLLECTIONS_IDS, collections)
				.putExtra(EXTRA_ERROR, error));
	}

	private static void send(Intent intent) {
		Context app = GlobalUtils.getApplication();
		app.sendBroadcast(intent.setPackage(app.getPackageName()));
	}

	public static void toastError(Context context, String error) {
		if (context != null && !TextUtils.isEmpty(error))
			Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}
}
