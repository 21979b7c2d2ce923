/*
 * Shows a title-less dialog with a destination folder, displayed by its MountPoint alias, and an
 * editable file name, then hands the raw folder path and the typed name to the host activity
 * through OnExportDataDialogFragmentCallback. The folder and the starting name come in as
 * arguments from newInstance. The edited name is saved under the same "arg.filename" key that
 * onCreateView checks first, so it survives recreation. An input filter admits only letters,
 * digits, '-' and '_', and the text watcher keeps OK disabled while the field is empty. The nested
 * Model reopens this dialog after a folder-select dialog returns.
 */
package com.cyvevo.bookstall.simpleandroid.settings.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cyvevo.bookstall.R;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.settings.MountPoint;

public class ExportDataDialogFragment
    extends DialogFragment
    implements TextWatcher, View.OnClickListener
{
    /**
     * Set in onAttach from the host activity; receives the OK and select-folder clicks.
     */
    private OnExportDataDialogFragmentCallback mCallback;

    private EditText mFilenameEdit;
    /**
     * Kept as a field so afterTextChanged can toggle it.
     */
    private View mOkButton;

    //==============================================================================================
    // factory method
    //==============================================================================================

    public static ExportDataDialogFragment newInstance(String path, String filename) {
        ExportDataDialogFragment instance = new ExportDataDialogFragment();
        Bundle args = new Bundle();
        // These keys are read again in onCreateView and onClick, and "arg.filename" is also the
        // saved-state key.
        args.putString("arg.path", path);
        args.putString("arg.filename", filename);
        instance.setArguments(args);
        return instance;
    }

    //==============================================================================================
    // Fragment
    //==============================================================================================

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the activity implements the callback interface.
        mCallback = (OnExportDataDialogFragmentCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Cyvevo_Theme_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sa_dlg_export_data, null);

        TextView tv;

        tv = (TextView) view.findViewById(R.id.sa_include_dlg_title);
        tv.setText(R.string.dlg_export_data_title);

        String path = getArguments().getString("arg.path");
        // Only the displayed text uses the alias; onClick still passes the raw argument path to
        // the callback.
        path = com.cyvevo.settings.MountPoint.getAlias(path);
        tv = (TextView) view.findViewById(R.id.sa_include_title);
        tv.setText(path);

        mFilenameEdit = (EditText) view.findViewById(R.id.sa_dlg_export_filename);
        mOkButton = view.findViewById(R.id.sa_include_btn_ok);
        mOkButton.setOnClickListener(this);

        View v;
        v = view.findViewById(R.id.sa_dlg_export_select_folder_btn);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.sa_include_btn_cancel);
        v.setOnClickListener(this);

        // The filter is installed before setText, so the initial name is filtered too. A name
        // containing any other character, such as a dot or a space, is rejected as a whole and
        // leaves the field empty.
        mFilenameEdit.setFilters(new InputFilter[]{new FilenameInputFilter()});
        // Added before setText so that the initial text already sets OK's enabled state; an empty
        // or null name leaves OK disabled.
        mFilenameEdit.addTextChangedListener(this);

        String filename = null;
        // Saved state is checked first so the user's edit wins over the argument after recreation;
        // the argument is used only when nothing was saved.
        if (savedInstanceState != null)
            filename = savedInstanceState.getString("arg.filename");
        if (filename == null)
            filename = getArguments().getString("arg.filename");
        mFilenameEdit.setText(filename);
        // Places the cursor after the last character.
        mFilenameEdit.setSelection(mFilenameEdit.getText().length());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreateView reads back before falling back to the argument.
        outState.putString("arg.filename", mFilenameEdit.getText().toString());
    }

    //
    // View.OnClickListener
    //

    @Override
    public void onClick(View v) {
        // OK and select-folder do not dismiss here; the callback gets the Dialog and decides. Any
        // other registered view, which is only Cancel, dismisses.
        int id = v.getId();
        if (R.id.sa_include_btn_ok == id) {
            mCallback.onExportDataDialogFragmentOkClicked(getDialog(), getArguments().getString("arg.path"), mFilenameEdit.getText().toString());
        } else if (R.id.sa_dlg_export_select_folder_btn == id) {
            mCallback.onExportDataDialogFragmentSelectFolderClicked(getDialog(), getArguments().getString("arg.path"), mFilenameEdit.getText().toString());
        } else {
            // Allowing state loss lets the dismiss go through even after the instance state has
            // been saved.
            dismissAllowingStateLoss();
        }
    }

    //
    // TextWatcher
    //

    @Override
    public void afterTextChanged(Editable s) {
        // Because the filter blocks other characters, a non-empty field always holds at least one
        // allowed character.
        mOkButton.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //==============================================================================================
    // Callback
    //==============================================================================================

    public interface OnExportDataDialogFragmentCallback {
        void onExportDataDialogFragmentOkClicked(Dialog dialog, String path, String filename);

        void onExportDataDialogFragmentSelectFolderClicked(Dialog dialog, String path, String filename);
    }

    //==============================================================================================
    // Models
    //==============================================================================================

    public static class Model implements FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback {
        /**
         * Used to show the reopened export dialog.
         */
        private androidx.fragment.app.FragmentManager manager;

        public Model(FragmentManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean onFolderSelectDialogFragmentOk(String abs_path, String who, Bundle who_args, DialogFragment dialog) {
            // Stores the chosen folder so that a later cancel reopens the dialog at it.
            AppSettings.ExportImport.putFolder(abs_path);
            // who_args is dereferenced without a null check, so the folder dialog must be started
            // with a bundle, and the name travels under "export.filename".
            String filename = who_args.getString("export.filename");
            DialogFragment dlg = ExportDataDialogFragment.newInstance(abs_path, filename);
            dlg.show(manager, "dlg.export");
            return true;
        }

        @Override
        public boolean onFolderSelectDialogFragmentCancel(String abs_path, String who, Bundle who_args, DialogFragment dialog) {
            // Ignores the passed path and reopens at the last folder stored in AppSettings.
            abs_path = AppSettings.ExportImport.getFolder();
            String filename = who_args.getString("export.filename");
            DialogFragment dlg = ExportDataDialogFragment.newInstance(abs_path, filename);
            dlg.show(manager, "dlg.export");
            return true;
        }
    }

    //==============================================================================================
    // FilenameInputFilter
    //==============================================================================================

    private static class FilenameInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Judges the whole inserted range at once. Pasting "my file" is rejected entirely
            // because of the space, while "a_b-1" passes. For deletions start equals end, so the
            // loop does not run and the change is accepted.
            boolean ok = true;
            for (int i = start; i < end; ++i) {
                char ch = source.charAt(i);
                // Character.isLetterOrDigit accepts Unicode letters and digits, not only ASCII.
                if (!Character.isLetterOrDigit(ch) && ch != '-' && ch != '_') {
                    ok = false;
                    break;
                }
            }
            if (!ok) {
                // Returning an empty string replaces the inserted text with nothing.
                return "";
            }
            // Returning null accepts the insertion unchanged.
            return null;
        }
    }
}
