package com.cyvevo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for one line of text (a title, a list of names ...), shown with its old value. The
 * listener gets the text on OK; when it rejects the text the dialog stays and shows why.
 */
public class EditDialogFragment extends DialogFragment {
    private static final String TAG = "EditDialogFragment";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TEXT = "text";

    /** The edited text was refused; its message tells the user why. */
    public static class WrongEditExeption extends Exception {
        public WrongEditExeption(String message) {
            super(message);
        }
    }

    public interface OnEditListener {
        void onEdit(String text) throws WrongEditExeption;
    }

    /** Not kept over a re-creation: a re-created dialog only closes. */
    private OnEditListener listener;

    public static void showDialog(Context context, String title, String message, CharSequence text, Bundle extras, OnEditListener listener) {
        if (!(context instanceof FragmentActivity)) return;
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putCharSequence(ARG_TEXT, text);
        EditDialogFragment f = new EditDialogFragment();
        f.setArguments(args);
        f.listener = listener;
        f.show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        EditText edit = new EditText(requireContext());
        edit.setSingleLine(true);
        if (savedInstanceState == null) edit.setText(args.getCharSequence(ARG_TEXT));
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setView(edit)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The OK button is wired after showing, so a refused text keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            try {
                if (listener != null) listener.onEdit(edit.getText().toString());
                dismiss();
            } catch (WrongEditExeption e) {
                edit.setError(e.getMessage());
            }
        }));
        return dialog;
    }
}
