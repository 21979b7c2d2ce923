package com.cyvevo.books.sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import androidx.core.app.NotificationCompat;

/** The one status-bar notification that shows sync progress or failure. */
public final class SyncNotificationManager {
	private static final int NOTIFICATION_ID = 0x5c;
	private static final String CHANNEL_ID = "sync";
	private static boolean sShown;

	private SyncNotificationManager() {
	}

	/** Shows the notification, or updates it when it is already shown. */
	public static void forceNotify(Context context, int icon, CharSequence title, CharSequence text, boolean ongoing) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null)
			return;
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
		nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon).setContentTitle(title).setContentText(text)
				.setOngoing(ongoing).setAutoCancel(!ongoing).build());
		sShown = true;
	}

	/** Updates the notification only if it is shown. */
	public static void notify(Context context, int icon, CharSequence title, CharSequence text, boolean ongoing) {
		if (sShown)
			forceNotify(context, icon, title, text, ongoing);
	}

	public static void cancel(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null)
			nm.cancel(NOTIFICATION_ID);
		sShown = false;
	}
}
