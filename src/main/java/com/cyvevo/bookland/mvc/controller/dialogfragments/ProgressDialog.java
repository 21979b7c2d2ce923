/*
 * A dialog fragment showing the platform progress dialog, with a message passed in through its
 * arguments. newInstance stores the message, so it survives recreation. onCreate sets a no-title
 * style, and onCreateDialog builds a non-cancelable dialog showing that message.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.cyvevo.bookland.R;

/**
 * Dialog that shows progress.
 *
 */
public class ProgressDialog extends DialogFragment {

    public static ProgressDialog newInstance(final String message) {
        final ProgressDialog fragment = new ProgressDialog();

        final Bundle b = new Bundle();
        b.putString("message_key", message);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OST);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(getArguments().getString("message_key"));
        return dialog;
    }
}
