/*
 * Binds the application context to ReaderDataService and forwards string put, get and remove calls
 * to the IDataHolderService it returns. Binding is asynchronous, so bind() must be called first.
 * The other methods reach the service only after the ServiceConnection callback has stored the
 * interface. Before that, or after a disconnect, putString and removeString return false and
 * getString returns null.
 */
package com.cyvevo.books.dataholder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;

public class DataHolderConnector {

	private IDataHolderService mIDataHolderService;
	private boolean mBoundDataHolderService = false;
	
	/**
	 * Any exception while building the intent or binding is logged and swallowed. The connector
	 * then stays unbound, so later calls just report failure.
	 */
	public void bind() {
		try {
			Context context = GlobalUtils.getApplication();
			// Naming ReaderDataService as the component makes the intent explicit.
			// BIND_AUTO_CREATE starts the service if it is not already running.
			final Intent intentBindBooksDataService = new Intent(
					"com.cyvevo.reader.books.action.BIND_DATA_HOLDER", null, context,
					ReaderDataService.class);
			context.bindService(intentBindBooksDataService,
					mDataHolderServiceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception err) {
			Log.e("DataHolderConnector", err, "Error while binding service");
		}		
	}
	
	private ServiceConnection mDataHolderServiceConnection = new ServiceConnection() {
		// Clearing both fields makes later calls return failure at once instead of calling a dead
		// binder.
		public void onServiceDisconnected(ComponentName componentName) {
			mIDataHolderService = null;
			mBoundDataHolderService = false;
		}

		public void onServiceConnected(ComponentName componentName,
				IBinder iBinder) {
			mIDataHolderService = IDataHolderService.Stub.asInterface(iBinder);
			mBoundDataHolderService = true;

		}
	};
	
	/**
	 * Returns true only when the remote call completed. A RemoteException is logged and reported
	 * as false.
	 */
	public boolean putString(String key, String value){
		if (mBoundDataHolderService && mIDataHolderService != null) {
			try {
				mIDataHolderService.putString(key, value);
				return true;
			} catch (RemoteException err) {
				Log.e("DataHolderConnector", err, "putStringDataHolder - RemoteException");
			}
		}
		return false;
	}

	/** Returns null if not connected or if the call threw RemoteException. */
	public String getString(String key){
		if (mBoundDataHolderService && mIDataHolderService != null) {
			try {
				return mIDataHolderService.getString(key);
			} catch (RemoteException err) {
				Log.e("DataHolderConnector", err, "getStringDataHolder - RemoteException");
			}
		}
		return null;
	}

	public boolean removeString(String key){
		if (mBoundDataHolderService && mIDataHolderService != null) {
			try {
				mIDataHolderService.removeString(key);
				return true;
			} catch (RemoteException err) {
				Log.e("DataHolderConnector", err, "removeStringDataHolder - RemoteException");
			}
		}
		return false;
	}
}
