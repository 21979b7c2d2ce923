/*
 * Restores book data from a chosen file by clearing the current state and then running the
 * inherited import on it. It stops the viewer process and any running scan, deletes the book and
 * thumbnail database files, sets the inherited path to the file and delegates to the parent's
 * background work. The bundle supplies the file name and its folder.
 */
package com.cyvevo.bookstall.simpleandroid.client;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.dataholder.IScanInfoClient;
import com.cyvevo.bookstall.simpleandroid.settings.Util;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class RestoreBooksRequestTask extends ImportBooksRequestTask {
	public RestoreBooksRequestTask(Context context, OnBooksRequestTaskListener<Boolean> lst, IScanInfoClient scanInfoClient, Bundle data) {
		super(context, lst, null);
		mScanInfoClient = scanInfoClient;
		mData = data;
    }
	
	@Override
	protected Boolean doInBackground(Void... params) {
		// Stays false when no file name is derived or the file is missing, and in those cases
		// nothing is killed or deleted.
		Boolean ret = false;
		String filename = mData.getString("arg.data.selected_filename");
		String fname = Util.withExtension(filename);
		if (fname != null) {
			String path = mData.getString("arg.path");
			File importFile = new File(path, fname);
			if (importFile.exists()) {
				// The viewer and scanner are stopped first so neither keeps using the old
				// databases while they are deleted.
				killReaderProcess();
				stopScannerIfWorks();
				deleteOldDbIfExists();
				deleteOldThumbDbIfExists();
				this.path = importFile.getAbsolutePath();
				ret = super.doInBackground(params);
			}
		}
		return ret;
	}
	
	private void killReaderProcess() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
		// Only the process named after this package with the ":viewer" suffix is killed, and the
		// loop stops at the first match.
		String viewerProcName = mContext.getPackageName() + ":viewer";
		for (ActivityManager.RunningAppProcessInfo ri : pids)
			if (viewerProcName.equals(ri.processName)) {
				android.os.Process.killProcess(ri.pid);
				break;
			}
	}
	
	private void stopScannerIfWorks() {
		if (mScanInfoClient != null) {
			try {
				if (mScanInfoClient.isScannerWork())
					mScanInfoClient.stopScan();
	        } catch (RemoteException e) {
	        	e.printStackTrace();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
	}
	
	private void deleteOldDbIfExists() {
		deleteOldDb(GlobalUtils.getDatabaseFile(), "allbooks");
	}
	
	private void deleteOldThumbDbIfExists() {
		deleteOldDb(GlobalUtils.getDbCachePath(), "thumbs");
	}
	
	private void deleteOldDb(String dbFullPath, final String dbName) {
		File db = new File(dbFullPath);
		// Matches plain files in the database's folder whose names start with the prefix, so for
		// "allbooks" both allbooks and allbooks-journal are deleted while folders are kept.
		File[] dbFiles = db.getParentFile().listFiles(new FileFilter() {
			@Override
            public boolean accept(File pathname) {
	            return pathname.isFile() && pathname.getName().startsWith(dbName);
            }
		});
		// listFiles returns null when the folder cannot be listed, and then nothing is deleted.
		if (dbFiles != null)
			for (File f : dbFiles)
				f.delete();
	}

	private IScanInfoClient mScanInfoClient;
	private Bundle mData;
}
