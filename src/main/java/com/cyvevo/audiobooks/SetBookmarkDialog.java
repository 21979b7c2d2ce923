/*
 * Asks for an optional note, then has the running audiobook player service add a bookmark at its
 * current place. On dismissal, whether by OK, cancel or back, it broadcasts a play command limited
 * to the app's own package. It does so only if newInstance was told that playback was running.
 */
package com.cyvevo.audiobooks;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyvevo.bookviewer.R;

/**
 * Sets a bookmark at the place the audiobook is playing, with an optional note. The player is
 * paused while the dialog is open and plays on afterwards if it was playing.
 */
public class SetBookmarkDialog extends DialogFragment {
    private static final String ARG_WAS_PLAYING = "was_playing";

    public static SetBookmarkDialog newInstance(boolean wasPlaying) {
        SetBookmarkDialog d = new SetBookmarkDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_WAS_PLAYING, wasPlaying);
        d.setArguments(args);
        return d;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText note = new EditText(requireContext());
        note.setHint(R.string.reader_setting_add_note);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.txt_bookmark)
                .setView(note)
                .setPositiveButton(R.string.txt_ok, (dlg, which) -> addBookmark(note.getText().toString()))
                .setNegativeButton(R.string.txt_cancel, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, so playback resumes whether or not a bookmark was saved.
        // getContext is checked because the fragment may already be detached.
        if (getArguments() != null && getArguments().getBoolean(ARG_WAS_PLAYING) && getContext() != null)
            getContext().sendBroadcast(new Intent("com.cyvevo.audiobooks.AUDIO_CONTROL_ACTION_PLAY")
                    .setPackage(getContext().getPackageName()));
    }

    /** Adds the bookmark through the running player, which knows the chapter and the position. */
    private void addBookmark(final String noteText) {
        // The application context is used so the binding does not depend on the dialog, which is
        // closing while this runs.
        final Context app = requireContext().getApplicationContext();
        // Flags 0 do not create the service, so the connection only arrives while the player
        // service already exists.
        app.bindService(new Intent(app, AudiobookPlayerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ((AudiobookPlayerService.LocalBinder) binder).getService().addBookmark(noteText.trim().isEmpty() ? null : noteText.trim());
                // The connection is used for one call, then unbound at once.
                app.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) { }
        }, 0);
    }
}
