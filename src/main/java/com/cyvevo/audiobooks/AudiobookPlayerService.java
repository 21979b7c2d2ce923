/*
 * Plays the chapters of the open audiobook document one after another, either on the device
 * through MediaPlayer or on a connected Cast receiver through RemoteMediaClient, as a service that
 * is both started and bound. onStartCommand loads the table of contents, file sizes, title and
 * format from ReaderContext, then playChapter builds a player; onPrepared (called directly on the
 * Cast path) seeks and resumes, and onCompletion moves to the next chapter until the book or the
 * sleep timer ends, then broadcasts the stop position. While playing, a once-a-second task saves
 * the position and read progress, counts down elapsedTime, and for mp4 books follows the current
 * chapter from its start offset. Broadcasts, media buttons and audio-focus changes all route into
 * the same pause, resume, seekTo and stopService methods.
 */
package com.cyvevo.audiobooks;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.session.MediaSession;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.BookmarkColor;
import com.cyvevo.bookviewer.lib.BookmarkItem;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.bookviewer.lib.TOCItem;
import com.pelrira.core.tools.utils.SDKUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AudiobookPlayerService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Set to true in onCreate and to false in onDestroy, so isServiceActive can be asked without a
     * bound instance.
     */
    private static boolean serviceIsActive = false;

    /**
     * Caches the Cast player's position, duration and last state from status and progress
     * callbacks, so position queries can be answered from fields without asking the receiver.
     */
    private class RemoteCallback extends RemoteMediaClient.Callback implements RemoteMediaClient.ProgressListener {
        int remoteProgress;
        /**
         * -1 means the receiver has not reported a duration yet; playChapter resets it to -1 for
         * each chapter.
         */
        int remoteDuration = -1;
        /**
         * Target of the last seek, or the position at the last pause, in milliseconds; it is
         * reported as the position whenever the receiver is not playing.
         */
        int seekingPosition;
        /**
         * Last player state seen, used to detect transitions; it starts as unknown so that a first
         * idle report is not mistaken for the end of a track.
         */
        int previousState = MediaStatus.PLAYER_STATE_UNKNOWN;

        @Override
        public void onStatusUpdated() {
            MediaStatus mediaStatus = remotePlayer.getMediaStatus();
            // A missing status counts as idle, and the queue size and item id become -1, which
            // only affects the log line.
            int playerState = null == mediaStatus ? MediaStatus.PLAYER_STATE_IDLE : mediaStatus.getPlayerState();
            int qlen = null == mediaStatus ? -1 : mediaStatus.getQueueItemCount();
            int iid = null == mediaStatus ? -1 : mediaStatus.getCurrentItemId();
            Log.i("AudioService", "RemoteCallback.onStatusUpdated: queue size %d, item id %d, player state %d -> %d", qlen, iid, previousState, playerState);
            // Position and duration are refreshed only while playing, so paused or buffering
            // reports leave the cached values untouched.
            if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                remoteProgress = (int) remotePlayer.getApproximateStreamPosition();
                remoteDuration = (int) remotePlayer.getStreamDuration();
                Log.i("AudioService", "RemoteCallback.onStatusUpdated: progress %d / %d", remoteProgress, remoteDuration);
            }
            if (previousState != playerState) {
                // Only a move into idle from a state ranked above idle (playing, paused, buffering
                // or loading) can end a track. The state is recorded before onCompletion runs, so
                // a later update that still says idle is not handled as a second completion. Idle
                // for any reason other than finished, such as an error or an interrupt, does not
                // advance the chapter.
                if (playerState == MediaStatus.PLAYER_STATE_IDLE && previousState > MediaStatus.PLAYER_STATE_IDLE) {
                    previousState = playerState;
                    if (remotePlayer.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                        // Reuses the local end-of-track logic; the null player tells onCompletion
                        // nothing about the source.
                        onCompletion(null);
                    }
                }
                else {
                    previousState = playerState;
                }
            }
        }

        @Override
        public void onProgressUpdated(long pos, long len) {
            remoteProgress = (int) pos;
            remoteDuration = (int) len;
            Log.i("AudioService", "RemoteCallback.onProgressUpdated: progress %d / %d", remoteProgress, remoteDuration);
        }

        /**
         * While not playing, the cached remoteProgress may still hold the position from before a
         * seek, so the seek target is returned instead. Example: seekTo(60000) while paused
         * returns 60000 from here until the receiver reports playing again.
         */
        final int getProgress() {
            if (previousState != MediaStatus.PLAYER_STATE_PLAYING) return seekingPosition;
            return remoteProgress;
        }
    }

    /**
     * One instance is reused for every chapter; playChapter unregisters it before registering it
     * again so it is never attached twice.
     */
    private final RemoteCallback remoteCallback = new RemoteCallback();

    // playing data variables
    private List tocItems;
    /**
     * Indexed in step with tocItems; totalSize is the sum of the first tocItems.size() entries and
     * is the denominator for byte-based read progress.
     */
    private long[] fileSizes;
    private long totalSize;
    /**
     * Index into tocItems of the chapter being played; -1 until onStartCommand reads the intent.
     */
    private int chapterIndex = -1;
    /**
     * Milliseconds to seek to once the player is ready; for mp4 books it already includes the
     * chapter's start offset.
     */
    private int seekOnPrepared;
    /**
     * Guards getCurrentPosition and getDuration on the local player, which are only queried after
     * onPrepared and are cleared again in releaseMP.
     */
    private boolean isPrepared = false;
    /**
     * True when the format property is mp4; such a book is one track, and each TOC URI marks a
     * chapter by its "start" and "duration" query values in milliseconds.
     */
    public boolean isMp4;
    private String bookTitle;

    // media variables
    private MediaPlayer mediaPlayer;
    private MediaSession mMediaSession;
    private CastSession castSession;
    /**
     * Non-null only while Cast playback is active; every query checks it before the local player.
     */
    private RemoteMediaClient remotePlayer;

    private AudioManager audioManager;
    private NotificationManagerCompat mNotificationManager;

    /**
     * Counts ticks of the progress task; the position is saved on every sixteenth tick.
     */
    private int updateReadProgressCounter = 0;
    /**
     * Sleep timer in one-second ticks. Integer.MIN_VALUE means off; Integer.MAX_VALUE means stop
     * at the end of the current chapter (handled in onCompletion); any other value counts down
     * each tick and stops playback when it reaches zero.
     */
    private int elapsedTime = Integer.MIN_VALUE;

    /**
     * The single thread only times the ticks; each tick posts the task to mHandler, so the task
     * itself runs on the looper of the thread that created the service.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture mScheduleFuture;
    private final Handler mHandler = new Handler();

    /**
     * Runs once a second while playback is scheduled, between resume and pause or stop.
     */
    private final Runnable mUpdateReadProgressTask = new Runnable() {
        @Override
        public void run() {
            updateReadProgressCounter++;
            // With the check at > 15, the save happens on the 16th tick, so about every 16 seconds
            // of playback.
            if (updateReadProgressCounter > 15) {
                saveCurrentPlayingPosition();
                updateReadProgressCounter = 0;
            }


            // Integer.MAX_VALUE is never decremented, so the end-of-chapter mode does not turn
            // into a countdown. Example: setElapsedTime(3) counts 2, 1, 0 and stops playback on
            // the third tick.
            if (elapsedTime >= 0 && elapsedTime < Integer.MAX_VALUE) {
                --elapsedTime;
            }

            // Position and duration are read before stopService releases the player, because
            // afterwards both would read as 0. The chapter index is clamped to the last TOC entry.
            if (elapsedTime <= 0 && elapsedTime > Integer.MIN_VALUE) {
                int stopPosition = getCurrentPlayingPosition();
                int duration = getTrackDuration();
                if (stopPosition < 0) {
                    stopPosition = 0;
                }

                Intent broadcastIntent = new Intent("com.cyvevo.audiobooks.STOP_BY_TIMER_ACTION");
                broadcastIntent.putExtra("com.cyvevo.audiobooks.STOP_POSITION_EXTRA", stopPosition);
                broadcastIntent.putExtra("com.cyvevo.audiobooks.DURATION_EXTRA", duration);
                broadcastIntent.putExtra("com.cyvevo.audiobooks.CHAPTER_EXTRA", Math.min(chapterIndex, tocItems.size() - 1));
                stopService();

                sendBroadcast(broadcastIntent);
            }

            // Picks the last chapter whose start is at or before the current position, and stops
            // at the first start beyond it, which relies on the starts being in ascending order.
            // Example: starts 0, 600000 and 1200000 at position 700000 give c = 1. Entries with no
            // start keep the previous choice.
            if (isMp4) {
                int c = chapterIndex;
                for (int i = 0; i < tocItems.size(); i++) {
                    String startVal = Uri.parse(((TOCItem) tocItems.get(i)).getUri()).getQueryParameter("start");
                    if (startVal != null && !startVal.isEmpty()) {
                        try {
                            if (Integer.parseInt(startVal) > mediaPlayer.getCurrentPosition()) {
                                break;
                            }
                            c = i;
                        } catch (Exception e) {
                            Log.e("AudioService", e, "Bad track/chapter start: %s", startVal);
                        }
                    }
                }

                // The notification is refreshed only when the chapter changes. It uses the same id
                // as the foreground notification from resume, so it replaces that notification
                // with the new chapter title.
                if (c != chapterIndex) {
                    chapterIndex = c;
                    // update notification
                    Notification notification = NotificationHelper.createNotification(AudiobookPlayerService.this,
                            "PAUSE", bookTitle, ((TOCItem) tocItems.get(chapterIndex)).getText());
                    mNotificationManager.notify(30748, notification);
                }
            }
        }
    };

    private final IBinder mBinder = new LocalBinder();

    /**
     * The system sends this broadcast when audio output is about to move to the speaker, for
     * example when headphones are unplugged.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pause audio on ACTION_AUDIO_BECOMING_NOISY
            pause();
        }
    };

    /**
     * Handles the app's own control broadcasts. Each action is tested on its own, and PLAY_PAUSE
     * toggles according to isPlaying.
     */
    private BroadcastReceiver audioControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Log.D) Log.d("AudioService", "audioControlReceiver " + action);
            if ("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PLAY".equals(action)) {
                resume();
            }
            if ("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PAUSE".equals(action)) {
                pause();
            }
            if ("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_STOP".equals(action)) {
                stopService();
            }
            if ("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PLAY_PAUSE".equals(action)) {
                if (isPlaying()) {
                    pause();
                } else {
                    resume();
                }
            }
        }
    };

    /**
     * Both receivers registered here are unregistered in onDestroy. The MediaSession is created
     * here but only gets a callback and becomes active once audio focus is granted.
     */
    @Override
    public void onCreate() {
        if (Log.D) Log.d("AudioService", "onCreate");

        registerBecomingNoisyReceiver();

        registerAudioControlReceiver();

        mNotificationManager = NotificationManagerCompat.from(this);

        mMediaSession = new MediaSession(getApplicationContext(), getApplicationContext().getPackageName());
        serviceIsActive = true;
        super.onCreate();
    }

    /**
     * Every start command reloads the document state and restarts playback at the given chapter
     * and seek position. START_NOT_STICKY keeps the system from restarting the service on its own
     * after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Log.D) Log.d("AudioService", "onStartCommand");

        Document document = ReaderContext.getDocument();
        // A missing or closed document, or a TOC with no children, leaves nothing to play, so the
        // service stops at once.
        if (document == null || !document.isOpen() || document.getTOC() == null ||
                document.getTOC().isLeaf()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        tocItems = document.getTOC().getChildren();
        fileSizes = ReaderContext.getDocument().getAllDocFilesSizes();
        totalSize = 0;
        // Sums over the TOC count, so fileSizes must have at least as many entries as tocItems.
        for (int i = 0; i < tocItems.size(); i++) {
            totalSize += fileSizes[i];
        }

        // The chapter and the seek offset (in milliseconds, relative to the chapter) come from the
        // starting intent.
        chapterIndex = intent.getIntExtra("CHAPTER_INDEX_EXTRA", -1);
        bookTitle = ReaderContext.getJniWrapper().getPropertyValue("doc.book-title");
        isMp4 = "mp4".equals(ReaderContext.getJniWrapper().getPropertyValue("doc.format").toLowerCase());

        // Focus is needed for local playback; on the Cast path playChapter gives it up again.
        if (!requestAudioFocus()) {
            stopSelf();
        }
        else {
            playChapter(intent.getIntExtra("SEEK_EXTRA", 0));
        }
        return START_NOT_STICKY;
    }

    /**
     * Releases any previous local or Cast player first, so only one source is ever active. seekpos
     * is relative to the chapter; for mp4 the chapter's start is added. Example: start=600000 and
     * seekpos=30000 give seekOnPrepared = 630000.
     */
    private void playChapter(int seekpos) {
        releaseMP();
        seekOnPrepared = seekpos;

        TOCItem audioTrack = (TOCItem) tocItems.get(chapterIndex);
        Uri uri = Uri.parse(((TOCItem) tocItems.get(chapterIndex)).getUri());

        if (isMp4) {
            String startVal = uri.getQueryParameter("start");
            if (startVal != null && !startVal.isEmpty()) {
                try {
                    seekOnPrepared += Integer.parseInt(startVal);
                } catch (Exception e) {
                    Log.e("AudioService", e, "Bad track/chapter start: %s", startVal);
                }
            }
        }

        SessionManager sessionManager = null;
        // Any failure to get the Cast context leaves sessionManager null, so playback falls back
        // to the local player.
        try {
            CastContext castContext = CastContext.getSharedInstance(GlobalUtils.getApplication());
            sessionManager = castContext.getSessionManager();
        }catch (Exception ignore){}
        if(null != sessionManager) {
            castSession = sessionManager.getCurrentCastSession();
            // A session that is disconnected or has no media client counts as no session.
            if(null != castSession && (castSession.isDisconnected() || null == castSession.getRemoteMediaClient())) {
                castSession = null;
            }
            if(null != castSession) {
                // Audio plays on the receiver, so local focus is released.
                removeAudioFocus();
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                // The chapter title is preferred, and the book title is used when the chapter has
                // none.
                if (!TextUtils.isEmpty(audioTrack.getText())) {
                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, audioTrack.getText());
                } else if (!TextUtils.isEmpty(bookTitle)) {
                    mediaMetadata.putString(MediaMetadata.KEY_TITLE, bookTitle);
                }
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                // The receiver fetches the chapter over HTTP from this device's Wi-Fi IPv4
                // address, and the path selects the chapter by chapterIndex.
                String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                String media = "http://" + ip + ":45068/track/" + chapterIndex;
                MediaInfo mediaInfo = new MediaInfo.Builder(media)
                        .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("audio/mp3")
                        .setMetadata(mediaMetadata)
                        .setStreamDuration(MediaInfo.UNKNOWN_DURATION)
                        .build();
                MediaLoadOptions loadOptions = new MediaLoadOptions.Builder().setAutoplay(true).build();
                // Cached progress is reset for the new chapter. The seek target is preset so that
                // getProgress reports it until the receiver starts playing.
                remoteCallback.remoteProgress = 0;
                remoteCallback.remoteDuration = -1;
                remoteCallback.seekingPosition = seekOnPrepared;
                remotePlayer = castSession.getRemoteMediaClient();
                remotePlayer.unregisterCallback(remoteCallback);
                remotePlayer.registerCallback(remoteCallback);
                remotePlayer.addProgressListener(remoteCallback, 1000);
                // Success takes the same onPrepared path as local playback (seek, then resume); a
                // failed load releases the Cast client.
                remotePlayer.load(mediaInfo, loadOptions).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                        Status status = mediaChannelResult.getStatus();
                        Log.i("AudioService", "Load result: status %s", status);
                        if (status.isSuccess()) {
                            onPrepared(null);
                        } else {
                            releaseMP();
                        }
                    }
                });
                return;
            }
        }

        mediaPlayer = new MediaPlayer();
        try {
            String uriScheme = uri.getScheme();
            // File URIs are opened through a descriptor, which can be closed once setDataSource
            // has returned. A missing file is raised as an IOException so it reaches the same
            // error handling as other failures. Other schemes are passed on as strings.
            if ("file".equals(uriScheme)) {
                String path = uri.getPath();
                File file = new File(path);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        FileDescriptor fd = fis.getFD();
                        mediaPlayer.setDataSource(fd);
                    } finally {
                        fis.close();
                    }
                } else {
                    throw new IOException("setDataSource failed.");
                }
            } else {
                mediaPlayer.setDataSource(uri.toString());
            }
        } catch (Exception e) {
            Log.e("AudioService", e, "Error opening audio file");
            Toast.makeText(this, "Error opening audio file", Toast.LENGTH_SHORT).show();
            return;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Preparation runs in the background and calls onPrepared when it completes.
        mediaPlayer.prepareAsync();
    }

    /**
     * Called when MediaPlayer is ready
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        isPrepared = true;
        // Start playback
        if (player == null || !player.isPlaying()) {
            int duration = getTrackDuration();
            if (Log.D) Log.d("AudioService", "duration=" + duration);
            // On the last chapter, a saved position exactly 2000 ms before the end means the book
            // is finished, so nothing plays. Example: duration 300000 with seekOnPrepared 298000
            // stops the service.
            if (chapterIndex == tocItems.size()-1 && (seekOnPrepared + 2000) == duration) {
                stopService();
                return;
            }
            seekTo(seekOnPrepared);
            resume();
            // Cleared so the offset is applied only once per chapter load.
            seekOnPrepared = 0;
        }

        // Speed and pitch are taken from preferences for each newly prepared local chapter; the
        // Cast path skips this. The speed is replaced only while the current speed is positive,
        // while the pitch is always set.
        if (player != null) {
            float audioSpeed = ReaderContext.getJniWrapper().getPropertyFloat("prf.audiobooks.speed", 1.0f);
            float audioPitch = ReaderContext.getJniWrapper().getPropertyFloat("prf.audiobooks.pitch", 1.0f);
            try {
                PlaybackParams params = player.getPlaybackParams();
                if (params.getSpeed() > 0) {
                    params.setSpeed(audioSpeed);
                }
                params.setPitch(audioPitch);
                player.setPlaybackParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when playing reaches EOF
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        stopReadProgressUpdate();
        saveCurrentPlayingPosition();
        if (++chapterIndex < tocItems.size() && elapsedTime != Integer.MAX_VALUE) {
            playChapter(0);
        } else {
            // Undoes the increment so the broadcast names the chapter that just finished. Example:
            // with 5 chapters, finishing index 4 gives 5, which is not less than 5, and then back
            // to 4. Under the end-of-chapter timer at index 1, it goes to 2 and back to 1.
            if (--chapterIndex >= tocItems.size()) {
                chapterIndex = tocItems.size()-1;
            }
            // Read before stopService releases the player. For mp4 it is made relative to the
            // chapter, then clamped at 0.
            int stopPosition = getCurrentPlayingPosition();
            if (isMp4) {
                stopPosition = this.convertPositionFromBookStartToChapterStart(stopPosition);
            }
            if (stopPosition < 0) {
                stopPosition = 0;
            }
            int duration = getChapterDuration();

            Intent broadcastIntent = new Intent(elapsedTime == Integer.MAX_VALUE ?
                    "com.cyvevo.audiobooks.STOP_BY_TIMER_ACTION" : "com.cyvevo.audiobooks.END_OF_BOOK_ACTION");
            broadcastIntent.putExtra("com.cyvevo.audiobooks.STOP_POSITION_EXTRA", stopPosition);
            broadcastIntent.putExtra("com.cyvevo.audiobooks.DURATION_EXTRA", duration);
            broadcastIntent.putExtra("com.cyvevo.audiobooks.CHAPTER_EXTRA", chapterIndex);
            sendBroadcast(broadcastIntent);
            stopService();
        }
    }

    /**
     * isPrepared is cleared so position and duration queries return 0 from now on. On the Cast
     * path the remote media is stopped and the shared callback detached; the session reference is
     * dropped even when no client was set.
     */
    private void releaseMP() {
        if (mediaPlayer != null) {
            try {
                isPrepared = false;
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != castSession) {
            if (null != remotePlayer) {
                remotePlayer.stop();
                remotePlayer.unregisterCallback(remoteCallback);
                remotePlayer.removeProgressListener(remoteCallback);
            }
            remotePlayer = null;
            castSession = null;
        }
    }


    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion
     * and the chapter does not advance.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        if (Log.D) Log.d("AudioService", "onError " + what);
        Toast.makeText(this, R.string.err_title_error, Toast.LENGTH_LONG).show();
        return true;
    }

    /**
     * Client binder class
     */
    class LocalBinder extends Binder {
        AudiobookPlayerService getService() {
            return AudiobookPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        if (Log.D) Log.d("AudioService", "onbind");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Log.D) Log.d("AudioService", "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * @return Current playing position in current track
     */
    public int getCurrentPlayingPosition() {
        if (null != remotePlayer) {
            return remoteCallback.getProgress();
        }
        if (mediaPlayer != null && isPrepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Stop audioplayer and kill service
     */
    public void stopService() {
        if (Log.D) Log.d("AudioService", "stopService");
        if (null != castSession) {
            stopReadProgressUpdate();
            saveCurrentPlayingPosition();
            releaseMP();
            stopForeground(true);
        }
        if(null != mediaPlayer) {
            stopReadProgressUpdate();
            saveCurrentPlayingPosition();
            mediaPlayer.stop();
            releaseMP();
            stopForeground(true);
        }
        elapsedTime = Integer.MIN_VALUE;
        stopSelf();
    }

    /**
     * @return current Chapter index
     */
    public int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * @return duration of current track
     */
    public int getTrackDuration() {
        if (null != remotePlayer) {
            return (int)remotePlayer.getStreamDuration();
        }
        if (null != mediaPlayer && isPrepared) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * @return duration of current Chapter
     */
    public int getChapterDuration() {
        if (!isMp4) {
            return getTrackDuration();
        }

        String durationStr = Uri.parse(((TOCItem) tocItems.get(chapterIndex)).getUri()).getQueryParameter("duration");
        if (durationStr != null && !durationStr.isEmpty()) {
            try {
                return Integer.parseInt(durationStr);
            } catch (Exception e) {
                Log.e("AudioService", e, "Bad track/chapter duration: %s", durationStr);
            }
        }
        return getTrackDuration();
    }

    /**
     * @return current position in current Chapter
     */
    public int getChapterPosition() {
        int pos = getCurrentPlayingPosition();
        if (isMp4) {
            String startVal = Uri.parse(((TOCItem) tocItems.get(chapterIndex)).getUri()).getQueryParameter("start");
            if (startVal != null && !startVal.isEmpty()) {
                try {
                    pos -= Integer.parseInt(startVal);
                } catch (Exception e) {
                    Log.e("AudioService", e, "Bad track/chapter start: %s", startVal);
                }
            }
        }
        return pos;
    }

    /**
     * @return true if track is playing
     */
    public boolean isPlaying() {
        if (null != remotePlayer) {
            return remotePlayer.isPlaying();
        }
        return (null != mediaPlayer) && (isPrepared) && mediaPlayer.isPlaying();
    }

    /**
     * Seek the current chapter to position
     */
    public void seekTo(int position) {
        if (null != remotePlayer) {
            int duration = getTrackDuration();
            if (duration > 0 && position > duration) {
                position = duration;
            }
            remoteCallback.seekingPosition = position;
            if (remotePlayer.isPlaying()) {
                remotePlayer.pause();
                remotePlayer.seek(position);
                remotePlayer.play();
            }
            else {
                remotePlayer.seek(position);
            }
        }
        if (null != mediaPlayer) {
            mediaPlayer.seekTo(position);
        }
    }

    /**
     * Pause playback and show notification
     */
    public void pause() {
        if (null != remotePlayer && remotePlayer.isPlaying()) {
            stopReadProgressUpdate();
            saveCurrentPlayingPosition();
            remoteCallback.seekingPosition = getCurrentPlayingPosition();
            remotePlayer.pause();
            Notification notification = NotificationHelper.createNotification(AudiobookPlayerService.this,
                    "PLAY", bookTitle, ((TOCItem) tocItems.get(chapterIndex)).getText());
            mNotificationManager.notify(30748, notification);
            stopForeground(false);
        }
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            stopReadProgressUpdate();
            saveCurrentPlayingPosition();
            mediaPlayer.pause();
            removeAudioFocus();
            Notification notification = NotificationHelper.createNotification(AudiobookPlayerService.this,
                    "PLAY", bookTitle, ((TOCItem) tocItems.get(chapterIndex)).getText());
            mNotificationManager.notify(30748, notification);
            stopForeground(false);
        }
    }

    /**
     * Does nothing without the native wrapper, and skips position 0 of chapter 0 so a fresh start
     * never overwrites a saved position. The stored position uses the same "page/offs" URI form as
     * addBookmark.
     */
    private void saveCurrentPlayingPosition() {
        if (ReaderContext.getJniWrapper() == null) {
            return;
        }
        int position = getCurrentPlayingPosition();
        if (position < 0) {
            position = 0;
        }

        if (position == 0 && chapterIndex == 0) {
            return;
        }

        if (isMp4) {
            position = convertPositionFromBookStartToChapterStart(position);
        }
        String value = "pbr:/page?page=" + chapterIndex + "&offs=" + position;
        ReaderContext.getJniWrapper().setPropertyValue("doc.last_read_position", value, true);
        if (Log.D) Log.d("AudioService", "saveCurrentPlayingPosition= " + value);

        // mp4 progress is the book-relative position divided by the file duration. Otherwise,
        // earlier chapters count by their full byte size and the current one by the fraction
        // played. Example: sizes 100, 200 and 300, chapter 1 at 30000 of 60000 ms gives 100 + 200
        // × 0.5 = 200 of 600, about 0.333.
        float readProgress;
        if (isMp4) {
            if (getTrackDuration() == 0) {
                readProgress = 0;
            } else {
                readProgress = (float)getCurrentPlayingPosition() / (float)getTrackDuration();
            }
        } else {
            long previousBytes = 0;
            for (int i = 0; i < tocItems.size() && i < chapterIndex; i++) {
                previousBytes += fileSizes[i];
            }
            long readBytes = previousBytes;
            int duration = getTrackDuration();
            if (position > 0 && duration > 0) {
                readBytes = (long) (previousBytes + fileSizes[chapterIndex]
                        * ((float) position / duration));
            }
            readProgress = (float) readBytes / totalSize;
        }

        // Zero is stored as an empty string, and anything within 0.000001 of 1 is stored as "1".
        if (readProgress == 0) {
            ReaderContext.getJniWrapper().setPropertyValue("doc.read_progress", "", true);
        } else if (1.0f - readProgress < 0.000001) {
            ReaderContext.getJniWrapper().setPropertyValue("doc.read_progress", "1", true);
        } else {
            ReaderContext.getJniWrapper().setPropertyValue("doc.read_progress", String.valueOf(readProgress), true);
        }
        if (Log.D) Log.d("AudioService", "readProgress= " + readProgress);
    }

    /**
     * Subtracts the current chapter's "start" value; a missing or unparsable value leaves the
     * position unchanged.
     */
    private int convertPositionFromBookStartToChapterStart(int pos) {
        String startVal = Uri.parse(((TOCItem) tocItems.get(chapterIndex)).getUri()).getQueryParameter("start");
        if (startVal != null && !startVal.isEmpty()) {
            try {
                pos -= Integer.parseInt(startVal);
            } catch (Exception e) {
                Log.e("AudioService", e, "Bad track/chapter start: %s", startVal);
            }
        }
        return pos;
    }

    /**
     * Resume (play) playback. Issues audio focus gain
     */
    public void resume() {
        if(null != remotePlayer) {
            remotePlayer.play();
            scheduleReadProgressUpdate();
            Notification notification = NotificationHelper.createNotification(this,
                    "PAUSE", bookTitle, ((TOCItem) tocItems.get(chapterIndex)).getText());
            startForeground(30748, notification);
        }
        if (null != mediaPlayer && requestAudioFocus()) {
            mediaPlayer.start();
            scheduleReadProgressUpdate();
            Notification notification = NotificationHelper.createNotification(this,
                    "PAUSE", bookTitle, ((TOCItem) tocItems.get(chapterIndex)).getText());
            startForeground(30748, notification);
        }
    }

    /**
     * @param value number of 10-second steps to fast forward or rewind (negative)
     */
    public void ffRw(int value) {
        int currentPos = getCurrentPlayingPosition();
        seekTo(currentPos + value * 10000);
    }

    /**
     * Ticks are cancelled before the executor shuts down. The receivers unregistered here are the
     * ones registered in onCreate.
     */
    @Override
    public void onDestroy() {
        if (Log.D) Log.d("AudioService", "onDestroy");
        stopReadProgressUpdate();
        mExecutorService.shutdown();
        removeAudioFocus();
        releaseMP();
        unregisterReceiver(becomingNoisyReceiver);
        unregisterReceiver(audioControlReceiver);
        mMediaSession.release();
        serviceIsActive = false;
        elapsedTime = Integer.MIN_VALUE;
        super.onDestroy();
    }

    /**
     * Handle when audio focus is lost or gained
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (Log.D) Log.d("AudioService", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                // Lower volume
                if (mediaPlayer.isPlaying()) mediaPlayer.setVolume(0.7f, 0.7f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (Log.D) Log.d("AudioService", "AUDIOFOCUS_LOSS_TRANSIENT");
                // Pause playback
                pause();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (Log.D) Log.d("AudioService", "AUDIOFOCUS_GAIN");
                // Raise or restore volume
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) mediaPlayer.start();
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (Log.D) Log.d("AudioService", "AUDIOFOCUS_LOSS");
                // Pause playback
                pause();
                break;
        }
    }

    /**
     * Get audio focus. Returns true if granted.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return false;
        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, // Use the music stream.
                AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return false;
        }
        registerMediaButtons();
        return true;
    }

    /**
     * Remove audio focus from this player instance
     */
    private void removeAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Register listener for headset buttons
     */
    private void registerMediaButtons() {
        MediaSession.Callback playerCallBack = new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                String action = mediaButtonIntent.getAction();
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    pause();
                } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
                    KeyEvent keyEvent = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    if (keyEvent == null) return super.onMediaButtonEvent(mediaButtonIntent);
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyEvent.getKeyCode()) {
                            case KeyEvent.KEYCODE_MEDIA_STOP:
                            case KeyEvent.KEYCODE_MEDIA_EJECT:
                                stopService();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            case KeyEvent.KEYCODE_HEADSETHOOK:
                            case KeyEvent.KEYCODE_MEDIA_PLAY:
                                if (isPlaying()) pause();
                                else resume();
                                break;
                            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                                pause();
                                break;
                        }
                    }
                }
                return super.onMediaButtonEvent(mediaButtonIntent);
            }
        };
        mMediaSession.setCallback(playerCallBack);
        mMediaSession.setActive(true);
    }

    /**
     * Register ACTION_AUDIO_BECOMING_NOISY receiver
     */
    private void registerBecomingNoisyReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        SDKUtils.registerReceiver(this, becomingNoisyReceiver, intentFilter);
    }

    private void registerAudioControlReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PLAY");
        intentFilter.addAction("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PAUSE");
        intentFilter.addAction("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_STOP");
        intentFilter.addAction("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PLAY_PAUSE");
        SDKUtils.registerReceiver(this, audioControlReceiver, intentFilter);
    }

    /**
     * Cancels any earlier schedule so two tick streams never run at once. The first tick comes
     * after one second, then one second after each run. Nothing is scheduled once onDestroy has
     * shut the executor down.
     */
    private void scheduleReadProgressUpdate() {
        stopReadProgressUpdate();
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleWithFixedDelay(
                    () -> mHandler.post(mUpdateReadProgressTask), 1, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * cancel(false) does not interrupt a running tick; a tick already posted to the handler may
     * still run once.
     */
    private void stopReadProgressUpdate() {
        if (mScheduleFuture != null) {
            mScheduleFuture.cancel(false);
        }
    }

    public static boolean isServiceActive() {
        return serviceIsActive;
    }

    /**
     * Nothing is added at position 0 or before. For mp4 the position becomes chapter-relative,
     * matching the saved-position URI. An existing mark with the same URI blocks a duplicate and
     * shows a message instead.
     */
    public void addBookmark(String noteValue) {
        int position = getCurrentPlayingPosition();

        if (position <= 0) {
            return;
        }

        if (isMp4) {
            position = convertPositionFromBookStartToChapterStart(position);
        }

        String startUri = "pbr:/page?page=" + chapterIndex + "&offs=" + position;

        Document document = ReaderContext.getDocument();
        for (BookmarkItem bmi : document.getBookmarks()) {
            if (bmi.isMark() && startUri.equals(bmi.getUri())) {
                Toast.makeText(this, R.string.msg_bookmark_already_set, Toast.LENGTH_LONG).show();
                return;
            }
        }

        BookmarkItem bookmark = document.newBookmark(startUri, null, null);
        bookmark.setAnchorUri(startUri);
        bookmark.setText(null);
        bookmark.setNote(noteValue);
        bookmark.setTime(System.currentTimeMillis());
        bookmark.setColor(BookmarkColor.NONE);
        bookmark.setMark(true);
        bookmark.save();
    }

    /**
     * Same values as the field: Integer.MIN_VALUE means off, Integer.MAX_VALUE means end of
     * chapter, and other values are remaining seconds.
     */
    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    /**
     * Applies only to the local player, immediately; a failure shows a message. onPrepared applies
     * the stored preference values again for each new chapter.
     */
    public void setSpeedAndPitch(float speed, float pitch) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed).setPitch(pitch));
            } catch (Exception e) {
                Toast.makeText(this, R.string.audio_speed_error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
