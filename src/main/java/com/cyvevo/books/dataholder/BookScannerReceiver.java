package com.cyvevo.books.dataholder;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.settings.AppSettings;

/**
 * Receives scanner broadcasts and, when the database storage is mounted and autoscan is on, hands
 * the work to ReaderDataService.
 */
@TargetApi(9)
public class BookScannerReceiver extends BroadcastReceiver {

	/**
	 * Last USB connection state seen; it starts as true, so a first "connected=false" broadcast
	 * already counts as a disconnect.
	 */
	private static boolean sConnected = true;

	@Override
	public void onReceive (Context context, Intent intent) {

		if (GlobalUtils.getInitializationError() != null) {
			Log.e("CyvevoBookScannerService", "<onReceive> ignoring intent since we have initialization error");
			// The process is ended outright instead of only dropping the intent.
			System.exit(-1);
		} 
		else if (GlobalUtils.isDbStorageMounted()  &&  AppSettings.Scanner.isAutoscanEnabled ()) {
            String action = intent.getAction();
			if ("android.hardware.usb.action.USB_STATE".equals(action)){
				// Rescan when USB mass-storage gets disconnected
				Bundle bundle = intent.getExtras();
				if(bundle != null &&  bundle.containsKey("connected")) {
					boolean connected = bundle.getBoolean("connected");
					// Only a change of state is acted on, so repeated broadcasts with the same
					// value start no scan.
					if (connected != sConnected) {
						sConnected = connected;
						// what we see is USB state change
						// if connected is false we just disconnected mass-storage
						if (!connected) {
							// received mass-storage disconnect intent, ask the service to scan
							Intent serviceIntent = new Intent("com.cyvevo.reader.bookscanner.action.SCANNER_SCAN",
									  null, context, ReaderDataService.class);
							context.startService(serviceIntent);
						}
					}
				}
			}
			else {
				// Forward any other intent to the service with its data
				Intent serviceIntent = new Intent(action,
						intent.getData(), context, ReaderDataService.class);
				// Any action other than USB_STATE is passed on unchanged, with its data URI, so
				// the service decides what to do with it.
				context.startService(serviceIntent);
			}
		}
	}
}
