/*
 * Runs a directory browser dialog on top of FolderAdapter, sized as a percentage of the screen.
 * The user can tap a child folder to enter it, tap the parent row to go up, or type a path into
 * the current-path field and press Done. Every one of these routes sets the adapter's directory
 * and then refreshes the path text and the parent row. The arguments hold the start path plus a
 * caller tag and bundle, which are passed back unchanged through
 * OnFolderSelectDialogFragmentCallback; the host activity must implement it. OK reports the
 * current directory and either cancel route reports the start path. Where "/" cannot be listed,
 * external storage is used instead.
 */
package com.cyvevo.bookstall.simpleandroid.settings.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.simpleandroid.folder.FolderAdapter;
import com.cyvevo.settings.MountPoint;

import java.io.File;

public class FolderSelectDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {
    /**
     * Taken from the host activity in onAttach.
     */
    private OnFolderSelectDialogFragmentCallback mCallback;
    /**
     * Holds the current directory; it is the only record of where browsing stands and is what
     * onSaveInstanceState stores.
     */
    private FolderAdapter mDirAdapter;
    private ListView mDirListView;

    private TextView mCurrentTextView;
    private View mParrentLayout;
    private View mParrentLayoutDivider;

    //==============================================================================================
    // factory method
    //==============================================================================================

    public static FolderSelectDialogFragment newInstance(String abs_path, String who, Bundle who_args) {
        FolderSelectDialogFragment instance = new FolderSelectDialogFragment();
        Bundle args = new Bundle();
        // The start path; the same key holds the current directory in saved state.
        args.putString("arg.filepath", abs_path);
        args.putString("arg.who", who);
        args.putBundle("arg.data", who_args);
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
        mCallback = (OnFolderSelectDialogFragmentCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Cyvevo_Theme_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sa_dlg_folder_select, null);

        TextView tv;
        tv = (TextView) view.findViewById(R.id.sa_include_dlg_title);
        tv.setText(R.string.dlg_folder_select_title);

        // Saved state wins, so after recreation browsing resumes at the directory reached, not at
        // the start. A null path makes new File throw NullPointerException.
        String abs_path = (savedInstanceState != null) ? savedInstanceState.getString("arg.filepath") : getArguments().getString("arg.filepath");
        mDirAdapter = new FolderAdapter(getActivity(), new File(abs_path));
        mDirAdapter.update();

        mDirListView = (ListView) view.findViewById(android.R.id.list);
        mDirListView.setAdapter(mDirAdapter);
        mDirListView.setOnItemClickListener(mOnItemClickListener);

        // The path field sits inside the included current-path layout; the editor listener turns
        // Done into navigation.
        mCurrentTextView = (TextView) view.findViewById(R.id.sa_dlg_folder_select_current).findViewById(android.R.id.text1);
        mCurrentTextView.clearFocus();
        mCurrentTextView.setOnEditorActionListener(this);
        // Needs mDirAdapter to be created first, since it reads the current directory from it.
        updateCurrentView();

        mParrentLayout = view.findViewById(R.id.sa_dlg_folder_select_parrent);
        mParrentLayout.setOnClickListener(mOnParrentClickListener);
        mParrentLayout.setClickable(true);
        mParrentLayoutDivider = view.findViewById(R.id.sa_dlg_folder_select_parrent_deliver);
        // Hides or shows the parent row according to whether the starting directory has a parent.
        updateParrentView();

        // Both buttons share one listener that switches on the view id.
        view.findViewById(R.id.sa_include_btn_ok).setOnClickListener(mOnButtonClickListener);
        view.findViewById(R.id.sa_include_btn_cancel).setOnClickListener(mOnButtonClickListener);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the directory reached, which onCreateView prefers over the argument on recreation.
        outState.putString("arg.filepath", mDirAdapter.getCurrentDir().getAbsolutePath());
        super.onSaveInstanceState(outState);
    }

