/*
 * Shows a browsable list of folders and lets the user set each folder's scan type (SCAN, BOOK or
 * SKIP). DirectoryAdapter holds the current directory. A null current directory means the root
 * list, which holds the existing custom and system mount points plus an "add folder" footer.
 * Tapping a row opens it, the ".." row moves up, and tapping a row's state icon advances its type
 * in ScanDirectoryPreference, whose change listener redraws the list. The current path is saved
 * into the arguments bundle in onDestroyView and read back in onCreateView. The nested Model
 * handles the folder picker's result and then reopens the scan directory dialog.
 */
package com.cyvevo.bookshelf.ui.settings.scan;

import com.cyvevo.bookstall.simpleandroid.scan.ScanDirectoryPreferenceManager;
import com.cyvevo.bookstall.simpleandroid.FileComparator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.scanpreference.IScanDirectoryPreferenceChangeListener;
import com.cyvevo.books.scanpreference.ScanDirectoryPreference;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.FolderSelectDialogFragment;
import com.pelrira.core.system.scanner.ScanType;
import com.pelrira.core.system.storage.MountPoints;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.koin.java.KoinJavaComponent;

public class ScanFolderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ScanDirectoryPreferenceManager mPreferenceManager;
    private ListView mList;
    private DirectoryAdapter mAdapter;
    private TextView mParentText;
    private View mParentDirView;
    private View mCurentDirView;
    private View mCurentDirDividerView;
    private View mAddRootFooterView;


    /**
     * An empty Bundle is set so that onCreateView and onDestroyView can read and write
     * "state.start.file" without checking getArguments for null.
     */
    public static ScanFolderFragment newInstance() {
        ScanFolderFragment f = new ScanFolderFragment();
        f.setArguments(new Bundle());
        return f;
    }


    /**
     * Any change to a scan preference redraws the header and the rows, so the icons stay in step
     * with the stored types.
     */
    private IScanDirectoryPreferenceChangeListener mPreferenceChangeListener = new IScanDirectoryPreferenceChangeListener() {
        @Override
        public void onScanDirectoryPreferenceChanged(final File directory, ScanType type) {
            notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = ScanDirectoryPreferenceManager.instance();
        // Registered here and unregistered in onDetach, so the listener lasts as long as the
        // fragment instance, not just its views.
        mPreferenceManager.getScanDirectoryPreference().registerScanDirectoryPreferenceChangeListener(mPreferenceChangeListener);

    }

    @Override
    public void onDetach() {
        mPreferenceManager.getScanDirectoryPreference().unregisterScanDirectoryPreferenceChangeListener(mPreferenceChangeListener);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        File startDir = null;
        // A missing or empty value leaves startDir null, which makes the adapter open on the root
        // list.
        String value = bundle.getString("state.start.file");
        if (!TextUtils.isEmpty(value)) {
            startDir = new File(value);
        }
        View v = inflater.inflate(R.layout.sa_dlg_scan_folder, null);
        mParentDirView = v.findViewById(R.id.sa_parent_dir);
        mParentDirView.setBackgroundResource(R.drawable.base_selector);
        mParentDirView.setOnClickListener(this);
        ((ImageView) mParentDirView.findViewById(android.R.id.icon)).setImageResource(R.drawable.ic_app_back_black);
        // The ".." row has no scan type, so its state icon is hidden but keeps its space so the
        // titles line up with the other rows.
        mParentDirView.findViewById(R.id.state).setVisibility(View.INVISIBLE);
        mParentText = (TextView) mParentDirView.findViewById(android.R.id.title);
        mCurentDirView = v.findViewById(R.id.sa_curent_dir);
        mCurentDirDividerView = v.findViewById(R.id.sa_curent_dir_divider);
        TextView title = (TextView) mCurentDirView.findViewById(android.R.id.title);
        title.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        title.setSingleLine();
        // Ellipsizing at the start keeps the end of a long absolute path visible, which is the
        // part that tells folders apart.
        title.setEllipsize(TextUtils.TruncateAt.START);
        ImageView icon = (ImageView) mCurentDirView.findViewById(android.R.id.icon);
        icon.setImageResource(R.drawable.sa_folder_dark);
        ImageView state = (ImageView) mCurentDirView.findViewById(R.id.state);
        // The header row's state icon shares the list's cycle listener, so the folder being
        // browsed can change its own type too.
        state.setOnClickListener(mOnListStateChangeListener);
        mCurentDirView.setTag(new ViewHolder(title, icon, state));
        mList = (ListView) v.findViewById(android.R.id.list);
        mAddRootFooterView = inflater.inflate(R.layout.sa_dlg_scan_dir_list_item, null);
        ((TextView) mAddRootFooterView.findViewById(android.R.id.title)).setText(R.string.dlg_scandir_add_dir);
        ((ImageView) mAddRootFooterView.findViewById(android.R.id.icon)).setImageResource(R.drawable.sa_ic_folder_add);
        mAddRootFooterView.findViewById(R.id.state).setVisibility(View.GONE);
        // The footer sits at position getCount(), just after the directory rows, and onItemClick
        // uses that to tell it apart.
        mList.addFooterView(mAddRootFooterView);
        mAdapter = new DirectoryAdapter();
        mList.setAdapter(mAdapter);
        // setCurentDir fills the rows and also updates the parent row and header, so it must run
        // after those views are found above.
        mAdapter.setCurentDir(startDir);
        mList.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        // At the root the path stays null, so the next onCreateView starts at the root list again.
        String path = null;
        if (mAdapter != null && mAdapter.getCurentDir() != null) {
            path = mAdapter.getCurentDir().getAbsolutePath();
        }
        getArguments().putString("state.start.file", path);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sa_parent_dir) {
            if (mAdapter != null) {
                // Moving up asks the mount points for the parent; if it gives null,
                // setCurentDir(null) shows the root list.
                mAdapter.setCurentDir(mAdapter.getParentDir());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Positions below getCount() are directory rows; the position equal to getCount() is the
        // footer. For example, with 3 folders, positions 0 to 2 are folders and 3 is "add folder".
        if (position < mAdapter.getCount()) {
            if (!(v.getTag() instanceof ViewHolder)) {
                mAdapter.setCurentDir(mAdapter.getItemByPosition(position));
            } else {
                ViewHolder vh = (ViewHolder) v.getTag();
                // Only folders with at least one readable subfolder are opened, so tapping a leaf
                // folder does nothing.
                if (vh.hasSubDirs())
                    mAdapter.setCurentDir(vh.dir);
            }
        } else  {
            // The footer opens a folder picker that starts at external storage. The scan directory
            // dialog is then dismissed, and Model's callbacks show it again after a pick or a
            // cancel.
            FolderSelectDialogFragment.newInstance(Environment.getExternalStorageDirectory().getAbsolutePath(), "frag.scan_folder", null)
                    .show(getActivity().getSupportFragmentManager(), "dlg.folder_select");

            for (final Fragment fragment: getActivity().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ScanDirectoryDialog) {
                    ((ScanDirectoryDialog) fragment).dismissAllowingStateLoss();
                }
            }

        }
    }

    /**
     * Inside a folder, only the rows are redrawn. At the root, setCurentDir(null) rebuilds the
     * list, because the set of mount points may have changed.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            setCurentView();
            File file = mAdapter.getCurentDir();
            if (file != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setCurentDir(file);
            }
        }
    }

    /**
     * The ".." row is shown whenever a folder is open, even when it has no parent, so a mount
     * point can go back to the root list. It is hidden only at the root.
     */
    private void setParentView() {
        if (null != mAdapter) {
            File file = mAdapter.getParentDir();
            mParentText.setText(".."); //$NON-NLS-1$
            if (file != null) {
                mParentDirView.setVisibility(View.VISIBLE);
                mParentDirView.setClickable(true);
            } else if (mAdapter.getCurentDir() != null){
                mParentDirView.setVisibility(View.VISIBLE);
                mParentDirView.setClickable(true);
            } else {
                mParentDirView.setVisibility(View.GONE);
                mParentDirView.setClickable(false);
            }
        }
    }


    private void setCurentView() {
        if (null != mAdapter) {
            File curent = mAdapter.getCurentDir();
            ViewHolder vh = (ViewHolder) mCurentDirView.getTag();
            // fullPath is true, so the header shows the alias of the absolute path rather than
            // just the folder name.
            vh.setDir(curent, true);
            if (curent != null) {
                mCurentDirView.setVisibility(View.VISIBLE);
                mCurentDirDividerView.setVisibility(View.VISIBLE);
            } else {
                mCurentDirView.setVisibility(View.GONE);
                mCurentDirDividerView.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Returns an empty string for a null directory; otherwise it returns the mount point alias of
     * the absolute path or of the bare name.
     */
    private static String getFolderTitle(final File dir, boolean fullPath) {
        StringBuilder sb = new StringBuilder();
        if (null != dir) {
            sb.append(((MountPoints) KoinJavaComponent.get(MountPoints.class)).getAlias(fullPath ? dir.getAbsolutePath() : dir.getName()));
        }
        return sb.toString();
    }

    /**
     * dirs holds the rows shown; curDir null means those rows are the mount point roots.
     */
    private class DirectoryAdapter extends BaseAdapter {
        private File[] dirs;
        private File curDir;
        private final MountPoints mountPoints = KoinJavaComponent.get(MountPoints.class);

        public int getCount() {
            return (dirs != null ? dirs.length : 0);
        }

        public Object getItem(int position) {
            return getItemByPosition(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder vh;
            if (convertView != null && (convertView.getTag() instanceof ViewHolder)) {
                v = convertView;
                vh = (ViewHolder) convertView.getTag();
            } else {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.sa_dlg_scan_dir_list_item, parent, false);
                TextView title = (TextView) v.findViewById(android.R.id.title);
                ImageView icon = (ImageView) v.findViewById(android.R.id.icon);
                ImageView state = (ImageView) v.findViewById(R.id.state);
                vh = new ViewHolder(title, icon, state);
                vh.state.setOnClickListener(mOnListStateChangeListener);
                v.setTag(vh);
            }
            File dir = getItemByPosition(position);
            // Root rows show full paths, because mount points are best told apart by location;
            // rows inside a folder show names only.
            vh.setDir(dir, curDir == null);
            return v;
        }

        /**
         * Orders roots by File.compareTo but puts the external storage directory first. For
         * example, /mnt/usb and external storage sort with external storage first. Returning 0 for
         * equal files lets the TreeSet drop a mount point listed as both custom and system.
         */
        Comparator fileComparator = new java.util.Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compare((File) lhs, (File) rhs);
            }

            public int compare(File f1, File f2) {
                int res = f1.compareTo(f2);
                if (res == 0) {
                    return 0;
                } else if (f1.equals(Environment.getExternalStorageDirectory())) {
                    return -1;
                } else if (f2.equals(Environment.getExternalStorageDirectory())) {
                    return 1;
                }
                return res;
            }
        };


        void setCurentDir(File dir) {
            this.curDir = dir;
            if (curDir != null) {
                // listFiles gives null when the folder can't be listed; dirs stays null then, and
                // getCount returns 0.
                dirs = dir.listFiles(mDirectoryFilter);
                if (dirs != null)
                    Arrays.sort(dirs, new FileComparator());
                // Adding a mount point is offered only at the root list.
                mAddRootFooterView.setVisibility(View.GONE);
            } else {
                // Custom mount points are added before system ones, and mount points that don't
                // exist on disk are skipped.
                final Set<File> roots = new TreeSet<File>(fileComparator);
                for (final File file: mountPoints.customMountPoints()) {
                    if (file.exists()) roots.add(file);
                }
                for (final File file: mountPoints.systemMountPoints()) {
                    if (file.exists()) roots.add(file);
                }
                dirs = roots.toArray(new File[roots.size()]);
                ((TextView) mAddRootFooterView.findViewById(android.R.id.title)).setText(R.string.dlg_scandir_add_dir);
                mAddRootFooterView.setVisibility(View.VISIBLE);
            }
            // The parent row and header are updated before BaseAdapter's notifyDataSetChanged
            // redraws the rows. That call resolves to the adapter's own inherited method, not the
            // fragment's.
            setParentView();
            setCurentView();
            notifyDataSetChanged();
        }

        File getCurentDir() {
            return curDir;
        }

        File getParentDir() {
            return mountPoints.getParent(curDir);
        }

        File getItemByPosition(final int pos) {
            // Gives null for an out-of-range position or when there is no listing, so a click on
            // such a position opens the root list.
            if (null == dirs || pos < 0 || pos >= dirs.length) return null;
            return dirs[pos];
        }
    }

    /**
     * Pairs a row's views with its directory. The state icon is tagged with the holder so the
     * shared click listener can find the directory.
     */
    private static class ViewHolder {
        final TextView title;
        final ImageView icon;
        final ImageView state;
        File dir;

        public ViewHolder(TextView title, ImageView icon, ImageView state) {
            this.title = title;
            this.icon = icon;
            this.state = state;
            this.state.setTag(this);
        }

        /**
         * Stops at the first readable subfolder. Returns false when the folder is null or can't be
         * listed.
         */
        private boolean hasSubDirs() {
            if (dir == null)
                return false;

            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory() && files[i].canRead()) {
                        return true;
                    }
                }
            }

            return false;
        }

        public void setDir(File dir, boolean fullPath) {
            this.dir = dir;
            title.setText(getFolderTitle(dir, fullPath));

            ScanDirectoryPreferenceManager p = ScanDirectoryPreferenceManager.instance();
            ScanType st = p.getScanDirectoryPreference().getScanType(dir);
            // A folder with no explicit type is drawn dimmed (alpha 180 of 255) with the type it
            // would be shown as; an explicit type is drawn fully opaque.
            if (st == null) {
                state.setAlpha(180);
                st = p.getScanDirectoryPreference().getShowType(dir);
            } else {
                state.setAlpha(255);
            }
            // Any type other than SCAN or BOOK, including null, shows the skip icon.
            if (st == ScanType.SCAN) {
                state.setImageResource(R.drawable.sa_folder_scan);
            } else if (st == ScanType.BOOK) {
                state.setImageResource(R.drawable.sa_folder_book);
            } else {
                state.setImageResource(R.drawable.sa_folder_skip);
            }
            if (hasSubDirs()) {
                icon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the
                // folder has subfolders.
                icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Advances the shown type one step: SKIP to SCAN, SCAN to BOOK, BOOK to SKIP. A null shown
     * type counts as SKIP, so the first tap gives SCAN. The new type is always written as an
     * explicit entry.
     */
    private View.OnClickListener mOnListStateChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if ((v.getTag() instanceof ViewHolder)) {
                ViewHolder vh = (ViewHolder) v.getTag();
                ScanDirectoryPreference p = mPreferenceManager.getScanDirectoryPreference();
                ScanType st = p.getShowType(vh.dir);
                if (st == null ) {
                    st = ScanType.SKIP;
                }
                switch (st) {
                    case SCAN:
                        p.addDirectory(vh.dir, ScanType.BOOK);
                        break;

                    case SKIP:
                        p.addDirectory(vh.dir, ScanType.SCAN);
                        break;

                    case BOOK:
                        p.addDirectory(vh.dir, ScanType.SKIP);
                        break;
                }
            }
        }
    };

    /**
     * Keeps only directories, so plain files never appear in the list.
     */
    private FilenameFilter mDirectoryFilter = new FilenameFilter() {

        @Override
        public boolean accept(File dir, String filename) {
            File fl = new File(dir, filename);
            if (fl.isDirectory()) {
                return true;
            }
            return false;
        }
    };

    /**
     * Gets the folder picker's result and uses the fragment manager to show the scan directory
     * dialog again afterwards.
     */
    public static class Model implements FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback {

        private final FragmentManager fragmentManager;
        private final ScanDirectoryPreferenceManager preferenceManager;
        private final MountPoints mountPoints = KoinJavaComponent.get(MountPoints.class);

        public Model(final FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            this.preferenceManager = ScanDirectoryPreferenceManager.instance();
        }

        @Override
        public boolean onFolderSelectDialogFragmentOk(String path, String id, Bundle extra, DialogFragment dialogFragment) {

            final File dir = new File(path);
            // A non-null result is an error message; it is shown in a long toast along with the
            // chosen path, and nothing is stored.
            final String error = mountPoints.tryCustomMountPoint(dir);
            if (error != null) {
                path = GlobalUtils.getApplication().getString(R.string.dlg_scandir_add_dir_error, path, error);
                Toast.makeText(GlobalUtils.getApplication(), path, Toast.LENGTH_LONG).show();
            } else {
                final ScanDirectoryPreference scanDir = preferenceManager.getScanDirectoryPreference();
                if (mountPoints.customMountPoints().size() == 1) {
                    // if the first custom mountpoint then clearing all
                    for (final File toDelete: new ArrayList<File>(scanDir.getScanList().keySet())) {
                        scanDir.delDirectory(toDelete);
                    }
                }

                try {
                    // The canonical file resolves "." and ".." parts so the stored key matches
                    // listed folders. If it throws, the folder is not added, but the dialog is
                    // still reopened.
                    scanDir.addDirectory(dir.getCanonicalFile(), ScanType.SCAN);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // The scan directory dialog is reopened whether or not the folder was added, so the
            // user always returns to the list.
            ScanDirectoryDialog.newInstance(0).show(fragmentManager,  "dlg.scan_directory");
            return true;
        }

        @Override
        public boolean onFolderSelectDialogFragmentCancel(String path, String id, Bundle extra, DialogFragment dialogFragment) {
            // Cancelling also brings the user back to the scan directory dialog that was dismissed
            // when the picker opened.
            ScanDirectoryDialog.newInstance(0).show(fragmentManager,  "dlg.scan_directory");
            return true;
        }

    }
}
