/*
 * Lists every existing directory in the scan list kept by ScanDirectoryPreference, with the
 * external storage directory first, and shows each one's alias and explicitly set scan type.
 * mPreferenceListener rebuilds the adapter data from getScanList on every preference change, and
 * notifyDataSetChanged calls that listener directly to force the same rebuild. Tapping a row's
 * icon removes that entry: a custom mount point is also dropped from AppSettings, and a system
 * mount point is kept but marked SKIP.
 */
package com.cyvevo.bookstall.simpleandroid.scan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevo.books.scanpreference.IScanDirectoryPreferenceChangeListener;
import com.cyvevo.books.scanpreference.ScanDirectoryPreference;
import com.pelrira.core.system.scanner.ScanType;
import com.cyvevo.bookstall.R;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.settings.MountPoint;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeSet;

public class ScanListFragment extends ListFragment {
    private static final String TAG = "ScanListFragment";
    private ScanDirectoryPreferenceManager mPreferenceManager;
    private RootsAdapter mAdapter;
    
    
    public static ScanListFragment newInstance() {
        return new ScanListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = ScanDirectoryPreferenceManager.instance();
        // Registered here and removed in onDetach, so the registrations stay paired.
        mPreferenceManager.getScanDirectoryPreference().registerScanDirectoryPreferenceChangeListener(mPreferenceListener);
    }
    
    private IScanDirectoryPreferenceChangeListener mPreferenceListener = new IScanDirectoryPreferenceChangeListener() {
        @Override
        public void onScanDirectoryPreferenceChanged(File dir, ScanType type) {
            // Changes are ignored until onCreateView has created the adapter; the dir and type
            // arguments are unused, because the whole list is rebuilt.
            if (mAdapter != null && mPreferenceManager.getScanDirectoryPreference() != null) {
                mAdapter.updateData(mPreferenceManager.getScanDirectoryPreference().getScanList());
            }
        }
    };

    @Override
    public void onDetach() {
        mPreferenceManager.getScanDirectoryPreference().unregisterScanDirectoryPreferenceChangeListener(mPreferenceListener);
        super.onDetach();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAdapter = new RootsAdapter();
        setListAdapter(mAdapter);
        // Filled at once: a dialog reopened on this tab (after a rotation) selects no page.
        notifyDataSetChanged();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list styling needs the ListView, which exists only after the view has been created.
        getListView().setSelector(R.drawable.base_selector);
        getListView().setScrollingCacheEnabled(false);
        getListView().setAlwaysDrawnWithCacheEnabled (false);
        getListView().setFastScrollEnabled(true);
        getListView().setDivider(null);
    }

    private class ViewHolder {
        TextView title;
        ImageView icon;
        ImageView state;
        String dir;
    }
    
    private class RootsAdapter extends BaseAdapter {

        private final String InternalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        private final String[] DUMMY_DATA = new String[0];

        /**
         * Starts empty so getCount and getView work before the first updateData.
         */
        private String[] mData = DUMMY_DATA;

        void updateData(SortedMap<File, ScanType> pScanList) {
            // A null or empty map gives an empty list. Otherwise the paths are sorted with
            // fileComparator and only folders that still exist are kept, so entries for missing
            // folders stay in the preference but are not shown.
            if (pScanList != null && !pScanList.isEmpty()) {
                ArrayList<String> array = new ArrayList<String>(pScanList.size());
                TreeSet<File> list = new TreeSet<File>(fileComparator);
                list.addAll(pScanList.keySet());
                for (File f : list) {
                    if (f.exists()) {
                        array.add(f.getAbsolutePath());
                    }
                }
                mData = array.toArray(new String[array.size()]);
            } else {
                mData = DUMMY_DATA;
            }
            notifyDataSetChanged();
        }
        
        // Puts the external storage directory first
        Comparator<File> fileComparator = new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                
                // Same ordering as in ScanFolderFragment: 0 for equal files, the external storage
                // directory before any other, and File order otherwise.
                int c = o1.compareTo(o2);
                if (c == 0) return 0;
                if (o1.equals(Environment.getExternalStorageDirectory())) 
                    return -1;
                if (o2.equals(Environment.getExternalStorageDirectory())) 
                    return 1;
                return c;
            }
            
        };
        
        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int i) {
            return mData[i];
        }

        @Override 
        public long getItemId(int i) {
            return i;
        }


        @SuppressLint("InflateParams") @Override
        public View getView(int i, View v, ViewGroup parent) {
            ViewHolder h;
            if (v == null || !(v.getTag() instanceof ViewHolder)) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.sa_dlg_scan_list_item, null);
                // Color 0 is fully transparent.
                v.setBackgroundColor(0);
                h = new ViewHolder();
                h.title = (TextView)v.findViewById(android.R.id.title);
                h.icon = (ImageView)v.findViewById(android.R.id.icon);
                // The click listener sits on icon, not on state, and icon carries the holder as
                // its tag so the listener knows the row's directory.
                h.icon.setOnClickListener(mOnStateButtonStateChangeListener);
                h.state = (ImageView)v.findViewById(R.id.state);
                v.setTag(h);
                h.icon.setTag(h);
            } else {
                h = (ViewHolder) v.getTag();
            }    
            ScanDirectoryPreference p =  mPreferenceManager.getScanDirectoryPreference();
            // h.dir is reassigned on every bind so a recycled row's icon acts on the directory it
            // now shows.
            h.dir = mData[i];
            h.title.setText(MountPoint.getAlias(mData[i]));
            // Only an explicit type is drawn; a folder without its own entry gets no state image
            // (resource 0).
            ScanType type = p.getScanType(new File(h.dir));
            if (type == ScanType.SCAN) {
                h.state.setImageResource(R.drawable.sa_folder_scan);
            } else if (type == ScanType.BOOK) {
                h.state.setImageResource(R.drawable.sa_folder_book);
            } else if (type == ScanType.SKIP) {
                h.state.setImageResource(R.drawable.sa_folder_skip);
            } else {
                h.state.setImageResource(0);
            }
            return v;
        }
    }

    public void notifyDataSetChanged() {
        // The listener is called with nulls, since it ignores both arguments and simply reloads
        // getScanList.
        if (mAdapter != null)
            mPreferenceListener.onScanDirectoryPreferenceChanged(null, null);
    }
    
    // Removes the clicked entry; system mount points are marked as skipped instead
    private OnClickListener mOnStateButtonStateChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof ViewHolder)) return;
            ViewHolder h = (ViewHolder) v.getTag();
            String dir = h.dir;
            ScanDirectoryPreference p =  mPreferenceManager.getScanDirectoryPreference();
            // Nothing happens for a row without a directory or when there is no preference.
            if (!TextUtils.isEmpty(dir) && p != null) {
                File f = new File(dir);
                try {
                    // The canonical form is used to match the mount point lists; if
                    // canonicalisation fails, the path is used as given.
                    f = f.getCanonicalFile();
                } catch (IOException e) {}
                // A custom mount point is removed from the settings and from the scan list; a
                // system mount point stays in the list marked SKIP; any other entry is just
                // deleted.
                if (AppSettings.Scanner.getCustomMountPoints().contains(f)) {
                    AppSettings.Scanner.removeCustomMountPoint(f);
                    p.delDirectory(f);
                } else if (AppSettings.Scanner.getSystemMountPoints().contains(f))
                    p.addDirectory(f, ScanType.SKIP);
                else
                    p.delDirectory(f);
                // Reloads the list after the change.
                notifyDataSetChanged();
            }
        }
    };
}
