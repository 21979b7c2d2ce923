/*
 * Keeps a started Android service alive while text-to-speech plays, and routes audio focus
 * changes, becoming-noisy broadcasts and media-button presses to the TTS player obtained from the
 * JNI wrapper. Callers use the companion's static helpers, which send action intents to
 * onStartCommand: the auto-focus action sets whether regained focus resumes playback, and any
 * other intent refreshes the notification. onCreate registers the receiver, activates the media
 * session, plays a short sound, requests focus and takes a partial wake lock, and onDestroy
 * releases them. The _audioFocusLost flag is shared by the focus listener, requestAudioFocus and
 * abandonAudioFocus, and it decides whether a new focus request is made.
 */
package com.pelrira.reader.core.media.tts

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.session.MediaSession
import android.os.Build
import android.os.IBinder
import android.os.Parcelable
import android.os.PowerManager
import android.view.KeyEvent
import com.pelrira.core.common.interfaces.ILegacyImplementation
import com.pelrira.core.reporting.Reporter
import com.pelrira.core.reporting.Warning
import com.pelrira.core.tools.utils.IOnLogger
import com.pelrira.reader.core.R
import com.pelrira.reader.core.interfaces.IJniWrapper
import org.koin.android.ext.android.inject

class TTSMediaService : Service(), IOnLogger {

    /**
     * onStartCommand matches only the EnableAutoFocus action, so Start and Update both reach the
     * notification-update branch.
     */
    private enum class Command(val action: String) {
        Start("tts.action.start"),
        Update("tts.action.update"),
        EnableAutoFocus("tts.action.enable_auto_focus");

        /**
         * Builds an explicit intent that names this service class and carries the constant's
         * action with no data URI.
         */
        @Suppress("DEPRECATION")
        fun intent(context: Context) = Intent(action, null, context, TTSMediaService::class.java)
    }

    companion object {
        private const val EXTRA_ENABLE_AUTO_FOCUS = "EXTRA_ENABLE_AUTO_FOCUS"

        @JvmStatic
        fun startService(context: Context): ComponentName? {
            return context.startService(Command.Start.intent(context))
        }

        @JvmStatic
        fun updateStatus(context: Context): ComponentName? {
            return context.startService(Command.Update.intent(context))
        }

        /**
         * onStartCommand reads this Boolean extra through a non-null assertion on extras, so an
         * EnableAutoFocus intent sent without the extra would throw there.
         */
        @JvmStatic
        fun enableAutoFocus(context: Context, enable: Boolean): ComponentName? {
            return context.startService(Command.EnableAutoFocus.intent(context).apply {
                putExtra(EXTRA_ENABLE_AUTO_FOCUS, enable)
            })
        }

        @JvmStatic
        fun stopService(context: Context): Boolean {
            return context.stopService(Intent("", null, context, TTSMediaService::class.java))
        }
    }

    private val _jWrapper: IJniWrapper by inject()
    private val _legacyImpl: ILegacyImplementation by inject()

    private lateinit var _mediaPlayer: MediaPlayer
    private lateinit var _mediaSession: MediaSession
    private lateinit var _audioWakeLock: PowerManager.WakeLock
    /**
     * Starts true so that the first requestAudioFocus call from onCreate really issues a request;
     * only a granted request sets it to false.
     */
    private var _audioFocusLost = true
    private var _autoFocusEnabled = false

    private var _audioManager: AudioManager? = null
    private var _autoFocusRequest: AudioFocusRequest? = null

    /**
     * Negative changes (loss, transient loss, may-duck) mark focus as lost and pause with force =
     * true. Positive changes such as AUDIOFOCUS_GAIN (1) resume playback only when auto focus is
     * enabled. A value of zero matches no branch and is ignored.
     */
    private val _audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        onLog("AudioFocus: $focusChange")

