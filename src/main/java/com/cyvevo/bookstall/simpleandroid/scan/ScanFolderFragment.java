/*
 * Lets the user browse directories and set a scan type for each one. The root level lists the
 * existing custom and system mount points. Tapping a row with readable subfolders descends into
 * it, the '..' row climbs back through ScanDirectoryPreference.getParent, and the header row shows
 * the current folder. Tapping a state icon writes a new ScanType to the shared
 * ScanDirectoryPreference, whose change listener redraws the header and the list. On the root
 * level the footer row opens a folder picker and closes ScanDirectoryDialog; Model receives the
 * picker's result, registers the folder and reopens ScanDirectoryDialog, while the browsed folder
 * survives view recreation through the "state.start.file" argument.
 */
package com.cyvevo.bookstall.simpleandroid.scan;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.scanpreference.IScanDirectoryPreferenceChangeListener;
import com.cyvevo.books.scanpreference.ScanDirectoryPreference;
import com.pelrira.core.system.scanner.ScanType;
import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.simpleandroid.FileComparator;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.FolderSelectDialogFragment;
import com.cyvevo.bookstall.simpleandroid.settings.dialog.FolderSelectDialogFragment.OnFolderSelectDialogFragmentCallback;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.settings.MountPoint;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Handles clicks on the '..' row as OnClickListener and clicks on list rows as
 * OnItemClickListener; mAdapter holds the current directory that every other view update reads.
 */
public class ScanFolderFragment extends Fragment implements OnClickListener, AdapterView.OnItemClickListener {
    private DirectoryAdapter mAdapter;
    private View mAddRootFooterView;
    private ScanDirectoryPreferenceManager mPreferenceManager;
    private View mParentDirView;
    private TextView mParentText;
    private View mCurentDirView;
    private View mCurentDirDividerView;
    private ListView mList;

    /**
     * An empty argument Bundle is set so onCreateView and onDestroyView can read and write
     * "state.start.file" without checking getArguments() for null.
     */
    public static ScanFolderFragment newInstance() {
        ScanFolderFragment ret = new ScanFolderFragment();
        ret.setArguments(new Bundle());
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener registered here is removed in onDetach, so each create and detach pair
        // keeps the registrations balanced.
        mPreferenceManager = ScanDirectoryPreferenceManager.instance();
        mPreferenceManager.getScanDirectoryPreference().registerScanDirectoryPreferenceChangeListener(mPreferenceChangeListener);
    }

    @Override
    public void onDetach() {
        mPreferenceManager.getScanDirectoryPreference().unregisterScanDirectoryPreferenceChangeListener(mPreferenceChangeListener);
        super.onDetach();
    }

    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null or empty path means the root level of mount points; onDestroyView stores null
        // here when the root was shown.
        final String path = getArguments().getString("state.start.file");
        final File cur = TextUtils.isEmpty(path) ? null : new File(path);
        final View view = inflater.inflate(R.layout.sa_dlg_scan_folder, null);
        mParentDirView = view.findViewById(R.id.sa_parent_dir);
        mParentDirView.setBackgroundResource(R.drawable.base_selector);
        mParentDirView.setOnClickListener(this);
        ((ImageView) mParentDirView.findViewById(android.R.id.icon)).setImageResource(R.drawable.ic_app_back_black);
        ((ImageView) mParentDirView.findViewById(R.id.state)).setVisibility(View.INVISIBLE);
        mParentText = (TextView) mParentDirView.findViewById(android.R.id.title);

        mCurentDirView = view.findViewById(R.id.sa_curent_dir);
        mCurentDirDividerView = view.findViewById(R.id.sa_curent_dir_divider);

        TextView t = (TextView) mCurentDirView.findViewById(android.R.id.title);
        // Style 1 is Typeface.BOLD.
        t.setTypeface(Typeface.DEFAULT_BOLD, 1);
        t.setSingleLine();
        // Long absolute paths lose their beginning, so the folder name at the end stays visible.
        t.setEllipsize(TruncateAt.START);
        
        
        ImageView nav = (ImageView) mCurentDirView.findViewById(android.R.id.icon);
        nav.setImageResource(R.drawable.sa_folder_dark);
        ImageView state = (ImageView) mCurentDirView.findViewById(R.id.state);
        state.setOnClickListener(mOnListStateChangeListener);
        
        // The header reuses the row ViewHolder so setCurentView can redraw it with setDir, and its
        // state icon uses the same cycling listener as the list rows.
        mCurentDirView.setTag(new ViewHolder(t, nav, state));
        
