/*
 * Dialog for naming a new collection or renaming an existing one; edit mode is chosen by whether
 * the arguments carry a COLLECTION_INFO entry, as set by the two-argument newInstance.
 * onCreateView fills the title and button text for that mode. onClick validates the name, rejects
 * names already used by any collection regardless of letter case, then creates or renames through
 * CollectionInfo. After a successful change the listener set with setListener is told, so the
 * caller can reload its list, and the dialog closes.
 */
package com.cyvevo.bookstall.simpleandroid.collections;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;

public class CreateOrEditCollectionDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText titleET;
    private CollectionInfo collectionInfo;
    private OnCollectionChangeListener listener;

    public interface OnCollectionChangeListener {
        void onCollectionChanged();
    }

    public static CreateOrEditCollectionDialog newInstance(int dialogId, CollectionInfo collectionInfo) {
        Bundle b = new Bundle();
        b.putInt("dlgId", dialogId);
        b.putSerializable("COLLECTION_INFO", collectionInfo);
        CreateOrEditCollectionDialog createOrEditCollectionDialog = new CreateOrEditCollectionDialog();
        createOrEditCollectionDialog.setArguments(b);
        return createOrEditCollectionDialog;
    }

    public static CreateOrEditCollectionDialog newInstance(int dialogId) {
        Bundle b = new Bundle();
        b.putInt("dlgId", dialogId);
        CreateOrEditCollectionDialog createOrEditCollectionDialog = new CreateOrEditCollectionDialog();
        createOrEditCollectionDialog.setArguments(b);
        return createOrEditCollectionDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Cyvevo_Theme_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.dialogfragment_create_collection, container, false);

        TextView titleTV = (TextView)v.findViewById(R.id.tv_dialog_title);
        titleET = (EditText)v.findViewById(R.id.dialog_new_collection_title);
        TextView createOrEditBtn = (TextView)v.findViewById(R.id.dialog_new_collection_btn_create_or_edit);
        // In edit mode the stored collection is read back from the arguments and its name is
        // prefilled, with the cursor placed at the end.
        if (getArguments() != null && getArguments().containsKey("COLLECTION_INFO")) {
            titleTV.setText(getString(R.string.collection_edit));
            createOrEditBtn.setText(R.string.edit);
            collectionInfo = (CollectionInfo)getArguments().getSerializable("COLLECTION_INFO");
            titleET.setText(collectionInfo.name);
            titleET.setSelection(collectionInfo.name.length());
        } else {
            titleTV.setText(getString(R.string.collection_create_new));
            createOrEditBtn.setText(R.string.create);
        }

        v.findViewById(R.id.dialog_new_collection_btn_cancel).setOnClickListener(this);
        v.findViewById(R.id.dialog_new_collection_btn_create_or_edit).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_new_collection_btn_cancel) {
            dismiss();
        } else if (id == R.id.dialog_new_collection_btn_create_or_edit) {
            // Clears any previous error before checking again, so a corrected name no longer shows
            // it.
            titleET.setError(null);
            if (titleET.getText().toString().length() == 0) {
                titleET.setError(getString(R.string.collection_field_required));
            } else if (getArguments() != null && getArguments().containsKey("COLLECTION_INFO")) {
                // edit collection
                if (!CollectionInfo.getAllCollections().contains(collectionInfo)) {
                    // The collection being edited may have been removed meanwhile; then the dialog
                    // just closes without renaming.
                    dismiss();
                    return;
                }

                // The edited collection is itself in the list, so submitting its current name, in
                // any letter case, also counts as existing and closes the dialog without renaming.
                if (checkIfCollectionNameExists(true)) return;

                // The listener is optional; without one the change is still saved.
                CollectionInfo.renameCollection(collectionInfo, titleET.getText().toString());
                if (listener != null)
                    listener.onCollectionChanged();
                dismiss();
            } else {
                // create collection
                if (checkIfCollectionNameExists(false)) return;

                CollectionInfo.createCollection(titleET.getText().toString());
                if (listener != null)
                    listener.onCollectionChanged();
                dismiss();
            }
        }
    }

    /**
     * Compares the entered text against every collection name ignoring case, e.g. "Poetry" matches
     * "poetry". On a match, edit mode (closeDialog true) dismisses silently, while create mode
     * clears the field, shows a toast and keeps the dialog open; either way the caller returns
     * without saving.
     */
    private boolean checkIfCollectionNameExists(boolean closeDialog) {
        for (CollectionInfo c: CollectionInfo.getAllCollections()) {
            if (titleET.getText().toString().equalsIgnoreCase(c.name)) {
                // collection already exists, don't create it
                if (closeDialog)
                    dismiss();
                else {
                    titleET.setText("");
                    Toast.makeText(getActivity(), R.string.collection_existing, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Optional; onClick checks for null before calling it.
     */
    public void setListener(OnCollectionChangeListener listener) {
        this.listener = listener;
    }
}