    private void setWindowLayoutParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Multiplying before dividing keeps integer precision: for a 1080-pixel-wide screen and a
        // resource value of 90, this gives 1080*90/100 = 972 pixels.
        int width = dm.widthPixels * getResources().getInteger(R.integer.sa_scan_dialog_width) / 100;
        int height = dm.heightPixels * getResources().getInteger(R.integer.sa_scan_dialog_height) / 100;
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current attributes so that only the width and height change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = width;
        layoutParams.height = height;
        window.setAttributes(layoutParams);
    }

    private void updateCurrentView() {
        File currentDir = mDirAdapter.getCurrentDir();
        String folderName = (currentDir != null) ? currentDir.getName() : null;
        // Shows "/" when the adapter has no current directory, with mount points shown under their
        // aliases.
        String title = MountPoint.getAlias((currentDir != null) ? currentDir.getAbsolutePath() : "/");
        mCurrentTextView.setText(title);
        if (mCurrentTextView instanceof EditText) {
            EditText edit = (EditText) mCurrentTextView;
            // set cursor at end of line
            edit.setSelection(title.length(), title.length());
        }
    }

    private void updateParrentView() {
        // The divider and the parent row are always shown or hidden together.
        if (mDirAdapter.hasParrentDir()) {
            mParrentLayoutDivider.setVisibility(View.VISIBLE);
            mParrentLayout.setVisibility(View.VISIBLE);
        } else {
            mParrentLayoutDivider.setVisibility(View.GONE);
            mParrentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on resume because the dialog window exists by then.
        setWindowLayoutParams();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the sizes from the new display metrics when a configuration change does not
        // recreate the fragment.
        setWindowLayoutParams();
    }

    /**
     * Runs on back press or an outside touch. It reports the original argument path, not the
     * directory reached, and ignores the callback's return value. The Cancel button dismisses
     * instead of cancelling, so this does not run a second time for it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Bundle args = getArguments();
        String abs_path = args.getString("arg.filepath");
        mCallback.onFolderSelectDialogFragmentCancel(abs_path, args.getString("arg.who"), args.getBundle("arg.data"), this);
    }

    //
    // TextView.OnEditorActionListener
    //

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Done is handled; returning false for other actions leaves them to the default
        // handling.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            CharSequence quote = v.getText();
            if (TextUtils.isEmpty(quote)) {
                // An empty entry means the root.
                quote = "/";
            } else if (quote.charAt(0) != '/') {
                StringBuilder sb = new StringBuilder();
                // A relative entry is made absolute, so "sdcard/Books" becomes "/sdcard/Books".
                sb.append('/').append(quote);
                quote = sb;
            }
            File dir = new File(quote.toString());
            // Climbs to the nearest existing directory: if "/sdcard/Books/x" is missing or is a
            // file but "/sdcard/Books" exists, browsing lands there.
            while (dir != null && (!dir.exists() || !dir.isDirectory()))
                dir = dir.getParentFile();
            // Guards against the climb running past the top without finding a directory.
            if (dir == null)
                dir = new File("/");
            v.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard after navigating.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            // Where the root exists but listing it returns null, browsing moves to external
            // storage instead.
            if (dir.getPath().equals("/") && dir.listFiles() == null) {
                // root is not listable: fall back to external storage
                dir = new File(Environment.getExternalStorageDirectory().getPath());
            }
            mDirAdapter.setCurrentDir(dir);
            updateCurrentView();
            updateParrentView();
            return true;
        }
        return false;
    }

    //==============================================================================================
    // OnClickListener
    //==============================================================================================

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Adapter items are Files, and tapping one enters that folder.
            File dir = (File) mDirAdapter.getItem(position);
            {
                mDirAdapter.setCurrentDir(dir);
                updateCurrentView();
                updateParrentView();
            }
        }
    };

    private View.OnClickListener mOnParrentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The parent row is clickable only while visible, and updateParrentView shows it only
            // while the adapter reports a parent.
            File dir = mDirAdapter.getParrentDir();

            if (dir.getPath().equals("/") && dir.listFiles() == null) {
                // root is not listable: fall back to external storage
                dir = new File(Environment.getExternalStorageDirectory().getPath());
            }

            mDirAdapter.setCurrentDir(dir);
            updateCurrentView();
            updateParrentView();
        }
    };

    private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Defaults to dismissing; if the callback returns false the dialog stays open.
            boolean dismiss = true;
            int id = v.getId();
            Bundle args = getArguments();
            if (R.id.sa_include_btn_cancel == id) {
                // Cancel reports the start argument path, like onCancel, not the directory
                // reached.
                String parrent = args.getString("arg.filepath");
                dismiss = mCallback.onFolderSelectDialogFragmentCancel(parrent, args.getString("arg.who"), args.getBundle("arg.data"), FolderSelectDialogFragment.this);
            } else if (R.id.sa_include_btn_ok == id) {
                File currentDir = mDirAdapter.getCurrentDir();

                if (currentDir == null)
                    currentDir = new File("/");

                // The same fallback as in navigation, so OK never reports an unlistable root.
                if (currentDir.getPath().equals("/") && currentDir.listFiles() == null) {
                    // root is not listable: fall back to external storage
                    currentDir = new File(Environment.getExternalStorageDirectory().getPath());
                }

                String abs_path = currentDir.getAbsolutePath();
                // Reports the absolute path of the directory reached, together with the caller's
                // tag and bundle.
                dismiss = mCallback.onFolderSelectDialogFragmentOk(abs_path, args.getString("arg.who"), args.getBundle("arg.data"), FolderSelectDialogFragment.this);
            }
            if (dismiss)
                dismissAllowingStateLoss();
        }
    };

    //==============================================================================================
    // Callback
    //==============================================================================================

    public interface OnFolderSelectDialogFragmentCallback {
        /**
         * Returns true to let the dialog dismiss itself.
         */
        boolean onFolderSelectDialogFragmentOk(String abs_path, String who, Bundle who_args, DialogFragment dialog);

        boolean onFolderSelectDialogFragmentCancel(String abs_path, String who, Bundle who_args, DialogFragment dialog);
    }
}
