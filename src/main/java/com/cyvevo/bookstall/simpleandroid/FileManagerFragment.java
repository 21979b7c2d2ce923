/*
 * Shows a browsable list of folders and supported files, keeping a back stack of visited folders
 * and the current folder in both saved instance state and activity preferences. Every folder
 * change goes through the adapter's openFolder, whose callback updates the back stack, the current
 * path, the up menu item and the path field. A dropdown offers readable mount points as roots, and
 * typed paths open directly. A long press starts an action mode that rebuilds the list as
 * checkable, and deleting checked items shows an undo panel whose dismissal decides whether the
 * files are removed.
 */
package com.cyvevo.bookstall.simpleandroid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.ListFragment;

import com.cyvevo.books.GA_TrackerCommands;
import com.cyvevo.books.GA_TrackerName;
import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookstall.R;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.util.FileUtils;
import com.cyvevo.util.Utils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FileManagerFragment extends ListFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Activity-private preferences; the "currentFolder" key reopens the last folder when there is
     * no saved instance state.
     */
    private SharedPreferences mPrefs;

    private EditText mRootsView;
    private ListPopupWindow mRootsDropdown;

    /**
     * Folders to return to on back, newest last; filled and popped only inside the folder-opened
     * callback.
     */
    private ArrayDeque<String> mBackStack;
    private String mCurrentPath = "";
    private String[] mSupportedExtensions;
    private FileManagerAdapter mAdapter;

    /**
     * Null until the options menu is created, so callers must check it before use.
     */
    MenuItem folderUpMenuItem;

    /**
     * Runs after the adapter opens any folder, from back, up, home, a root, a typed path or an
     * item tap.
     */
    private FileManagerAdapter.OnFolderOperationCallback mFolderOperationCallback = new FileManagerAdapter
            .OnFolderOperationCallback() {

        @Override
        public void onFolderOpened(String path) {
            if (path == null || path.length() == 0) {
                return;
            }
            // Opening the newest back-stack entry counts as going back, so it is popped. For
            // example, at /a opening /a/b pushes /a; backClick then opens /a, which matches the
            // last entry and empties the stack again.
            if (path.equals(mBackStack.peekLast())) {
                mBackStack.removeLast();
            }
            else if (mCurrentPath.length() > 0 && !mCurrentPath.equals(path) && !mCurrentPath
                    .equals(mBackStack.peekLast())) {
                mBackStack.addLast(mCurrentPath);
            }
            if (!mCurrentPath.equals(path)) {
                mPrefs.edit().putString("currentFolder", path)
                      .apply();
                mCurrentPath = path;
            }
            // The up item is disabled at a filesystem root, where getParent returns null.
            String parentSdcardPath = new File(path).getParent();
            if (folderUpMenuItem != null) {
                folderUpMenuItem.setEnabled(parentSdcardPath != null);
            }
            mRootsView.setText(mCurrentPath);
            mRootsView.clearFocus();
        }

    };

    /**
     * Paths picked for deletion; set between the delete action and the undo panel's dismissal, and
     * passed to openFolder by setAdapter.
     */
    private ArrayList<String> mDeleteFileList;

    public static FileManagerFragment newInstance(Bundle args) {
        FileManagerFragment fragment = new FileManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);

        // Restoring from the bundle comes first; the preference is read only if the bundle gave no
        // usable path.
        if (savedInstanceState != null) {
            ArrayList<String> list = savedInstanceState.getStringArrayList("folder_back_stack");
            if (list != null) {
                mBackStack = new ArrayDeque<String>(list);
            }
            mCurrentPath = savedInstanceState.getString("folder_current");
        }
        if (mBackStack == null) {
            mBackStack = new ArrayDeque<String>();
        }

        // TextUtils.isEmpty also covers the null that getString returns when the key is absent.
        if (TextUtils.isEmpty(mCurrentPath)) {
            mCurrentPath = mPrefs.getString("currentFolder", "");
        }

        initSupportedExtensions();
        setHasOptionsMenu(true);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("folder_back_stack", new ArrayList<>(mBackStack));
        outState.putString("folder_current", mCurrentPath);
    }

    /**
     * Builds dotted extensions from the global list and appends ".acsm" and ".zip"; with two
     * global entries the array has four, indices 2 and 3 holding the extras.
     */
    private void initSupportedExtensions() {
        final String supportedExt[] = GlobalUtils.getSupportedExtentions();
        mSupportedExtensions = new String[supportedExt.length + 2];
        for (int i = supportedExt.length - 1; i >= 0; --i) {
            mSupportedExtensions[i] = "." + supportedExt[i];
        }
        mSupportedExtensions[supportedExt.length] = ".acsm";
        mSupportedExtensions[supportedExt.length + 1] = ".zip";
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sa_file_mngr_fragment, container, false);
        mRootsView = (EditText) root.findViewById(R.id.sa_file_mngr_roots);
        root.findViewById(R.id.drop_down_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mRootsDropdown.show();
            }
        });
        // Enter in the path field hides the keyboard and opens the typed path, unless a selection
        // is in progress.
        mRootsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mRootsDropdown.dismiss();
                InputMethodManager manager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (mActionMode == null) {
                    mAdapter.openFolder(v.getText().toString(), null);
                }
                return true;
            }
        });

        mRootsDropdown = new ListPopupWindow(getActivity());
        // Only mount points that exist, are directories and list at least one entry become roots;
        // any exception while checking skips that mount point.
        Set<File> mountPoints = AppSettings.Scanner.getCustomMountPoints();
        mountPoints.addAll(AppSettings.Scanner.getSystemMountPoints());
        ArrayList<File> rootsList = new ArrayList<>();
        for (File path : mountPoints) {
            try {
                if (!path.exists() || !path.isDirectory()) {
                    continue;
                }
                File list[] = path.listFiles();
                if (list == null || list.length == 0) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            rootsList.add(path);
        }
        mRootsDropdown.setAdapter(new ArrayAdapter<File>(getActivity(),
                android.R.layout.simple_list_item_1, rootsList));
        mRootsDropdown.setAnchorView(mRootsView);
        mRootsDropdown.setModal(true);
        mRootsDropdown.setOnItemClickListener(this);
        // Items are File objects, so toString yields their path.
        mRootsDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> list, View item, int i, long id) {
                mRootsDropdown.dismiss();
                if (mActionMode == null) {
                    String path = list.getAdapter().getItem(i).toString();
                    mAdapter.openFolder(path, null);
                }
            }
        });
        return root;
    }

    /**
     * The list view exists only now, so listeners and the first adapter are set here.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().invalidateOptionsMenu();
        getListView().setOnItemLongClickListener(this);
        getListView().setOnItemClickListener(this);
        setAdapter();
    }

    /**
     * Recreates the adapter rather than updating it, so the checkable flag follows the current
     * action mode; skipped once the view is gone.
     */
    void setAdapter() {
        if (getView() == null) {
            return;
        }
        File path = new File(mCurrentPath);
        // A missing path, including the empty string, falls back to external storage.
        if (!path.exists()) {
            path = Environment.getExternalStorageDirectory();
        }
        mAdapter = new FileManagerAdapter(getActivity(), mActionMode != null, mSupportedExtensions,
                mFolderOperationCallback);
        // The list's scroll state is saved before the adapter swap and restored after, so
        // rebuilding does not jump to the top.
        Parcelable sState = getListView().onSaveInstanceState();
        setListAdapter(mAdapter);
        mAdapter.openFolder(path.getAbsolutePath(), mDeleteFileList);
        getListView().onRestoreInstanceState(sState);
        mRootsView.setEnabled(mActionMode == null);
    }

    /**
     * mActionMode must be set before setAdapter so the rebuilt adapter is checkable; the pressed
     * item is then toggled. Archives never enter selection, and returning true consumes the long
     * press.
     */
    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mActionMode == null && !mAdapter.isArchive()) {
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
            setAdapter();
            performItemClick(position);
        }
        return true;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        performItemClick(position);
    }

    /**
     * In selection mode a tap toggles the item; unchecking the last one finishes the mode, which
     * rebuilds a normal list.
     */
    private void performItemClick(int position) {
        if (mActionMode != null) {
            mAdapter.toggleItemChecked(position);
            int count = mAdapter.getCheckedItemCount();
            if (count == 0) {
                mActionMode.finish();
            }
            else {
                setActionModeTitle(mActionMode);
            }
        }
        else {
            FileManagerAdapter.Data data = mAdapter.getItem(position);
            // Archives open like folders; other entries with a path go to the ACSM handler or the
            // reader.
            if (data.role == FileManagerAdapter.Role.DIR || data.role == FileManagerAdapter.Role.ARCH) {
                mAdapter.openFolder(data.path, null);
            }
            else {
                String path = data.path;
                if (!TextUtils.isEmpty(path)) {
                    if ("ACSM".equalsIgnoreCase(data.ext)) {
                        openAcsm(path);
                    }
                    else {
                        Utils.launchReader(path, "folder", null);
                    }
                }
            }
        }
    }

    /**
     * The explicit component name resolves against this activity's package; any failure to start
     * is printed and ignored.
     */
    private void openAcsm(String path) {
        File f = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(getActivity(), "com.cyvevo.reader.StartActivity"));
        intent.setData(Uri.fromFile(f));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("launch.reader.from", "folder");
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the newest back-stack entry without removing it, since the folder callback pops it;
     * false means nothing was opened.
     */
    public boolean backClick() {
        if (mAdapter != null && !mBackStack.isEmpty()) {
            mAdapter.openFolder(mBackStack.peekLast(), null);
            return true;
        }
        return false;
    }

    /**
     * Does nothing at a root, where the parent is null.
     */
    public void upClick() {
        if (mAdapter != null && !mCurrentPath.isEmpty()) {
            String sdcardPath = new File(mCurrentPath).getParent();
            if (sdcardPath != null && !sdcardPath.isEmpty()) {
                mAdapter.openFolder(sdcardPath, null);
            }
        }
    }

    /**
     * A count of zero gives a null title.
     */
    private void setActionModeTitle(ActionMode mode) {
        int count = mAdapter.getCheckedItemCount();
        String title = count > 0 ? getString(R.string.items_selected, count) : null;
        mode.setTitle(title);
    }

    @Override public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_folders, menu);
        folderUpMenuItem = menu.findItem(R.id.menu_folder_up);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sdcard_home) {
            if (mAdapter != null) {
                mAdapter.openFolder(Environment.getExternalStorageDirectory().getAbsolutePath(), null);
            }
            return true;
        } else if (item.getItemId() == R.id.menu_folder_up) {
            upClick();
            return true;
        }
        return false;
    }

    private ActionMode mActionMode;
    private PopupWindow mUndoPopup;

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        private boolean mUndoClicked;

        // Runs when the mode starts, before the pressed item is toggled, so the title is set again
        // after the first toggle.
        @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.sa_menu_file_mngr_context, menu);
            setActionModeTitle(mode);
            // setStatusBarColor exists only from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color
                        .primaryDarkColorActionMode));
            }
            return true;
        }

        // Clears any stale pending-delete list whenever the mode is prepared.
        @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mDeleteFileList = null;
            return true;
        }

        @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_delete) {
                // An empty selection skips the undo panel, and the mode still finishes below.
                ArrayList<String> list = mAdapter.getCheckedItemList();
                if (!list.isEmpty()) {
                    mDeleteFileList = list;
                    View ll = getActivity().getLayoutInflater().inflate(R.layout.sa_file_mngr_undo_panel, null);
                    TextView tv = (TextView) ll.findViewById(android.R.id.text1);
                    int size = list.size();
                    tv.setText(getString(R.string.items_deleted, size));
                    ll.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (mUndoPopup != null) {
                                // Flags the dismissal as an undo so the dismiss listener skips
                                // deleting.
                                mUndoClicked = true;
                                mUndoPopup.dismiss();
                                mUndoPopup = null;
                            }
                        }
                    });

                    mUndoPopup = new PopupWindow(ll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT);
                    // A background drawable is set so that touches outside the popup dismiss it.
                    mUndoPopup.setOutsideTouchable(true);
                    mUndoPopup.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));
                    // files are only deleted once the undo panel goes away without the undo button
                    mUndoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override public void onDismiss() {
                            // Dismissing after the undo button resets the flag and rebuilds the
                            // list; any other dismissal, such as a touch outside the panel, goes on
                            // to delete the files.
                            if (mUndoClicked) {
                                mUndoClicked = false;
                                mDeleteFileList = null;
                                setAdapter();
                            }
                            else {

                                GA_TrackerCommands.buttonPress(GA_TrackerName.Library_DeleteBooks);
                                FileUtils.deletePaths(mAdapter.getDeleteFileList(), getActivity(), new FileUtils
                                        .DeleteCallback() {
                                    // Counts both lists; with 3 deleted and 1 failed the message
                                    // gets 3 and 4. The list is rebuilt whether or not anything
                                    // was removed.
                                    @Override public void onDeleteResult(List<File> deletedList, List<File> failList) {
                                        if (deletedList != null && deletedList.size() > 0) {
                                            // The book scanner service is relaunched only when at
                                            // least one file is gone.
                                            GlobalUtils.relaunchBookscannerServiceForce(GlobalUtils.getApplication());

                                            String titleToast = getString(R.string.deleted_files, deletedList.size(),
                                                    deletedList.size() + failList.size());
                                            Toast.makeText(getActivity(), titleToast, Toast.LENGTH_SHORT).show();
                                        }
                                        setAdapter();
                                    }
                                });
                            }
                            mDeleteFileList = null;
                        }
                    });
                    mUndoPopup.showAtLocation(mRootsView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
            // Every action item ends the mode; onDestroyActionMode then rebuilds the list while
            // mDeleteFileList is still set.
            mode.finish();
            return true;
        }

        @Override public void onDestroyActionMode(ActionMode mode) {
            // Cleared before setAdapter so the rebuilt list is no longer checkable and the path
            // field is enabled again.
            mActionMode = null;
            setAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.foldersPrimaryDarkColor));
            }

        }
    };

}
