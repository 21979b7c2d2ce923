/*
 * Android service that exposes the store account authenticator: onCreate builds it with this
 * service as context and onBind returns its binder.
 */
package com.cyvevo.bookland.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class StoreAuthenticatationService extends Service {
	private StoreAccountAuthenticator storeAccountAuthenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		storeAccountAuthenticator = new StoreAccountAuthenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Relies on onCreate having run first, which Android does before any bind.
		return storeAccountAuthenticator.getIBinder();
	}
}
