/*
 * Builds a dialog whose only content is a slider offset by MIN, so progress 0 to 990 stands for
 * speeds 10 to 1000. Each move by the user writes the shared static
 * ReaderActivity.auto_scroll_speed and passes it at once to the frame's primary reader. The OK
 * button only closes the dialog.
 */
package com.cyvevo.bookviewer.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderActivity;

/** Sets the auto-scroll speed with a slider (pixels per second, 10 to 1000); the scroll follows it at once. */
public class AutoScrollSpeedDialogFragment extends DialogFragment {
    private static final int MIN = 10, MAX = 1000;
    private final ReaderActivity ract;

    /**
     * Android re-creates fragments through the no-argument constructor, so ract is null then and
     * the attached activity is used.
     */
    public AutoScrollSpeedDialogFragment() {
        this(null);
    }

    public AutoScrollSpeedDialogFragment(ReaderActivity ract) {
        this.ract = ract;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SeekBar bar = new SeekBar(requireContext());
        bar.setMax(MAX - MIN);
        // Only the size of the stored speed is shown, clamped to the range: a speed of -250 gives
        // progress 240, and 5 gives 0.
        bar.setProgress((int) Math.max(0, Math.min(MAX - MIN, Math.abs(ReaderActivity.auto_scroll_speed) - MIN)));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                // Changes made by code, such as the setProgress above, never alter the speed.
                if (!fromUser)
                    return;
                ReaderActivity.auto_scroll_speed = MIN + progress;
                // Uses the activity given to the constructor, else the one attached now; nothing
                // is sent without a frame and primary reader.
                ReaderActivity act = ract != null ? ract : (ReaderActivity) getActivity();
                if (act != null && act.frame != null && act.frame.getPrimaryReader() != null)
                    act.frame.speedupAutoScrolling(act.frame.getPrimaryReader(), ReaderActivity.auto_scroll_speed);
            }

            @Override public void onStartTrackingTouch(SeekBar s) { }
            @Override public void onStopTrackingTouch(SeekBar s) { }
        });
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.reader_setting_autoscroll)
                .setView(bar)
                .setPositiveButton(R.string.txt_ok, null)
                .create();
    }
}
