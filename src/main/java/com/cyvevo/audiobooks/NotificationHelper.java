/*
 * Builds the media-style notification for audiobook playback, with one play or pause button and a
 * stop intent that fires on cancel or dismiss. createNotificationChannel registers a
 * low-importance channel once per process and caches it in a static field. createNotification
 * calls it first, so channel "pbplay" exists before the builder uses it. The buttons send
 * broadcasts limited to this package, each with a COMMAND extra, and a tap on the notification
 * opens the reader activity.
 */
package com.cyvevo.audiobooks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.util.Utils;

public abstract class NotificationHelper {
    private static NotificationChannel channel = null;

    /**
     * Registers the channel only on the first call and returns the cached instance after that;
     * there is no locking. NotificationChannel requires API 26 or later.
     */
    public static NotificationChannel createNotificationChannel() {
        if(channel == null) {
            channel = new NotificationChannel("pbplay", "PelriRa", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            NotificationManager notificationManager = GlobalUtils.getApplication().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        return channel;
    }

    public static Notification createNotification(Context ctx, String actionCommand, String title, String content) {
        createNotificationChannel();

        // Only "PLAY" selects the play action; any other command selects the pause action string,
        // while the raw command still goes into COMMAND. actionCommand must be non-null.
        Intent actionIntent = new Intent()
                .setAction(actionCommand.equals("PLAY") ? "com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PLAY" : "com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PAUSE")
                .putExtra("COMMAND", actionCommand)
                .setPackage(ctx.getPackageName());
        // Both broadcasts use request code 0, but their actions differ, so they stay separate
        // PendingIntents; FLAG_UPDATE_CURRENT refreshes the extras when the same intent is built
        // again.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(ctx, 0, actionIntent, flags);

        NotificationCompat.Action action = actionCommand.equals("PLAY") ?
                new NotificationCompat.Action(R.drawable.ic_notification_play_arrow, "PLAY", actionPendingIntent) :
                new NotificationCompat.Action(R.drawable.ic_notification_pause_arrow, "PAUSE", actionPendingIntent);

        Intent cancelIntent = new Intent()
                .setAction("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_STOP")
                .putExtra("COMMAND", "STOP")
                .setPackage(ctx.getPackageName());
        PendingIntent cancelIntentPending = PendingIntent.getBroadcast(ctx, 0, cancelIntent, flags);

        // Index 0 is the single action added below, and it is the one shown in the compact view.
        int[] actionIndexes = new int[] { 0 };

        // Create an Intent for the activity you want to start
        Intent resultIntent = new Intent(ctx, ReaderActivity.class);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(ctx, "pbplay");

        // Uses the open document's thumbnail when there is one, otherwise a bundled placeholder
        // bitmap.
        Bitmap largeIcon = ReaderContext.getDocument() != null && ReaderContext.getDocument().getThumbnail() != null ?
                ReaderContext.getDocument().getThumbnail() :
                Utils.getBitmapFromResourceId(ctx.getResources(), R.drawable.ic_audiobook_notification_dymmy);

        nb.setStyle(new MediaStyle()
                        .setShowActionsInCompactView(actionIndexes)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(cancelIntentPending))
                .addAction(action)
                .setDeleteIntent(cancelIntentPending)
                .setSmallIcon(R.drawable.ic_audiobook_notification)
                .setLargeIcon(largeIcon)
                .setShowWhen(false)
                .setContentIntent(PendingIntent.getActivity(ctx, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE))
                .setContentTitle(title)
                .setContentText(content)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return nb.build();
    }
}
