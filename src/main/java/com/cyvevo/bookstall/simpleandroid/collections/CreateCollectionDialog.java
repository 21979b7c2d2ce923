/*
 * Dialog that adds a collection name, or renames one, in a single string stored in private
 * SharedPreferences, where each name ends with a semicolon. Create mode appends "name;". Rename
 * mode replaces the whole entry equal to the old title in place. The change is committed, then the
 * optional listener is told, then the dialog closes.
 */
package com.cyvevo.bookstall.simpleandroid.collections;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;

public class CreateCollectionDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText titleET;
    /**
     * Optional; when null the save still happens but nobody is told.
     */
    private OnCollectionAddListener listener;
    /**
     * Null means create mode; otherwise the name being renamed.
     */
    private String oldTitle;
    private SharedPreferences prefs;

    public interface OnCollectionAddListener {
        void onCollectionAdded();
    }

    /**
     * Rename mode: the oldTitle key in the arguments switches the view to prefill and replace.
     */
    public static CreateCollectionDialog newInstance(int dlgId, String oldTitle) {
        Bundle args = new Bundle();
        args.putInt("dlgId", dlgId);
        args.putString("oldTitle", oldTitle);
        CreateCollectionDialog fragment = new CreateCollectionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Create mode: no oldTitle key, so the field starts empty and the name is appended.
     */
    public static CreateCollectionDialog newInstance(int dlgId) {
        Bundle args = new Bundle();
        args.putInt("dlgId", dlgId);
        CreateCollectionDialog fragment = new CreateCollectionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Cyvevo_Theme_Dialog_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Transparent window background, so only the inflated layout's own look shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View view = inflater.inflate(R.layout.dialogfragment_create_collection, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(getString(R.string.collection_create_new));
        prefs = getActivity().getSharedPreferences("prefs_collections", Context.MODE_PRIVATE);
        titleET = (EditText) view.findViewById(R.id.dialog_new_collection_title);

        // Prefills the field and puts the cursor after the old name.
        if (getArguments() != null && getArguments().containsKey("oldTitle")) {
            oldTitle = getArguments().getString("oldTitle");
            titleET.setText(oldTitle);
            titleET.setSelection(oldTitle.length());
        }

        view.findViewById(R.id.dialog_new_collection_btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_new_collection_btn_create).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_new_collection_btn_cancel) {
            dismiss();
        } else if (id == R.id.dialog_new_collection_btn_create) {
            // Clears the last error first so a valid second try shows none.
            titleET.setError(null);
            // Only a fully empty field is rejected; spaces pass.
            if (titleET.getText().toString().length() == 0) {
                titleET.setError(getString(R.string.collection_field_required));
            } else {
                String collections = prefs.getString("collections", "");
                if (oldTitle == null) {
                    // For example "a;b;" plus "c" gives "a;b;c;".
                    collections += titleET.getText().toString() + ";";
                } else {
                    // Only a whole stored name equal to oldTitle changes, never part of a longer name.
                    String wrapped = ";" + collections;
                    int idx = wrapped.indexOf(";" + oldTitle + ";");
                    // If the old name is not found, the string is saved unchanged.
                    if (idx >= 0) {
                        wrapped = wrapped.substring(0, idx + 1) + titleET.getText().toString()
                                + wrapped.substring(idx + 1 + oldTitle.length());
                    }
                    collections = wrapped.substring(1);
                }
                // commit() writes at once, so the listener below reads the new list.
                prefs.edit().putString("collections", collections).commit();

                if (listener != null) {
                    listener.onCollectionAdded();
                }
                dismiss();
            }
        }

    }

    public void setListener(OnCollectionAddListener listener) {
        this.listener = listener;
    }

}