        mList =  (ListView) view.findViewById(android.R.id.list);
        mAddRootFooterView = inflater.inflate(R.layout.sa_dlg_scan_dir_list_item, null);
        ((TextView)mAddRootFooterView.findViewById(android.R.id.title)).setText(R.string.dlg_scandir_add_dir);
        ((ImageView)mAddRootFooterView.findViewById(android.R.id.icon)).setImageResource(R.drawable.sa_ic_folder_add);
        mAddRootFooterView.findViewById(R.id.state).setVisibility(View.GONE);
        // The footer's list position equals mAdapter.getCount(), which onItemClick uses to tell it
        // apart from folder rows.
        mList.addFooterView(mAddRootFooterView);
        mAdapter = new DirectoryAdapter();
        mList.setAdapter(mAdapter);
        // setCurentDir fills the list and also updates the '..' row and the header, so it must run
        // after those views are looked up above.
        mAdapter.setCurentDir(cur);
        mList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Saves the browsed folder into the arguments so a recreated view reopens it; at the root,
        // or without an adapter, null is stored and the next onCreateView starts at the mount
        // points.
        final String folder = (mAdapter != null && mAdapter.getCurentDir() != null) 
                ? mAdapter.getCurentDir().getAbsolutePath() : null;
        getArguments().putString("state.start.file", folder);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.sa_parent_dir == id && mAdapter != null) {
            // When getParentDir yields null, passing it returns the list to the root level of
            // mount points.
            mAdapter.setCurentDir(mAdapter.getParentDir());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Positions below getCount are folder rows, and the next position is the footer. For
        // example, with 3 folders, positions 0 to 2 are folders and 3 is the footer.
        if (position < mAdapter.getCount()) {
            if (view.getTag() instanceof ViewHolder) {
                ViewHolder vh = (ViewHolder) view.getTag();
                // A row without a readable subdirectory is not entered, which matches the
                // navigation arrow that setDir leaves invisible.
                if (!vh.hasSubDirs()) return;
                mAdapter.setCurentDir(vh.dir);
            } else {
                // Fallback for a row whose tag is not a ViewHolder; the folder is taken straight
                // from the adapter array.
                mAdapter.setCurentDir(mAdapter.getItemByPosition(position));
            }
        } else {
            // Footer "add folder" item: open the folder picker and close the scan dialog
            FolderSelectDialogFragment.newInstance(
                    Environment.getExternalStorageDirectory().getAbsolutePath(), 
                    "frag.scan_folder", null).show(getActivity().getSupportFragmentManager(), "dlg.folder_select");
            // Every ScanDirectoryDialog in the activity's fragment manager is dismissed after the
            // picker is shown; Model reopens one when the picker ends with either OK or cancel.
            List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
            for (Fragment  f : fragments) {
                if (f instanceof ScanDirectoryDialog) {
                    ((ScanDirectoryDialog) f).dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * The header is redrawn first. An open folder then only rebinds its rows, while the root level
     * is rebuilt through setCurentDir(null) so that mount points added or removed meanwhile are
     * listed.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            setCurentView();
            File cur = mAdapter.getCurentDir();
            if (cur != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setCurentDir(cur);
            }
        }
    }

    /**
     * The '..' row is hidden only at the root level; inside any folder it stays clickable even
     * when getParentDir is null, because a click then returns to the mount point list.
     */
    private void setParentView() {
        if (mAdapter != null) {
            File parent = mAdapter.getParentDir();
            mParentText.setText("..");
            if (parent != null) {
                mParentDirView.setVisibility(View.VISIBLE);
                mParentDirView.setClickable(true);
            } else {
                if (mAdapter.getCurentDir() != null) {
                    mParentDirView.setVisibility(View.VISIBLE);
                    mParentDirView.setClickable(true);
                } else {
                    mParentDirView.setVisibility(View.GONE);
                    mParentDirView.setClickable(false);
                }
            }
        }
    }

    /**
     * The header row and its divider are shown only inside a folder, always with the full path
     * alias, and are GONE at the root.
     */
    private void setCurentView() {
        if (mAdapter != null) {
            File cur = mAdapter.getCurentDir();
            ViewHolder v = (ViewHolder) mCurentDirView.getTag();
            v.setDir(cur, true);
            if (cur != null) {
                mCurentDirView.setVisibility(View.VISIBLE);
                mCurentDirDividerView.setVisibility(View.VISIBLE);
            } else {
                mCurentDirView.setVisibility(View.GONE);
                mCurentDirDividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes the absolute path to MountPoint.getAlias when full is true and the bare folder name
     * otherwise; a null dir gives an empty string.
     */
    private static String getFolderTitle(File dir, boolean full) {
        StringBuilder sb = new StringBuilder();
        
        if (dir != null) {
            sb.append(MountPoint.getAlias(full ? dir.getAbsolutePath() : dir.getName()));
        }
        return sb.toString();
    }
    
    /**
     * Binds one folder row or the header: the title, the navigation arrow shown when the folder
     * can be entered, and the scan-state icon.
     */
    private static class ViewHolder {
        final TextView title;
        final ImageView navig;
        final ImageView state;
        File dir;

        public ViewHolder(TextView title, ImageView navig, ImageView state) {
            super();
            this.title = title;
            this.navig = navig;
            this.state = state;
            // The state icon carries this holder as its tag, so mOnListStateChangeListener can
            // find which folder was tapped.
            this.state.setTag(this);
        }

        /**
         * Only readable subdirectories count; a null dir, or a folder whose listFiles returns
         * null, yields false.
         */
        private boolean hasSubDirs() {
            if (dir == null) return false;
            File[] list = dir.listFiles();
            if (list != null) 
                for (File f : list) {
                    if (f.isDirectory() && f.canRead()) 
                        return true;
                }
            return false;
        }
        
        /**
         * full is true for the header and for root rows, which show whole paths; rows inside a
         * folder show just the name.
         */
        public void setDir(File dir, boolean full) {
            this.dir = dir;
            title.setText(getFolderTitle(dir, full));
            
            ScanDirectoryPreference p =  ScanDirectoryPreferenceManager.instance().getScanDirectoryPreference();
            
            // Inherited state (no explicit setting) is drawn semi-transparent
            ScanType type = p.getScanType(dir);
            // With no explicit entry, the type from getShowType is drawn at alpha 180 of 255; an
            // explicit type is drawn at 255.
            if (type == null) {
                state.setAlpha(180);
                type = p.getShowType(dir);
            } else {
                state.setAlpha(255);
            }
            if (type == ScanType.SCAN) {
                state.setImageResource(R.drawable.sa_folder_scan);
            } else if (type == ScanType.BOOK) {
                state.setImageResource(R.drawable.sa_folder_book);
            } else {
                state.setImageResource(R.drawable.sa_folder_skip);
            }
            // INVISIBLE rather than GONE keeps the arrow's space in the row when there is nothing
            // to enter.
            navig.setVisibility(hasSubDirs() ? View.VISIBLE : View.INVISIBLE);
        }
    }
    
    // Cycles the folder state: SKIP -> SCAN -> BOOK -> SKIP
    private OnClickListener mOnListStateChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof ViewHolder)) return;
            ViewHolder vh = (ViewHolder) v.getTag();
            ScanDirectoryPreference p =  mPreferenceManager.getScanDirectoryPreference();
            // Starts from the displayed type, explicit or inherited, so the cycle follows what the
            // icon shows; null counts as SKIP, so the first tap writes SCAN.
            ScanType type = p.getShowType(vh.dir);
            if (type == null) type = ScanType.SKIP;
            switch (type) {
                case SCAN: p.addDirectory(vh.dir, ScanType.BOOK); break;
                case BOOK: p.addDirectory(vh.dir, ScanType.SKIP); break;
                case SKIP: p.addDirectory(vh.dir, ScanType.SCAN); break;
            }
        }
    };

    private IScanDirectoryPreferenceChangeListener mPreferenceChangeListener = new IScanDirectoryPreferenceChangeListener() {
        @Override
        public void onScanDirectoryPreferenceChanged(File dir, ScanType type) {
            // Both arguments are ignored; any change redraws the whole visible level.
            notifyDataSetChanged();
        }
    };
    
    /**
     * Holds the browsed folder (curDir, null at the root) and its child folders (dirs); every move
     * to a new level goes through setCurentDir.
     */
    private class DirectoryAdapter extends BaseAdapter {

        private File[] dirs;
        private File curDir;

        @Override
        public int getCount() {
            // dirs is null when listFiles fails on an unreadable folder, which shows as an empty
            // list.
            return dirs != null ? dirs.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemByPosition(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder h;
            // A recycled row is reused only if it carries a ViewHolder; otherwise a new row is
            // inflated and its state icon is wired to the cycling listener.
            if (view == null || !(view.getTag() instanceof ViewHolder)) {

                view = LayoutInflater.from(getActivity()).inflate(R.layout.sa_dlg_scan_dir_list_item, parent, false);
                TextView text = (TextView) view.findViewById(android.R.id.title);
                ImageView navig = (ImageView) view.findViewById(android.R.id.icon);
                ImageView state = (ImageView) view.findViewById(R.id.state);
                h = new ViewHolder(text, navig, state);
                h.state.setOnClickListener(mOnListStateChangeListener);
                view.setTag(h);
            } else 
                h = (ViewHolder) view.getTag();
            // At the root (curDir null), rows show the full path alias; inside a folder they show
            // the name only.
            h.setDir(getItemByPosition(position), curDir == null);
            return view;
        }

        void setCurentDir(File cur) {
            this.curDir = cur;
            if (cur != null) {
                // Only subdirectories pass mDirectoryFilter; they are sorted with FileComparator
                // when the listing succeeds.
                dirs = cur.listFiles(mDirectoryFilter);
                if(dirs != null) 
                    Arrays.sort(dirs, new FileComparator());
                // The add-folder footer is shown only at the root level.
                mAddRootFooterView.setVisibility(View.GONE);
            } else {
                // Root level: list the existing custom and system mount points
                TreeSet<File> list = new TreeSet<File>(fileComparator);
                for (File f : AppSettings.Scanner.getCustomMountPoints())
                    if (f.exists()) list.add(f);
                for (File f : AppSettings.Scanner.getSystemMountPoints())
                    if (f.exists()) list.add(f);
                dirs = list.toArray(new File[list.size()]);
                ((TextView)mAddRootFooterView.findViewById(android.R.id.title)).setText(R.string.dlg_scandir_add_dir);
                mAddRootFooterView.setVisibility(View.VISIBLE);
            }

            // The '..' row, the header and the list are refreshed after both curDir and dirs are
            // set, since each of them reads those fields.
            setParentView();
            setCurentView();
            notifyDataSetChanged();

        }

        // Puts the external storage directory first
        Comparator<File> fileComparator = new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                
                // Equal files return 0 first so the TreeSet keeps one copy; otherwise the external
                // storage directory sorts first on either side, and the rest fall back to File
                // order. Example: if the storage directory is /sdcard, compare(/a, /sdcard)
                // returns 1, so /sdcard comes first.
                int c = o1.compareTo(o2);
                if (c == 0) return 0;
                if (o1.equals(Environment.getExternalStorageDirectory())) 
                    return -1;
                if (o2.equals(Environment.getExternalStorageDirectory())) 
                    return 1;
                return c;
            }
            
        };

        File getCurentDir() {
            return curDir;
        }

        File getParentDir() {
            return ScanDirectoryPreference.getParent(curDir);
        }

        File getItemByPosition(int position) {
            // Positions out of range, including the footer's, or a failed listing return null.
            return dirs != null && position >= 0 && position < dirs.length ? dirs[position] : null;
        }
    }

    /**
     * Only directories are accepted, so plain files never appear in the browser.
     */
    private FilenameFilter mDirectoryFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return new File(dir, filename).isDirectory();
        }
    };
    
    /**
     * Receives the folder picker's result and uses the FragmentManager given at construction to
     * reopen ScanDirectoryDialog on both OK and cancel.
     */
    public static class Model implements OnFolderSelectDialogFragmentCallback {
        private final ScanDirectoryPreferenceManager preferenceManager;
        private final FragmentManager fragmentManager;

        public Model(FragmentManager fm) {
            fragmentManager = fm;
            preferenceManager = ScanDirectoryPreferenceManager.instance();
        }

        @Override
        public boolean onFolderSelectDialogFragmentOk(String src, String tag, Bundle arg, DialogFragment frg) {
            File f = new File(src);
            // tryCustomMountPoint returns an error text, or null when the folder is accepted; on
            // error the toast shows the chosen path and that text, and the scan list is left
            // unchanged.
            String err = AppSettings.Scanner.tryCustomMountPoint(f);
            if (err != null) {
                String msg = GlobalUtils.getApplication().getString(R.string.dlg_scandir_add_dir_error, src, err);
                Toast.makeText(GlobalUtils.getApplication(), msg, Toast.LENGTH_LONG).show();
            } else {
                ScanDirectoryPreference p =  preferenceManager.getScanDirectoryPreference();
                // First custom mount point: drop all previously listed directories
                if (AppSettings.Scanner.getCustomMountPoints().size() == 1) {
                    List<File> dirs = new ArrayList<File>(p.getScanList().keySet());
                    for (File dir : dirs) {
                        p.delDirectory(dir);
                    }
                }
                try {
                    // The folder is stored in canonical form as SCAN; if canonicalisation fails,
                    // the exception is printed and nothing is added.
                    p.addDirectory(f.getCanonicalFile(), ScanType.SCAN);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reopened because onItemClick dismissed every ScanDirectoryDialog before it showed
            // the picker.
            ScanDirectoryDialog.newInstance(0).show(fragmentManager, "dlg.scan_directory");
            
            return true;
        }

        @Override
        public boolean onFolderSelectDialogFragmentCancel(String src, String tag, Bundle arg, DialogFragment frg) {
            // Cancel also reopens the dialog, so backing out of the picker returns to
            // ScanDirectoryDialog.
            ScanDirectoryDialog.newInstance(0).show(fragmentManager, "dlg.scan_directory");
            return true;
        }
    }
}
