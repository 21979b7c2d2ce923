package com.cyvevo.bookviewer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.MediaController;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.lib.ScrMedia;

public class AudioPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaController.MediaPlayerControl {

	private static final String TAG = "AudioPlayer";
	private MediaPlayer mplayer;
	private ScrMedia currentAudio;
	private Uri currentUri;
	/**
	 * Set only by onPrepared's main-thread runnable for the current player and cleared on release;
	 * toggleAudio checks it before pausing or starting.
	 */
	private boolean prepared;
	private final ReaderFrame frame;
	private final ReaderActivity ract;
	private MediaController mcontroller;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AudioPlayer(ReaderFrame frame) {
		this.frame = frame;
		this.ract = frame.ract;
		mcontroller = new MediaController(ract);
		mcontroller.setMediaPlayer(this);
		mcontroller.setAnchorView(frame);
	}

	public void releaseMediaPlayer() {
		currentAudio = null;
		prepared = false;
		if (mplayer != null) {
			try {
				mcontroller.hide();
				mplayer.stop();
			} catch (Exception e) {
				Log.e(TAG, e, "Error releasing media player");
			} finally {
				// Runs even if hide or stop throws, and the field is cleared so that later calls
				// see no player.
				mplayer.release();
				mplayer = null;
			}
		}
	}

	public ScrMedia getScrAudio() {
		return currentAudio;
	}

	public void toggleAudio(ScrMedia audio) {
		// Same-item handling needs an equal ScrMedia and a live, prepared player; anything else,
		// including a player still preparing, is rebuilt by playAudio.
		if (currentAudio != null && currentAudio.equals(audio) && mplayer != null && prepared) {
			if (mplayer.isPlaying()) {
				mplayer.pause();
			} else {
				mplayer.start();
			}
		} else {
			playAudio(audio);
		}
	}
	private boolean extractAudioUri() {
		currentUri = null;
		if (currentAudio == null || currentAudio.region == null)
			return false;
		if (!TextUtils.isEmpty(currentAudio.region.uri)
				&& !currentAudio.region.uri.startsWith("cmd:")) {
			currentUri = Uri
					.parse("http://127.0.0.1:45068/book/"
							+ Uri.encode(currentAudio.region.uri));

		} else if (currentAudio.region.subregions != null) {
			for (ScrMedia.Region region : currentAudio.region.subregions) {
				if (!TextUtils.isEmpty(region.uri)
						&& !region.uri.startsWith("cmd:")) {
					currentUri = Uri
							.parse("http://127.0.0.1:45068/book/"
									+ Uri.encode(region.uri));
					return true;
				}
			}
			return false;
		} else
			return false;
		return true;

	}

	/**
	 * Create player from scratch
	 * 
	 * @param audio
	 */
	public void playAudio(ScrMedia audio) {
		releaseMediaPlayer();
		try {
			currentAudio = audio;
			// With no playable URI no player is created, so currentAudio stays set while mplayer
			// is null.
			if (extractAudioUri()) {
				mplayer = new MediaPlayer();
				mplayer.setDataSource(ract, currentUri);
				mplayer.setLooping(false);
				mplayer.setOnPreparedListener(this);
				mplayer.setOnErrorListener(this);
				mplayer.prepareAsync();
			}
		} catch (Exception e) {
			Log.e(TAG, e, "Error creating media player");
			ract.dmgr.showToast("Can't play: " + currentUri);
		}
	}

	public void pauseAudio() {
		if (mplayer == null)
			return;
		if (mplayer.isPlaying()) {
			mplayer.pause();
		}
	}

	public void closeAudio() {
		releaseMediaPlayer();
	}

	// ================= MediaController implementation

	@Override
	public void start() {
		if (mplayer == null)
			return;
		mplayer.start();
	}

	@Override
	public void pause() {
		if (mplayer == null)
			return;
		mplayer.pause();
	}

	@Override
	public int getDuration() {
		if (mplayer == null)
			return 0;
		return mplayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		if (mplayer == null)
			return 0;
		return mplayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		if (mplayer == null)
			return;
		mplayer.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		if (mplayer == null)
			return false;
		return mplayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		if (mplayer == null)
			return 0;
		return mplayer.getAudioSessionId();
	}

	// ============ MediaPlayer listeners implementation

	@Override
	public void onPrepared(final MediaPlayer mp) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A player replaced by playAudio before it finished preparing is ignored, so a
				// stale callback cannot start old audio.
				if (mp != mplayer)
					return;
				prepared = true;
				mplayer.start();
				mcontroller.setEnabled(true);
				mcontroller.show(0);
			}
		});
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.w(TAG, "media player error: %d; extra %d", what, extra);
		// Returning false makes MediaPlayer call its completion listener, none of which is
		// registered here.
		return false;
	}

}
