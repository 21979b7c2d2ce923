/*
 * Keeps a gesture library stored in the app file gestures, with entries named by Cmd.name(), and
 * turns finger tracks collected by a GestureDetector into a command. onGesturePerformed joins the
 * tracks into one stroke, asks the library for predictions and either runs the best command
 * through the frame's activity or hands the gesture to the gesture dialog. Methods return false,
 * null or nothing when the library is absent.
 */
package com.cyvevo.bookviewer;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.Prediction;

import com.cyvevo.books.Log;

/**
 * Singleton
 */
public class ReaderGestures {
    private static ReaderGestures instance = null;

    /**
     * Construction errors are swallowed, so this may return null; the next call tries again.
     */
    public static synchronized ReaderGestures getInstance(Context ctx) {
        if (null == instance) {
            try {
                instance = new ReaderGestures(ctx);
            } catch (Throwable e) {
            }
        }
        return instance;
    }

    private GestureLibrary gesture_library;

    private ReaderGestures(Context ctx) {
        gesture_library = GestureLibraries.fromFile(ctx.getFileStreamPath("gestures"));
        // A failed load is only logged and the library kept, so gestures added later can still be
        // saved to the file.
        if (!gesture_library.load())
            Log.e("gestures", "cannot load gestures");
    }
    public java.util.ArrayList getGestures(Cmd cmd) {
        return cmd == null || null == gesture_library ? null : gesture_library.getGestures(cmd.name());
    }
    /**
     * Removes from memory only; saveGestures must follow to persist, unlike addGesture, which
     * saves at once and returns the save result.
     */
    public boolean delGesture(Cmd cmd, Gesture gesture) {
        if (null == cmd || null == gesture || null == gesture_library) return false;
        gesture_library.removeGesture(cmd.name(), gesture);
        return true;
    }
    public boolean addGesture(Cmd cmd, Gesture gesture) {
        if (null == gesture_library || null == cmd) return false;
        gesture_library.addGesture(cmd.name(), gesture);
        return gesture_library.save();
    }
    public boolean saveGestures() {
        if (null == gesture_library) return false;
        return gesture_library.save();
    }
    public void onGesturePerformed(final ReaderFrame frame, final GestureDetector gd) {
        if (null == gesture_library || null == gd) return;
        TrackPath[] tracks = gd.exportTracks();
        if (null == tracks || 0 == tracks.length) return;

        // Tracks are ordered by start time so their points follow touch-down order; the longs are
        // compared rather than subtracted, since a difference could overflow the int result.
        java.util.Arrays.sort(tracks, new java.util.Comparator<TrackPath>() {
            @Override public int compare(TrackPath aa, TrackPath bb) {
                long a = aa.startTime;
                long b = bb.startTime;
                if (a>b) return 1;
                if (a<b) return -1;
                return 0;
            }
        });
        java.util.ArrayList<GesturePoint> points = new java.util.ArrayList<>();
        for (int i=0; i<tracks.length; ++i) {
            for (int j=0; j<tracks[i].points.size(); ++j)
                points.add(new GesturePoint(
                        tracks[i].points.get(j).getX(),
                        tracks[i].points.get(j).getY(),
                        tracks[i].points.get(j).getTime() + tracks[i].startTime));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        if (Log.I) Log.i("gestures", "Gesture: " + gesture);

        java.util.ArrayList<Prediction> predictions = gesture_library.recognize(gesture);
        for (Prediction p: predictions)
            if (Log.D) Log.d("gestures", "Predictions: '" + p.toString() + "' score "+p.score);

        Prediction p0 = predictions.size()>0 ? predictions.get(0) : null;
        Prediction p1 = predictions.size()>1 ? predictions.get(1) : null;
        // Accepted only when the best score is at least 4 and no runner-up reaches 2, e.g. 4.5
        // with 1.0 runs the command, while 4.5 with 2.5, or 3.9 alone, opens the dialog.
        if (null != p0 && p0.score>=4.0 && (null==p1 || p1.score<2.0)) {
            if (Log.D) Log.d("gestures", "Prediction: '" + p0.toString() + "' score " + p0.score);
            // Tracks are cleared and any open gesture dialog closed before the prediction name is
            // dispatched as an action.
            gd.clearTracks();
            frame.ract.dmgr.closeDialog("gesture_dialog");
            frame.ract.onAction(p0.name.intern());
        } else {
            com.cyvevo.bookviewer.dialog.GestureDialog gdialog = (com.cyvevo.bookviewer.dialog.GestureDialog) frame.ract.dmgr.showDialog("gesture_dialog");
            // Without a dialog the tracks are dropped so the next gesture starts fresh.
            if (null != gdialog)
                gdialog.setGesture(gd, gesture, predictions);
            else
                gd.clearTracks();
        }
    }
    public int getgesturesCount() {
        return gesture_library.getGestureEntries().size();
    }
}
