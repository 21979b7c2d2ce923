/*
 * Lists the candidate files in a folder so the user can pick one. The dialog shows the folder's
 * alias and a title whose string resource id comes from the caller's data bundle. The arguments
 * hold the folder path, the full file names and a data bundle that goes through every round trip.
 * Rows show names with their extension cut off, and selection is mapped back to the full names by
 * position. OK and select-folder pass the choice and the bundle to the host activity, which must
 * implement OnImportDataDialogFragmentCallback. The nested Model rebuilds the list after a
 * folder-select dialog finishes.
 */
package com.cyvevo.bookstall.simpleandroid.settings.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.simpleandroid.settings.Util;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.settings.MountPoint;

import java.io.File;

public class ImportDataDialogFragment
    extends DialogFragment
    implements View.OnClickListener
{
    /**
     * Taken from the host activity in onAttach.
     */
    private OnImportDataDialogFragmentCallback mCallback;

    /**
     * Stays null when there are no file names, which makes getSelectedFilename return null.
     */
    private ListView mListView;
    private View mOkButton;

    //==============================================================================================
    // factory method
    //==============================================================================================

    public static ImportDataDialogFragment newInstance(String path, String[] filenames, Bundle data) {
        ImportDataDialogFragment instance = new ImportDataDialogFragment();

        Bundle args = new Bundle();
        args.putString("arg.path", path);
        args.putStringArray("arg.filenames", filenames);
        if (data == null)
            data = new Bundle();
        args.putBundle("arg.data", data);
        instance.setArguments(args);
        return instance;
    }

    //==============================================================================================
    // Fragment
    //==============================================================================================

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (OnImportDataDialogFragmentCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Cyvevo_Theme_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Without saved state, the arguments stand in; only "arg.data" is read from this
            // bundle, while the path and file names always come from the arguments.
            savedInstanceState = getArguments();
        }
        Bundle data = savedInstanceState.getBundle("arg.data");

        View view = inflater.inflate(R.layout.sa_dlg_import_data, null);

        TextView tv;
        tv = (TextView) view.findViewById(R.id.sa_include_dlg_title);
        // The data bundle must carry a valid string resource id under "arg.data.import_title"; a
        // missing key reads as 0, which setText cannot resolve.
        tv.setText(data.getInt("arg.data.import_title"));

        String path = getArguments().getString("arg.path");
        // Only the display uses the alias; the callbacks get the raw argument path.
        path = com.cyvevo.settings.MountPoint.getAlias(path);
        tv = (TextView) view.findViewById(R.id.sa_include_title);
        tv.setText(path);

        View v;
        v = view.findViewById(R.id.sa_dlg_import_select_folder_btn);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.sa_include_btn_cancel);
        v.setOnClickListener(this);

        mOkButton = view.findViewById(R.id.sa_include_btn_ok);
        mOkButton.setOnClickListener(this);

        View emptyView = view.findViewById(android.R.id.empty);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        String[] filenames = getArguments().getStringArray("arg.filenames");
        // A null or empty list shows the empty view instead of the list.
        if (filenames == null || filenames.length == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Single-choice mode is what lets getSelectedFilename read one checked position.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            ArrayAdapter<String> ap = new ArrayAdapter<>(getActivity(),
                    R.layout.sa_dlg_import_list_item, android.R.id.text1);
            for (String filename : filenames) {
                // Drops the last Util.fileExt(filename).length() characters, so a 9-character name
                // whose extension is 4 characters shows its first 5. Rows are added in array
                // order, so each row position equals an index into filenames.
                ap.add(filename.substring(0, filename.length() - Util.fileExt(filename).length()));
            }
            listView.setAdapter(ap);
            // Restores the selection that onSaveInstanceState or a click stored as a full file
            // name.
            String selected_filename = data.getString("arg.data.selected_filename");
            if (selected_filename != null) {
                // Searches from the end, so if names repeat, the last match is checked.
                for (int i = filenames.length - 1; i >= 0; --i) {
                    if (filenames[i].equals(selected_filename)) {
                        listView.setItemChecked(i, true);
                        break;
                    }
                }
            }
            mListView = listView;
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle data = getArguments().getBundle("arg.data");
        // Stores the full name, or null when nothing is checked, inside the data bundle that
        // onCreateView reads back.
        data.putString("arg.data.selected_filename", getSelectedFilename());
        outState.putBundle("arg.data", data);
    }

    //
    // View.OnClickListener
    //

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK is never disabled, so the filename passed on may be null when no row is checked.
        if (R.id.sa_include_btn_ok == id) {
            String filename = getSelectedFilename();
            Bundle data = getArguments().getBundle("arg.data");
            // Records the path and the choice in the data bundle as well, so the callback gets
            // them in both forms.
            data.putString("arg.path", getArguments().getString("arg.path"));
            data.putString("arg.data.selected_filename", filename);
            mCallback.onImportDataDialogFragmentOkClicked(getDialog(), getArguments().getString("arg.path"), filename, data);
        } else if (R.id.sa_dlg_import_select_folder_btn == id) {
            Bundle data = getArguments().getBundle("arg.data");
            // Carries the current choice through the folder round trip.
            data.putString("arg.data.selected_filename", getSelectedFilename());
            mCallback.onImportDataDialogFragmentSelectFolderClicked(getDialog(), getArguments().getString("arg.path"), data);
        } else {
            // Only Cancel reaches here; OK and select-folder leave dismissing to the callback.
            dismissAllowingStateLoss();
        }
    }

    private String getSelectedFilename() {
        String[] filenames = getArguments().getStringArray("arg.filenames");
        // -1 stands for no selection when there is no list; getCheckedItemPosition also returns -1
        // when nothing is checked.
        int selected = -1;
        if (mListView != null) {
            selected = mListView.getCheckedItemPosition();
        }

        String filename = null;
        // Checks the range so that a position outside the array gives null instead of an
        // exception.
        if (selected >= 0 && filenames != null && selected < filenames.length) {
            filename = filenames[selected];
        }
        return filename;
    }

    //==============================================================================================
    // Callback
    //==============================================================================================

    public interface OnImportDataDialogFragmentCallback {
        void onImportDataDialogFragmentOkClicked(Dialog dialog, String path, String filename, Bundle data);

        void onImportDataDialogFragmentSelectFolderClicked(Dialog dialog, String path, Bundle data);
    }

    //==============================================================================================
    // Models
    //==============================================================================================

    public static class Model implements FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback {
        private androidx.fragment.app.FragmentManager manager;

        public Model(FragmentManager manager) {
            this.manager = manager;
        }

        @Override
        public boolean onFolderSelectDialogFragmentOk(String abs_path, String who, Bundle who_args, DialogFragment dialog) {
            // Stores the chosen folder so that a later cancel reopens the dialog at it.
            AppSettings.ExportImport.putFolder(abs_path);
            // The flag is true only when the bundle's "arg.data.import_action" equals "import"; a
            // null bundle gives false. It picks which files Util lists.
            boolean importAction = who_args != null && "import".equals(who_args.getString("arg.data.import_action"));
            File folder = new File(abs_path);
            DialogFragment dlg = ImportDataDialogFragment.newInstance(abs_path,
                    Util.listBackupExportFilenames(folder, importAction), who_args);
            dlg.show(manager, "dlg.import");
            return true;
        }

        @Override
        public boolean onFolderSelectDialogFragmentCancel(String abs_path, String who, Bundle who_args, DialogFragment dialog) {
            // Ignores the passed path and re-lists the last folder stored in AppSettings.
            abs_path = AppSettings.ExportImport.getFolder();
            boolean importAction = who_args != null && "import".equals(who_args.getString("arg.data.import_action"));
            File folder = new File(abs_path);
            DialogFragment dlg = ImportDataDialogFragment.newInstance(abs_path,
                    Util.listBackupExportFilenames(folder, importAction), who_args);
            dlg.show(manager, "dlg.import");
            return true;
        }
    }
}
