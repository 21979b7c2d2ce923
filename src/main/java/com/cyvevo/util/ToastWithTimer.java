/*
 * Keeps a long toast visible for a chosen time by re-showing it once a second from a handler on
 * the main looper. show records the start time and schedules the first tick; each tick cancels the
 * toast once more than totalTime ms have passed, or else shows it again and schedules the next.
 * setText restarts ticking at once, and cancel hides the toast and drops pending ticks.
 */
package com.cyvevo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class ToastWithTimer {

    private Handler toastHandler;
    private Toast toast;
    /**
     * Stays -1 until show, so with a positive totalTime a tick started by setText before show
     * finds the time long passed and cancels at once.
     */
    private long startTime = -1;
    /**
     * Zero or negative means ticks never stop on their own; only cancel ends them.
     */
    private final long totalTime;

    public ToastWithTimer(Context context, CharSequence text, long toastTime) {
        toastHandler = new ToastHandler(Looper.getMainLooper());
        totalTime = toastTime;
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
    }

    // Re-shows the toast every second until totalTime has elapsed
    private class ToastHandler extends Handler {
        ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Example: with totalTime 5000 ticks run about once a second, and the first one more
            // than 5000 ms after show cancels the toast.
            if (totalTime > 0 && System.currentTimeMillis() - startTime > totalTime) {
                toast.cancel();
            } else {
                toast.show();
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    public void show() {
        toast.show();
        startTime = System.currentTimeMillis();
        toastHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void setText(CharSequence text) {
        toast.setText(text);
        toastHandler.removeMessages(0);
        // Removing pending ticks first keeps a single tick chain running rather than two.
        toastHandler.sendEmptyMessage(0);
    }

    public void cancel() {
        toast.cancel();
        toastHandler.removeMessages(0);
    }

}
