/*
 * Builds a modal AlertDialog whose view is a padded horizontal row with a spinning ProgressBar and
 * then the message text. Back presses and outside taps can't close it, so the caller must dismiss
 * it. When a cancel Runnable is given, a Cancel button runs it, and the dialog then closes.
 */
package com.cyvevo.bookshelf.ui.util.dialog;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/** A progress dialog that can't be dismissed by the user, with a cancel button when given one. */
public final class CustomProgressDialog {
    private CustomProgressDialog() {
    }

    public static AlertDialog newInstance(Activity activity, int messageRes, Runnable cancel) {
        LinearLayout row = new LinearLayout(activity);
        // 16 dp in pixels, e.g. 32 px at density 2.0; it pads the row on every side and keeps the
        // text apart from the spinner.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(messageRes);
        text.setPadding(pad, 0, 0, 0);
        row.addView(text);
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setView(row).setCancelable(false);
        if (cancel != null) b.setNegativeButton(android.R.string.cancel, (d, w) -> cancel.run());
        return b.create();
    }
}
