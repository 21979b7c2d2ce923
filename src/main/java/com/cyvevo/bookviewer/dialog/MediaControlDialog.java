package com.cyvevo.bookviewer.dialog;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.cyvevo.bookviewer.AudioPlayer;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;
import com.cyvevo.bookviewer.lib.ScrMedia;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays the audio and video of a book's page: audio through the reader's AudioPlayer, video in a
 * window over the place the drawing gave it, which can be made full screen. The dialog holds the
 * play/pause and close buttons.
 */
public class MediaControlDialog extends ReaderSimpleDialog {
    /**
     * The media a tap may start while the player is not showing: the book's play commands. Other
     * media start from the context menu, or when the player is already open.
     */
    public static final Set<String> ALLOW_START_TRIGGERS =
            Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList("cmd:play", "cmd:toggle")));

    private ScrMedia current;
    private AudioPlayer audio;
    private VideoView video;
    private boolean full_screen;
    private Button play;

    @Override
    protected void fill() {
        play = addButton(getString(R.string.cmd_TTSPlay), v -> toggleMedia(current, false));
        addButton(getString(R.string.txt_close), v -> { closeMedia(); close(); });
    }

    private ReaderActivity ract() {
        return getActivity() instanceof ReaderActivity ? (ReaderActivity) getActivity() : null;
    }

    public ScrMedia getCurrentMedia() { return current; }

    /** Plays media, or pauses and resumes it when it is the one playing; restart plays it from its start. */
    public void toggleMedia(ScrMedia media, boolean restart) {
        if (media == null || media.region == null)
            return;
        ReaderActivity ract = ract();
        if (ract == null)
            return;
        if (!media.equals(current) || restart)
            closeMedia();
        current = media;
        if (media.isVideo()) {
            if (video == null) {
                video = new VideoView(ract);
                video.setVideoURI(Uri.parse("http://127.0.0.1:45068/book/" + Uri.encode(media.region.uri)));
                ((ViewGroup) ract.frame).addView(video, new FrameLayout.LayoutParams(1, 1));
                updateVideoWindow();
                video.start();
            } else if (video.isPlaying())
                video.pause();
            else
                video.start();
        } else {
            if (audio == null)
                audio = new AudioPlayer(ract.frame);
            audio.toggleAudio(media);
        }
        update();
    }

    public boolean isPlaying() {
        return video != null ? video.isPlaying() : audio != null && audio.isPlaying();
    }

    public void pauseMedia() {
        if (video != null)
            video.pause();
        if (audio != null)
            audio.pauseAudio();
        update();
    }

    public void closeMedia() {
        if (video != null) {
            video.stopPlayback();
            ((ViewGroup) video.getParent()).removeView(video);
            video = null;
        }
        if (audio != null)
            audio.closeAudio();
        full_screen = false;
        current = null;
        update();
    }

    public boolean isFullScreen() { return full_screen; }

    public void exitFullScreen() {
        full_screen = false;
        updateVideoWindow();
    }

    /** Shows or hides the video window (it is hidden while another screen covers the page). */
    public void setVideoWindowVisibility(boolean visible) {
        if (video != null)
            video.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Puts the video window where the drawing last placed the video, or over the whole screen. */
    public void updateVideoWindow() {
        if (video == null || current == null)
            return;
        Rect r = current.getDrawnRect();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video.getLayoutParams();
        if (full_screen || r.isEmpty()) {
            lp.width = lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.leftMargin = lp.topMargin = 0;
        } else {
            lp.width = r.width();
            lp.height = r.height();
            lp.leftMargin = r.left;
            lp.topMargin = r.top;
        }
        video.setLayoutParams(lp);
    }

    @Override
    public void update() {
        super.update();
        if (play != null)
            play.setText(isPlaying() ? R.string.cmd_TTSPause : R.string.cmd_TTSPlay);
    }

    @Override
    public void onDestroy() {
        closeMedia();
        super.onDestroy();
    }
}
