/*
 * Wraps one ScanList, resolved from Koin, that maps directories to ScanType values, and passes
 * list edits, JSON import and export, and load and save straight through to it. Edits made through
 * this class also notify the registered listeners. A single add or delete passes the canonical
 * directory and its new type, or a null type for a delete. Replacing the whole list, from JSON or
 * from storage, passes null for both arguments.
 */
package com.cyvevo.books.scanpreference;

import com.pelrira.core.system.scanner.ScanList;
import com.pelrira.core.system.scanner.ScanType;
import com.pelrira.core.system.storage.MountPoints;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.koin.java.KoinJavaComponent;

public class ScanDirectoryPreference {
	/**
	 * Listeners are stored untyped and cast on each notify. Adding does not check for duplicates,
	 * so a listener registered twice is called twice, and one unregister removes only one of its
	 * entries.
	 */
	private final ArrayList mIScanDirectoryPreferenceChangeListenerList = new ArrayList ( );
	private final ScanList mScanList = KoinJavaComponent.get(ScanList.class);

	public ScanDirectoryPreference() {
	}

	/** Starts from the given JSON list ({"path": "SCAN", ...}); a null list keeps the current one. */
	public ScanDirectoryPreference(String json) {
		if (json != null)
			loadFromJSON(json);
	}

	/** The parent folder, or null for null and for a mount point root. */
	public static File getParent(File file) {
		return ((MountPoints) KoinJavaComponent.get(MountPoints.class)).getParent(file);
	}

	public String dumpToJSON() {
		return mScanList.dumpToJSON();
	}

	/** Replaces the list with the JSON one; entries that are not absolute paths or known types are skipped. */
	public void loadFromJSON(String json) {
		// Snapshots the current keys before deleting, so the loop never walks the key set that the
		// deletions change. The keys are cast to File.
		for (Object dir : new ArrayList(mScanList.getSortedScanList().keySet()))
			mScanList.delDirectory((File) dir);
		// A null or empty string leaves the list empty after the clearing above, and listeners are
		// still notified.
		if (json != null && json.length() > 0) {
			try {
				// Malformed JSON throws here, before any entry is added, so the list stays empty.
				JSONObject jobj = new JSONObject(json);
				for (Iterator<String> it = jobj.keys(); it.hasNext(); ) {
					String path = it.next();
					// Only absolute keys are taken: "/sdcard/Books" is kept, "Books" is skipped.
					if (!path.startsWith("/"))
						continue;
					try {
						// ScanType.valueOf throws IllegalArgumentException for an unknown name;
						// catching it per entry lets the remaining entries still load.
						mScanList.addDirectory(new File(path), ScanType.valueOf(jobj.getString(path)));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyScanDirectoryPreferenceListeners(null, null);
	}

	public synchronized void registerScanDirectoryPreferenceChangeListener(IScanDirectoryPreferenceChangeListener iScanDirectoryPreferenceChangeListener){
		mIScanDirectoryPreferenceChangeListenerList.add(iScanDirectoryPreferenceChangeListener);
	}

	public synchronized void unregisterScanDirectoryPreferenceChangeListener(IScanDirectoryPreferenceChangeListener iScanDirectoryPreferenceChangeListener){
		mIScanDirectoryPreferenceChangeListenerList.remove(iScanDirectoryPreferenceChangeListener);
	}

	/**
	 * Runs on the caller's thread and calls listeners in registration order.
	 */
	private void notifyScanDirectoryPreferenceListeners(File directory, ScanType scanType) {
		for (Object listener : mIScanDirectoryPreferenceChangeListenerList) {
			((IScanDirectoryPreferenceChangeListener) listener).onScanDirectoryPreferenceChanged(directory, scanType);
		}
	}

	public void addDirectory(File directory, ScanType scanType){
		if (directory == null) {
			return;
		}
		try {
			mScanList.addDirectory(directory,scanType);
			// getCanonicalFile can throw after the entry is already added; the list then holds the
			// directory, but no listener hears of it.
			notifyScanDirectoryPreferenceListeners(directory.getCanonicalFile(), scanType);
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public void delDirectory(File directory){

		if (directory == null) {
			return;
		}
		try {
			mScanList.delDirectory(directory);
			notifyScanDirectoryPreferenceListeners(directory.getCanonicalFile(), null);
		} catch (IOException e) {

			e.printStackTrace();
		}

	}
	public ScanType getScanType(File file){
		return mScanList.getScanType(file);

	}
	public ScanType getShowType(File file){
		return mScanList.getShowType(file);

	}

	public SortedMap getScanList(){
		return mScanList.getSortedScanList();
	}

	/**
	 * Like a JSON load, reloading from storage is reported as a whole-list change; save sends no
	 * notification.
	 */
	public void load(){
		mScanList.load();
		notifyScanDirectoryPreferenceListeners(null,null);
	}

	public void save(){

		mScanList.save();
	}



}
