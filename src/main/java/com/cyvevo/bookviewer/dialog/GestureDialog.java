/*
 * setGesture keeps the detector and the predictions, and rebuilds the column when the view already
 * exists; otherwise fill builds it when the view is created. onStop clears the detector's tracks
 * however the dialog ends.
 */
package com.cyvevo.bookviewer.dialog;

import android.gesture.Gesture;
import android.gesture.Prediction;

import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.GestureDetector;
import com.cyvevo.bookviewer.ReaderActivity;

import java.util.ArrayList;

/** A drawn gesture the reader was not sure of: the commands it may be, best first; a tap runs one. */
public class GestureDialog extends ReaderSimpleDialog {
    private GestureDetector detector;
    private ArrayList<Prediction> predictions;

    public void setGesture(GestureDetector gd, Gesture gesture, ArrayList<Prediction> predictions) {
        this.detector = gd;
        this.predictions = predictions;
        if (column != null) {
            column.removeAllViews();
            fill();
        }
    }

    @Override
    protected void fill() {
        if (predictions == null)
            return;
        // Only the first four predictions are looked at, and skipped NoOp ones are not replaced:
        // with six predictions where the second is NoOp, three buttons show.
        for (int i = 0; i < predictions.size() && i < 4; i++) {
            final Cmd cmd = Cmd.valueOfString(predictions.get(i).name);
            if (cmd == Cmd.NoOp)
                continue;
            addButton(cmd.cmd_res_id != 0 ? getString(cmd.cmd_res_id) : cmd.name(), v -> {
                close();
                if (getActivity() instanceof ReaderActivity)
                    ((ReaderActivity) getActivity()).onAction(cmd);
            });
        }
    }

    @Override
    public void onStop() {
        // Runs whether a command was tapped or the dialog was dismissed.
        if (detector != null)
            detector.clearTracks();
        super.onStop();
    }
}
