package com.cyvevo.books.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Starts the sync service for a sync cause: at once on a broadcast carrying the cause (INFO), or
 * later through sync_handler, which keeps at most one pending sync.
 */
public class SyncReceiver extends BroadcastReceiver {
	static final String EXTRA_INFO = "com.cyvevo.reader.intent.extra.INFO";

	static final SyncHandler sync_handler = new SyncHandler();

	@Override
	public void onReceive(Context context, Intent intent) {
		int cause = intent.getIntExtra(EXTRA_INFO, 0);
		SyncManager.start(context, cause, SyncManager.hasNetwork(context, false), null);
	}

	static final class SyncHandler extends Handler {
		private static final int MSG_SYNC = 1;
		private Context context;

		SyncHandler() {
			super(Looper.getMainLooper());
		}

		void clearAll() {
			removeMessages(MSG_SYNC);
		}

		/** Replaces any pending sync with one for this cause after the delay. */
		void syncDelayed(Context context, int cause, long delayMillis) {
			this.context = context.getApplicationContext();
			removeMessages(MSG_SYNC);
			sendMessageDelayed(obtainMessage(MSG_SYNC, cause, 0), Math.max(0, delayMillis));
		}

		void syncDelayed(int cause, long delayMillis) {
			syncDelayed(context != null ? context : com.cyvevo.books.GlobalUtils.getApplication(), cause, delayMillis);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SYNC && context != null)
				SyncManager.start(context, msg.arg1, SyncManager.hasNetwork(context, false), null);
		}
	}
}
