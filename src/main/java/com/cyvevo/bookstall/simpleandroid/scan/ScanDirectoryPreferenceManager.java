/*
 * Holds one process-wide ScanDirectoryPreference loaded from the JSON string under
 * "pref.scan.list" in the user SharedPreferences. The private constructor runs once when the class
 * loads. If no JSON is stored yet, it migrates the older white and black list keys into SCAN and
 * SKIP entries, adds every system mount point, writes the JSON and deletes the old keys. It then
 * listens for writes to that key and reloads the shared object, and saveSharedPreferences writes
 * the object's current state back.
 */
package com.cyvevo.bookstall.simpleandroid.scan;

import android.content.SharedPreferences;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.scanpreference.ScanDirectoryPreference;
import com.pelrira.core.system.scanner.ScanType;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.settings.AppSettingsUtil;

import java.io.File;
import java.util.TreeSet;

public class ScanDirectoryPreferenceManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Built eagerly at class load. The static reference also keeps the registered listener
     * reachable, which matters because SharedPreferences holds its listeners only weakly.
     */
    private final static ScanDirectoryPreferenceManager mInstance = new ScanDirectoryPreferenceManager();
    private final ScanDirectoryPreference mSDP;

    public static ScanDirectoryPreferenceManager instance() {
        return mInstance;
    }

    private ScanDirectoryPreferenceManager() {
        final SharedPreferences shp = GlobalUtils.getUserSharedPreference();
        String pref_scan_json = shp.getString("pref.scan.list", null);
        // The object is built even when the string is null, and only that null case runs the
        // migration below.
        mSDP = new ScanDirectoryPreference(pref_scan_json);
        if (null == pref_scan_json) {
            //init preferences
            String pref = shp.getString("pref.scan.white.list", null);
            if(null != pref){
                TreeSet<File> set = new TreeSet<>();
                AppSettingsUtil.fromStringToSet(pref,set);
                for(File sf : set){
                    mSDP.addDirectory(sf, ScanType.SCAN);
                }
            }
            pref = shp.getString("pref.scan.black.list", null);
            if(null != pref){
                TreeSet<File> set = new TreeSet<>();
                AppSettingsUtil.fromStringToSet(pref,set);
                for(File sf : set){
                    mSDP.addDirectory(sf, ScanType.SKIP);
                }
            }
            for(File sf : AppSettings.Scanner.getSystemMountPoints()){
                // Only the mount point whose path equals the external books directory is marked
                // BOOK; every other mount point is marked SCAN.
                mSDP.addDirectory(sf, sf.getPath().equals(GlobalUtils.getExternalBooksDir())? ScanType.BOOK: ScanType.SCAN);
            }
            SharedPreferences.Editor editor = shp.edit();
            editor.putString("pref.scan.list", mSDP.dumpToJSON());
            editor.remove("pref.scan.white.list");
            editor.remove("pref.scan.black.list");
            // One edit writes the JSON and removes both legacy keys, so later constructions find
            // the JSON and skip the migration.
            editor.apply();
        }
        shp.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Other keys are ignored. A changed value written by saveSharedPreferences also arrives
        // here and reloads the object from its own dump.
        if("pref.scan.list".equals(s)){
            mSDP.loadFromJSON(sharedPreferences.getString("pref.scan.list", null));
        }
    }

    public ScanDirectoryPreference getScanDirectoryPreference(){
        return mSDP;
    }

    public void saveSharedPreferences(){
        GlobalUtils.getUserSharedPreference().edit().putString("pref.scan.list",mSDP.dumpToJSON()).apply();

    }
}