        when {
            focusChange < 0 -> {
                _audioFocusLost = true
                onTTSPause(true)
            }
            focusChange >= 1 -> {
                if (_autoFocusEnabled) onTTSResume()
            }
        }
    }

    /**
     * Pauses without forcing when output is about to switch to the speaker, for example when
     * headphones are unplugged.
     */
    private val _headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == action) {
                onLog("BecomingNoisy")
                onTTSPause(false)
            }
        }
    }

    /**
     * Only ACTION_MEDIA_BUTTON intents carrying a key-down event trigger an action, so the up half
     * of a press does nothing. A headset-plug intent pauses first, and every path still returns
     * the superclass result.
     */
    private val _mediaButtonsCallback = @Suppress("DEPRECATION") object : MediaSession.Callback() {
        override fun onMediaButtonEvent(mediaButtonIntent: Intent): Boolean {
            onLog("MediaButtonEvent: $mediaButtonIntent")
            val action = mediaButtonIntent.action
            if (Intent.ACTION_HEADSET_PLUG == action) {
                onTTSPause(false)
                return super.onMediaButtonEvent(mediaButtonIntent)
            } else if (Intent.ACTION_MEDIA_BUTTON != action) {
                return super.onMediaButtonEvent(mediaButtonIntent)
            }
            // API 33 added the typed getParcelableExtra. Older releases use the deprecated untyped
            // call with a safe cast, which gives null for a missing extra or one that is not a
            // KeyEvent.
            val event = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
            } else {
                mediaButtonIntent.getParcelableExtra<Parcelable>(Intent.EXTRA_KEY_EVENT) as? KeyEvent
            }
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                onLog("HandleEvent: $event")
                handleKeyEvent(event)
            }
            return super.onMediaButtonEvent(mediaButtonIntent)
        }

        // Headset hook, play/pause and play all toggle playback through onTTSPlayPause; any key
        // code not listed is ignored.
        private fun handleKeyEvent(event: KeyEvent) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_HEADSETHOOK,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PLAY -> onTTSPlayPause()
                KeyEvent.KEYCODE_MEDIA_STOP -> onTTSStop()
                KeyEvent.KEYCODE_MEDIA_PAUSE -> onTTSPause(false)
                KeyEvent.KEYCODE_MEDIA_EJECT -> onTTSShutdown()
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * With START_STICKY the system may recreate the service with a null intent, and that case
     * takes the notification-update branch.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        onLog("StartCommand: $intent")
        if (Command.EnableAutoFocus.action == intent?.action) {
            _autoFocusEnabled = intent.extras!!.getBoolean(EXTRA_ENABLE_AUTO_FOCUS)
            // Enabling auto focus while focus is lost requests it again at once; disabling it does
            // not give up focus that is already held.
            if (_autoFocusEnabled && _audioFocusLost) requestAudioFocus()
        } else {
            updateNotification()
        }
        return START_STICKY
    }

    override fun onCreate() {
        onLog("Create")
        super.onCreate()
        registerReceiver(_headsetReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))

        // _mediaPlayer must exist before requestAudioFocus runs, because that method sets its
        // audio attributes.
        _mediaPlayer = MediaPlayer()
        _mediaSession = MediaSession(applicationContext, applicationContext.packageName)
        _mediaSession.setCallback(_mediaButtonsCallback)
        _mediaSession.isActive = true
        playDummySound()
        requestAudioFocus()

        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The partial wake lock keeps the CPU running while the screen is off; it has no timeout
        // and is released only in onDestroy.
        _audioWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PelriRa::TTSMediaWakelock")
        _audioWakeLock.acquire()
    }

    /**
     * Uses its own short-lived player, which releases itself on completion, so _mediaPlayer is
     * left untouched.
     */
    private fun playDummySound() {
        val mediaPlayer = MediaPlayer.create(this, R.raw.tick)
        mediaPlayer.setOnCompletionListener {
            mediaPlayer.release()
        }
        mediaPlayer.start()
    }

    private fun requestAudioFocus() {
        // The AudioManager is fetched again on every call, even when focus is already held and the
        // method returns early.
        _audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (!_audioFocusLost) return

        if (_audioManager == null) {
            onLog("RequestAudioFocus: AudioManager is null")
            Reporter.logWarning(Warning("RequestAudioFocus: AudioManager is null"))
            return
        }

        val audioAttr = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

        _autoFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttr)
                .setOnAudioFocusChangeListener(_audioFocusListener)
                .build()

        _mediaPlayer.setAudioAttributes(audioAttr)

        val res = _audioManager!!.requestAudioFocus(_autoFocusRequest!!)
        // When the request is refused, abandonAudioFocus keeps the flag true, so a later
        // enableAutoFocus call can try again.
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            _audioFocusLost = false
        } else {
            onLog("RequestAudioFocus Fail: $res")
            abandonAudioFocus()
        }
    }

    private fun abandonAudioFocus() {
        // The flag is set before the null checks, so focus counts as lost even when no request was
        // ever built.
        _audioFocusLost = true

        if(_autoFocusRequest != null && _audioManager != null) {
            _audioManager!!.abandonAudioFocusRequest(_autoFocusRequest!!)
        }
    }

    override fun onDestroy() {
        onLog("Destroy")
        unregisterReceiver(_headsetReceiver)
        _mediaSession.release()
        _mediaPlayer.release()
        abandonAudioFocus()
        // Checking isHeld first avoids releasing a lock that is no longer held.
        if (_audioWakeLock.isHeld) {
            _audioWakeLock.release()
        }
        super.onDestroy()
    }

    /**
     * A started player that is not paused gets paused; a paused player, or one not yet started,
     * gets played. Nothing happens when getTTSPlayer returns null.
     */
    private fun onTTSPlayPause() {
        _jWrapper.getTTSPlayer()?.run {
            if (isStarted) {
                if (isPaused) {
                    playActor()
                } else {
                    pauseActor(false)
                }
            } else {
                playActor()
            }
        }
    }

    /**
     * Reached only from a focus gain while auto focus is on, and it resumes only a player that is
     * paused.
     */
    private fun onTTSResume() {
        _jWrapper.getTTSPlayer()?.run {
            if (isPaused) resumeActor()
        }
    }

    /**
     * force is true only for a focus loss; noisy broadcasts and media buttons pass false. A player
     * that has not started is left alone.
     */
    private fun onTTSPause(force: Boolean) {
        _jWrapper.getTTSPlayer()?.run {
            if (isStarted) pauseActor(force)
        }
    }


    private fun onTTSStop() {
        _jWrapper.getTTSPlayer()?.stopActor()
    }

    /**
     * Any Throwable from closeTTS is reported as a warning, so it does not escape into the
     * media-session callback.
     */
    private fun onTTSShutdown() {
        try {
            _jWrapper.closeTTS()
        } catch (e: Throwable) {
            Reporter.logWarning(e)
        }
    }

    private fun updateNotification() {
        // The notification is refreshed only while the wrapper returns a TTS player.
        _jWrapper.getTTSPlayer()?.run {
            _legacyImpl.updateTTSNotification(this@TTSMediaService)
        }
    }
}
