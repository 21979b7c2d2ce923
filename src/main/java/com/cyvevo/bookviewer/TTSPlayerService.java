/*
 * Runs a started, not bound, Android service that lets the reader's text-to-speech playback be
 * controlled from outside the app. It pauses speech when audio output becomes noisy, such as when
 * headphones are unplugged. It also maps hardware media buttons on a MediaSession to play, pause,
 * stop and shutdown actions on the ScrTTS engine taken from ReaderContext. Static helpers send
 * CREATE or UPDATE intents, each of which refreshes the notification, or stop the service. The
 * session and player exist only when a TTS engine was present at creation, and every handler
 * fetches the engine again instead of holding it.
 */
package com.cyvevo.bookviewer;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.cyvevo.audiobooks.NotificationHelper;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ScrTTS;
import com.cyvevo.util.Utils;

public class TTSPlayerService extends Service {

    /**
     * Starts the service with the CREATE action; any Throwable from startService is swallowed, so
     * callers never see a failure.
     */
    public static void startService(@NonNull Activity ctx) {
        try {
            Intent service = new Intent("com.cyvevo.reader.tts.action.CREATE", null, ctx, TTSPlayerService.class);
            ctx.startService(service);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Uses the application context so it works without an activity; onStartCommand then rebuilds
     * the notification.
     */
    public static void updateStatus() {
        try {
            Context ctx = GlobalUtils.getApplication();
            Intent service = new Intent("com.cyvevo.reader.tts.action.UPDATE", null, ctx, TTSPlayerService.class);
            ctx.startService(service);
        } catch (Throwable ignore) {
        }
    }

    /**
     * stopService stops the service by component whatever the intent's action, so onStartCommand
     * does not see this EXIT intent and the system calls onDestroy instead.
     */
    public static void stopService() {
        try {
            Context ctx = GlobalUtils.getApplication();
            Intent service = new Intent("com.cyvevo.reader.tts.action.EXIT", null, ctx, TTSPlayerService.class);
            ctx.stopService(service);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Created in each onCreate and unregistered in onDestroy; it pauses speech on
     * ACTION_AUDIO_BECOMING_NOISY.
     */
    private BroadcastReceiver headsetPluggedReceiver;
    /**
     * Null when no TTS engine existed at creation, in which case media buttons are never wired up.
     */
    private MediaSession mMediaSession;
    private MediaPlayer mMediaPlayer;

    /**
     * Returning null makes the service start-only, so clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        headsetPluggedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    TTSPlayerService.this.onPause();
                }
            }
        };
        // Registered before the TTS check so that onDestroy's unregister is always paired with it,
        // even when the service stops itself right away.
        registerReceiver(headsetPluggedReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Without an engine there is nothing to control, so the service ends at once; stopSelf
        // leads to onDestroy, whose null checks cover the missing session and player.
        if (ReaderContext.getJniWrapper().getTTS() != null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.start();

            updateNotification();
            mMediaSession = new MediaSession(getApplicationContext(), getApplicationContext()
                    .getPackageName());
            mMediaSession.setActive(true);
        } else {
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        if (mMediaSession != null) {
            mMediaSession.release();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        unregisterReceiver(headsetPluggedReceiver);
        super.onDestroy();
    }

    /**
     * Has the same effect as onTTSPause: only a started engine is paused.
     */
    private void onPause() {
        ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
        if (tts != null && tts.isStarted()) {
            tts.pauseActor(false);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed and call this with
        // a null intent, which then does nothing.
        if (intent != null) {
            // Runs for every delivered intent and installs a fresh callback, which replaces the
            // previous one on the same session.
            registerMediaButtons();
            String action = intent.getAction();
            if ("com.cyvevo.reader.tts.action.CREATE".equals(action)) {
                updateNotification();

            } else if ("com.cyvevo.reader.tts.action.UPDATE".equals(action)) {

                updateNotification();

            } else if ("com.cyvevo.reader.tts.action.EXIT".equals(action)) {
                // An EXIT intent delivered through startService removes the notification and ends
                // the service.
                stopForeground(true);
                stopSelf();
            }
        }
        return START_STICKY;
    }

    private void registerMediaButtons() {
        if (mMediaSession != null) {

            mMediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                    String action = mediaButtonIntent.getAction();
                    // A headset plug intent that reaches the session is treated as a pause and
                    // then passed on to default handling.
                    if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                        TTSPlayerService.this.onTTSPause();
                        return super.onMediaButtonEvent(mediaButtonIntent);
                    }

                    if (!Intent.ACTION_MEDIA_BUTTON.equals(action)) {
                        return super.onMediaButtonEvent(mediaButtonIntent);
                    }
                    KeyEvent keyEvent = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    // Only the key-down event acts, so one press toggles once instead of toggling
                    // again when its key-up arrives.
                    if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return super.onMediaButtonEvent(mediaButtonIntent);
                    }

                    switch (keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            TTSPlayerService.this.onTTSPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            TTSPlayerService.this.onTTSPlay();
                            break;
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            TTSPlayerService.this.onTTSPlayPause();
                            break;
                        // Seek, track and step keys do nothing here; like every key, they still
                        // reach the default handler below.
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            TTSPlayerService.this.onTTSStop();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                        case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                        case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                        case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                        case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                            break;
                        // Eject asks the reader activity to shut TTS down.
                        case KeyEvent.KEYCODE_MEDIA_EJECT:
                            TTSPlayerService.this.onTTSShutdown();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_CLOSE:
                        case KeyEvent.KEYCODE_MEDIA_RECORD:
                        case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                        default:
                    }

                    return super.onMediaButtonEvent(mediaButtonIntent);
                }

            });

        }
    }


    /**
     * Chooses by engine state: not started starts playback, started and paused resumes, and
     * started and playing pauses. With no engine it asks an open reader activity to initialize
     * TTS, and it does nothing if no activity is open.
     */
    private void onTTSPlayPause() {
        ReaderActivity ctx = ReaderContext.getReaderActivity();
        ScrTTS tts = ReaderContext.getJniWrapper().getTTS();

        if (tts != null) {
            if (tts.isStarted()) {
                if (tts.isPaused()) {
                    tts.playActor();
                } else {
                    tts.pauseActor(false);
                }
            } else {
                tts.playActor();
            }
        } else if (ctx != null) {
            ctx.onAction(Cmd.TTSInitialize);
        }
    }

    private void onTTSPause() {
        ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
        if (tts != null && tts.isStarted()) {
            tts.pauseActor(false);
        }
    }

    /**
     * Acts only when speech is not already playing, so a Play press never pauses. For example, a
     * started and unpaused engine fails all three tests and nothing happens, while a null or
     * paused engine goes through the toggle, which starts, resumes or initializes it.
     */
    private void onTTSPlay() {
        ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
        if (tts == null || !tts.isStarted() || tts.isPaused()) {
            onTTSPlayPause();
        }
    }

    /**
     * Stops the engine in any state, unlike pause, which needs a started engine.
     */
    private void onTTSStop() {
        ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
        if (tts != null) {
            tts.stopActor();
        }
    }

    /**
     * Shutdown goes through the activity's command handler rather than the engine, and is dropped
     * if no reader activity is open.
     */
    private void onTTSShutdown() {
        ReaderActivity ctx = ReaderContext.getReaderActivity();
        if (ctx != null) {
            ctx.onAction(Cmd.TTSShutdown);
        }
    }

    /**
     * Hands the notification build to TTSPlayerServiceLegacy, passing this service as its context.
     */
    public void updateNotification() {
        TTSPlayerServiceLegacy.updateNotification(this);
    }

}
