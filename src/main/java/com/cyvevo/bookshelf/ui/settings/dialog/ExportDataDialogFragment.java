/*
 * Dialog that asks for an export filename and shows the target folder, which is passed in as a
 * formatted path. The filename field accepts only letters, digits, '-' and '_', and OK is enabled
 * only while the field is non-empty. Clicks on OK or on select-folder go to the host activity,
 * which must implement OnExportDataDialogFragmentCallback, together with the dialog, the folder
 * and the filename. Model handles the folder picker's result by opening a new export dialog. For
 * OK it uses the chosen folder, and for cancel it uses the stored folder.
 */
package com.cyvevo.bookshelf.ui.settings.dialog;

import com.cyvevo.bookstall.simpleandroid.settings.dialog.FolderSelectDialogFragment;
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

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.settings.folder.Util;
import com.cyvevo.settings.AppSettings;

public class ExportDataDialogFragment extends DialogFragment implements View.OnClickListener, TextWatcher {

    private EditText mFilenameEdit;
    private View mOkButton;
    private OnExportDataDialogFragmentCallback mCallback;

    /**
     * The path and filename travel in the argument bundle under "arg.path" and "arg.filename", so
     * they survive the fragment being recreated.
     */
    public static ExportDataDialogFragment newInstance(String path, String filename) {

        ExportDataDialogFragment fragment = new ExportDataDialogFragment();

        Bundle args = new Bundle();
        args.putString("arg.path", path);
        args.putString("arg.filename", filename);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to implement the callback interface; any other
        // activity makes attach fail with a ClassCastException.
        mCallback = (OnExportDataDialogFragmentCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.sa_dlg_export_data, null);

        ((TextView)v.findViewById(R.id.sa_include_dlg_title)).setText(R.string.dlg_export_data_title);

        String path = Util.getFormatedPath(getArguments().getString("arg.path"));
        ((TextView)v.findViewById(R.id.sa_include_title)).setText(path);

        mFilenameEdit = v.findViewById(R.id.sa_dlg_export_filename);
        mOkButton = v.findViewById(R.id.sa_include_btn_ok);
        mOkButton.setOnClickListener(this);
        v.findViewById(R.id.sa_dlg_export_select_folder_btn).setOnClickListener(this);
        v.findViewById(R.id.sa_include_btn_cancel).setOnClickListener(this);
        mFilenameEdit.setFilters(new InputFilter[] {new FilenameInputFilter()});
        mFilenameEdit.addTextChangedListener(this);
        // A filename saved in instance state takes priority over the original argument, so text
        // the user typed is kept after recreation.
        String name = savedInstanceState != null ? savedInstanceState.getString("arg.filename") : null;
        if (name == null) {
            name = getArguments().getString("arg.filename");
        }
        mFilenameEdit.setText(name);
        // Places the cursor at the end of the prefilled name.
        mFilenameEdit.setSelection(mFilenameEdit.getText().length());

        return v;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg.filename", mFilenameEdit.getText().toString());
    }

    @Override
    public void onClick(View v) {
        if (R.id.sa_include_btn_ok == v.getId()) {
            // OK and select-folder do not dismiss the dialog here; the dialog is passed to the
            // callback, which decides what happens to it.
            mCallback.onExportDataDialogFragmentOkClicked(getDialog(),
                    getArguments().getString("arg.path"), mFilenameEdit.getText().toString());
        } else if (R.id.sa_dlg_export_select_folder_btn == v.getId()) {
            mCallback.onExportDataDialogFragmentSelectFolderClicked(getDialog(),
                    getArguments().getString("arg.path"), mFilenameEdit.getText().toString());
        } else {
            // Any other registered click, here the cancel button, dismisses the dialog, even after
            // state has been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mOkButton.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

//------------------------------------------------------------

    private static class FilenameInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for(int i = start; i < end; ++i) {
                char c = source.charAt(i);
                if(!Character.isLetterOrDigit(c) && c != '-' && c != '_')
                    return "";
            }
            return null;
        }
    }

//------------------------------------------------------------

    public static class Model implements FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback {

        private FragmentManager manager;

        public Model(FragmentManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean onFolderSelectDialogFragmentOk(String curPath, String dlgTag, Bundle args, DialogFragment fragment) {
            AppSettings.ExportImport.putFolder(curPath);

            String filename = args.getString("export.filename");
            ExportDataDialogFragment.newInstance(curPath, filename).show(manager, "dlg.export");

            return true;
        }

        @Override
        public boolean onFolderSelectDialogFragmentCancel(String curPath, String dlgTag, Bundle args, DialogFragment fragment) {
            ExportDataDialogFragment.newInstance(AppSettings.ExportImport.getFolder(),
                    args.getString("export.filename")).show(manager, "dlg.export");

            return true;
        }
    }

//------------------------------------------------------------

    public interface OnExportDataDialogFragmentCallback {
        void onExportDataDialogFragmentOkClicked(Dialog dialog, String path, String filename);
        void onExportDataDialogFragmentSelectFolderClicked(Dialog dialog, String path, String filename);
    }
}
