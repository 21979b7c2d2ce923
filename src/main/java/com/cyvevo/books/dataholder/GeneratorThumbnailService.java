/*
 * Runs as a bound service whose binder answers GeneratorThumbnail.generate by delegating to a
 * JniThumbnailGenerator. Each request is counted, and its path and number are stored as
 * crash-report keys before generation starts. The outcome is logged at a level filtered by onLog.
 * Binding and unbinding add crash-report breadcrumbs through addCrashInfo.
 */
package com.cyvevo.books.dataholder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelrira.core.reporting.Reporter;
import com.pelrira.core.tools.utils.IOnLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class GeneratorThumbnailService extends Service {

	private final JniThumbnailGenerator generator = new JniThumbnailGenerator();
	/**
	 * Incremented once per generate call; the value serves as the request number in crash reports.
	 */
	private final AtomicInteger activeTasks = new AtomicInteger();

	private final GeneratorThumbnail.Stub mBinder = new GeneratorThumbnail.Stub() {

		public byte[] generate(int width, String path, int maxSize, int gen) {
			byte[] res = null;
			try {
				onLog(String.format("Generating thumbnail %d for %s (%dx%d)", width, path, maxSize, gen),
						Log.VERBOSE);
				long taskNo = activeTasks.incrementAndGet();
				// Set before generation so that a crash during it records which file and which
				// request were in progress.
				Reporter.setKey(Reporter.Keys.ThumbGenLastPath, path);
				Reporter.setKey(Reporter.Keys.ThumbGenLastNo, "" + taskNo);
				res = generator.generate(path, maxSize, gen);
				// A plus sign marks a non-empty result; a minus sign marks a null or empty one.
				final String msgRes = res != null && res.length > 0 ? "+" : "-";
				onLog(String.format("Generated%s thumbnail %d for %s (%dx%d)", msgRes, width, path, maxSize, gen),
						Log.DEBUG);
			} catch (Exception e) {
				onLog(String.format("Failed thumbnail %d for %s (%dx%d): %s", width, path, maxSize, gen, e.getMessage()),
						Log.DEBUG);
				Reporter.logWarning(e, "thumb generate");
				res = null;
			}
			return res;
		}
	};

	@Override
	public void onDestroy() {
		onLog("onDestroy", Log.DEBUG);
		onLog("Destroy", Log.DEBUG);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		addCrashInfo("onBind");
		onLog("Bind, intent = " + intent.toString(), Log.DEBUG);
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		addCrashInfo("onUnbind");
		onLog("Unbind", Log.DEBUG);
		return super.onUnbind(intent);
	}

	private void onLog(String msg, int logLevel) {
		// Only messages at or above the level from IOnLogger are printed.
		if (logLevel >= IOnLogger.getLevel()) {
			Log.println(logLevel, getClass().getSimpleName(), "_on" + msg);
		}
	}

	public static void addCrashInfo(String info) {
		Reporter.addCrashInfo("thumb: " + info);
	}
}
