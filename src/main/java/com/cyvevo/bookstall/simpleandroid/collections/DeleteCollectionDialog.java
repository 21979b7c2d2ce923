/*
 * A confirmation dialog fragment. newInstance stores the number of selected collections in the
 * arguments, and onCreateDialog reads it back to pick the plural question. OK calls
 * deleteCollection on the listener set through setDeleteListener. Cancel, a back press or a tap
 * outside each call cancel. The listener is a plain field and is not kept in the arguments, so
 * after the fragment is recreated it stays null until it is set again, and answers given before
 * then reach no one.
 */
package com.cyvevo.bookstall.simpleandroid.collections;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cyvevo.bookstall.R;

/**
 * Asks whether to delete the selected collections; the answer goes to the delete listener (a
 * back press or an outside tap counts as cancel).
 */
public class DeleteCollectionDialog extends DialogFragment {

    public interface DeleteCollectionListener {
        void deleteCollection();
        void cancel();
    }

    private DeleteCollectionListener listener;

    public static DeleteCollectionDialog newInstance(int count) {
        DeleteCollectionDialog dialog = new DeleteCollectionDialog();
        Bundle args = new Bundle();
        args.putInt("count", count);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDeleteListener(DeleteCollectionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // count is passed twice: once to choose the plural form and once to fill in the number,
        // e.g. 1 picks the singular wording and prints 1.
        int count = getArguments().getInt("count");
        return new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getQuantityString(R.plurals.collection_delete_question, count, count))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.deleteCollection();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.cancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.cancel();
    }
}
