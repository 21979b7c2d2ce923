/*
 * Keeps the text-to-speech service in the foreground with a media notification. updateNotification
 * reads the speech player from the JNI wrapper and builds the notification around its state, with
 * the book title, an Exit action and a play or pause action. Each button sends a broadcast Cmd
 * through makeBroadcastIntent, and tapping the notification body opens ReaderActivity through
 * makeActivityIntent. It must be called again after each player change so the buttons match the
 * current state.
 */
package com.cyvevo.bookviewer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.app.NotificationCompat;
import com.cyvevo.audiobooks.NotificationHelper;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrTTS;
import com.cyvevo.util.Utils;

/**
 * The notification of the text-to-speech player (book title, play/pause and exit), for the
 * service that keeps speech running: TTSMediaService through ILegacyImplementation.
 */
public final class TTSPlayerServiceLegacy {
    private TTSPlayerServiceLegacy() { }

    /**
     * The action is the command's name under a fixed prefix, and the intent is limited to this
     * app's package. Using the command's ordinal as the request code keeps one distinct
     * PendingIntent per command, and FLAG_UPDATE_CURRENT reuses it.
     */
    private static PendingIntent makeBroadcastIntent(Cmd cmd) {
        Intent i = new Intent("com.cyvevo.bookviewer.cmd." + cmd.name());
        i.setPackage(GlobalUtils.getApplication().getPackageName());
        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE only exists from API 23, so older systems get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(GlobalUtils.getApplication(), cmd.ordinal(), i, pendingIntentFlags);
    }

    private static PendingIntent makeActivityIntent(Cmd cmd) {
        Intent i = new Intent(GlobalUtils.getApplication(), ReaderActivity.class);
        i.setAction("com.cyvevo.bookviewer.cmd." + cmd.name());
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(GlobalUtils.getApplication(), cmd.ordinal(), i,
                pendingIntentFlags);
    }

    public static void updateNotification(Service service) {
        final JniWrapper jniWrapper = ReaderContext.getJniWrapper();
        ScrTTS tts = jniWrapper.getTTS();
        // With no speech player there is nothing to show, so the service drops its notification
        // and stops before any notification is built.
        if (tts == null) {
            service.stopForeground(true);
            service.stopSelf();
            return;
        }

        NotificationHelper.createNotificationChannel();

        // An empty or missing title falls back to the generic notification title.
        String bookName = jniWrapper.getPropertyValue("doc.book-title");
        if (TextUtils.isEmpty(bookName))
            bookName = GlobalUtils.getApplication().getString(R.string.msg_tts_notification_title);

        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(GlobalUtils.getApplication(),
                "pbplay");

        builder.setDefaults(0);

        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
        // Indexes 0 and 1 are the two actions added below, Exit first and then Pause, Resume or
        // Play, so the compact view shows both.
        style.setShowActionsInCompactView(0, 1);
        style.setShowCancelButton(true);

        // The cancel button and swiping the notification away (the delete intent below) both send
        // TTSShutdown.
        style.setCancelButtonIntent(makeBroadcastIntent(Cmd.TTSShutdown));
        builder.setStyle(style);

        builder.setSmallIcon(R.drawable.ic_tts_notification)
                .setLargeIcon(Utils.getBitmapFromResourceId(GlobalUtils.getApplication().getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(bookName)
                .setContentIntent(makeActivityIntent(Cmd.NoOp))
                .setAutoCancel(false)
                .setShowWhen(false)
                .setDeleteIntent(makeBroadcastIntent(Cmd.TTSShutdown));

        int i_pause = R.drawable.ic_pause_24dp;
        int i_close = R.drawable.ic_close_24dp;
        int i_play = R.drawable.ic_play_arrow_24dp;

        // Together the three branches cover every state. Only the playing state is ongoing, so
        // that notification cannot be swiped away while speech runs.
        if (tts.isStarted() && !tts.isPaused()) {
            builder.setOngoing(true);
            builder.addAction(
                    new NotificationCompat.Action.Builder(i_close, "Exit", makeBroadcastIntent(Cmd.TTSShutdown)).build());
            builder.addAction(
                    new NotificationCompat.Action.Builder(i_pause, "Pause", makeBroadcastIntent(Cmd.TTSPause)).build());
        } else if (tts.isStarted() && tts.isPaused()) {
            builder.addAction(
                    new NotificationCompat.Action.Builder(i_close, "Exit", makeBroadcastIntent(Cmd.TTSShutdown)).build());
            builder.addAction(
                    new NotificationCompat.Action.Builder(i_play, "Resume", makeBroadcastIntent(Cmd.TTSResume)).build());
        } else if (!tts.isStarted()) {
            builder.addAction(
                    new NotificationCompat.Action.Builder(i_close, "Exit", makeBroadcastIntent(Cmd.TTSShutdown)).build());
            builder.addAction(
                    new NotificationCompat.Action.Builder(i_play, "Play", makeBroadcastIntent(Cmd.TTSPlay)).build());
        }

        // The same id is used on each call, so the current notification is replaced rather than a
        // new one added.
        service.startForeground(1974, builder.build());
    }

}
