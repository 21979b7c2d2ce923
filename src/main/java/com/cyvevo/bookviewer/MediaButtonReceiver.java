/*
 * Routes headset and media-button broadcasts either to the reader's text-to-speech engine or to an
 * audiobook player, depending on which register method ran last. The static destination field is
 * shared: 0 means nothing is registered, 1 means TTS and 2 means audiobook. The register methods
 * attach this receiver to AudioManager and set the field, and unregister resets it to 0 so that
 * onReceive ignores everything. In TTS mode the handlers drive ScrTTS or the ReaderActivity
 * directly and then abort the broadcast. In audiobook mode they forward custom action intents
 * instead.
 */
package com.cyvevo.bookviewer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookviewer.lib.ScrTTS;

public class MediaButtonReceiver extends BroadcastReceiver {
	public static void registerForTTS() {
		AudioManager am = (AudioManager)GlobalUtils.getApplication().getSystemService(Context.AUDIO_SERVICE);
		if (am != null)
			am.registerMediaButtonEventReceiver(new ComponentName(GlobalUtils.getApplication(), MediaButtonReceiver.class));
		destination = 1;
	}

	public static void registerForAudioBook() {
		AudioManager am = (AudioManager)GlobalUtils.getApplication().getSystemService(Context.AUDIO_SERVICE);
		if (am != null)
			am.registerMediaButtonEventReceiver(new ComponentName(GlobalUtils.getApplication(), MediaButtonReceiver.class));
		destination = 2;
	}

	public static void unregister() {
		AudioManager am = (AudioManager)GlobalUtils.getApplication().getSystemService(Context.AUDIO_SERVICE);
		if (am != null)
			am.unregisterMediaButtonEventReceiver(new ComponentName(GlobalUtils.getApplication(), MediaButtonReceiver.class));
		destination = 0;
	}

	/**
	 * Static because the system creates a new receiver instance for each broadcast, and only this
	 * field carries the registration choice across those instances.
	 */
	private static int destination = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (0 == destination)
			return;

	    String intentAction = intent.getAction();
		// Any headset-plug broadcast pauses playback, whether the headset was plugged in or pulled
		// out, because the state extra is never read.
		if (Intent.ACTION_HEADSET_PLUG.equals(intentAction)) {
			onPause();
			return;
		}
	    if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction))
	        return;
	    KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	    // Acting only on ACTION_DOWN makes one press-and-release fire once rather than twice.
	    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	switch (event.getKeyCode()) {
	    	// The single headset hook button toggles in the same way as a play/pause key.
	    	case KeyEvent.KEYCODE_HEADSETHOOK:
	    	case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	    		onPlayPause();
	    		break;
	    	case KeyEvent.KEYCODE_MEDIA_PLAY:
	    		onPlay();
	    		break;
	    	case KeyEvent.KEYCODE_MEDIA_STOP:
	    		onStop();
	    		break;
	    	case KeyEvent.KEYCODE_MEDIA_PAUSE:
	    		onPause();
	    		break;
	    	case KeyEvent.KEYCODE_MEDIA_NEXT:
	    	case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	    	case KeyEvent.KEYCODE_MEDIA_REWIND:
	    	case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
	    	case KeyEvent.KEYCODE_MEDIA_RECORD:
	    		// ignore
	    		break;
	    	case KeyEvent.KEYCODE_MEDIA_CLOSE:
	    		onShutdown();
	    		break;
	    	}
	    }
	}

	private void onPlay() {
		// A Play key never pauses TTS. If speech is already running, the key is only consumed.
		// Otherwise it falls through to onPlayPause, which starts the engine or resumes it.
		if (destination == 1) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts != null && tts.isStarted() && !tts.isPaused()) {
				// Already speaking; a dedicated Play key leaves it running.
				abortBroadcast();
				return;
			}
		}
		// The audiobook player gets an explicit play action here, not a toggle.
		if (destination == 2) {
	    	GlobalUtils.getApplication().sendBroadcast(new Intent("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PLAY"));
	    	return;
		}
		onPlayPause();
	}

	private void onPlayPause() {
		if (destination == 1) {
			ReaderActivity ra = ReaderContext.getReaderActivity();
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			// If no engine exists, the activity is asked to initialize one. If the engine is
			// started and speaking, it pauses. If it is paused or not yet started, it plays.
			if (tts != null) {
				if (tts.isStarted()) {
					if (!tts.isPaused())
						tts.pauseActor(false);
					else
						tts.playActor();
			    } else
			    	tts.playActor();
			} else if (ra != null)
				ra.onAction(Cmd.TTSInitialize);
			// The broadcast is consumed even when neither an engine nor an activity was there to
			// act on it.
			abortBroadcast();
		}
		if (destination == 2) {
	    	Intent playpauseIntent = new Intent("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PLAY_PAUSE");
	    	GlobalUtils.getApplication().sendBroadcast(playpauseIntent);
		}
	}

	private void onPause() {
		if (destination == 1) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts != null && tts.isStarted())
				tts.pauseActor(false);
			abortBroadcast();
		}
		if (destination == 2) {
	    	Intent pauseIntent = new Intent("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PAUSE");
	    	GlobalUtils.getApplication().sendBroadcast(pauseIntent);
		}
	}

	private void onStop() {
		if (destination == 1) {
			ScrTTS tts = ReaderContext.getJniWrapper().getTTS();
			if (tts != null)
				tts.stopActor();
			abortBroadcast();
		}
		if (destination == 2) {
	    	Intent stopIntent = new Intent("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_STOP");
	    	GlobalUtils.getApplication().sendBroadcast(stopIntent);
		}
	}

	private void onShutdown() {
		if (destination == 1) {
			ReaderActivity ra = ReaderContext.getReaderActivity();
			if (ra != null)
				ra.onAction(Cmd.TTSShutdown);
			abortBroadcast();
		}
		if (destination == 2) {
	    	// A close key maps to the same stop action that onStop sends.
	    	Intent stopIntent = new Intent("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_STOP");
	    	GlobalUtils.getApplication().sendBroadcast(stopIntent);
		}
	}
}
