package com.cyvevo.books.scanpreference;

import com.pelrira.core.system.scanner.ScanList;
import com.pelrira.core.system.scanner.ScanType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.SortedMap;

import org.koin.java.KoinJavaComponent;

/**
 * Facade over the injected ScanList that tells registered listeners about every add, delete or
 * reload.
 */
public class ScanDirectoryPreference {
	private final ArrayList mIScanDirectoryPreferenceChangeListenerList = new ArrayList ( );
	private final ScanList mScanList = KoinJavaComponent.get(ScanList.class);

	public synchronized void registerScanDirectoryPreferenceChangeListener(IScanDirectoryPreferenceChangeListener iScanDirectoryPreferenceChangeListener){
		mIScanDirectoryPreferenceChangeListenerList.add(iScanDirectoryPreferenceChangeListener);
	}

	public synchronized void unregisterScanDirectoryPreferenceChangeListener(IScanDirectoryPreferenceChangeListener iScanDirectoryPreferenceChangeListener){
		mIScanDirectoryPreferenceChangeListenerList.remove(iScanDirectoryPreferenceChangeListener);
	}

	/**
	 * A null directory means the whole list was reloaded, and a null scan type means the directory
	 * was removed.
	 */
	private void notifyScanDirectoryPreferenceListeners(File directory, ScanType scanType) {
		ArrayList mIScanDirectoryPreferenceChangeListenerList = this.mIScanDirectoryPreferenceChangeListenerList;
		for (Object aMIScanDirectoryPreferenceChangeListenerList : mIScanDirectoryPreferenceChangeListenerList) {
			((IScanDirectoryPreferenceChangeListener) aMIScanDirectoryPreferenceChangeListenerList).onScanDirectoryPreferenceChanged(directory, scanType);
		}
	}

	/**
	 * A null directory is ignored and no listener is called.
	 */
	public void addDirectory(File directory, ScanType scanType){
		if (directory == null) {
			return;
		}
		try {
			mScanList.addDirectory(directory,scanType);
			// Listeners get the canonical path. If resolving it throws, ScanList has already
			// changed but no listener is notified.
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

	public void load(){
		mScanList.load();
		// Both arguments are null because any entry may have changed.
		notifyScanDirectoryPreferenceListeners(null,null);
	}

	public void save(){

		mScanList.save();
	}



}
