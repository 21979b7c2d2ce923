package com.cyvevo.bookstall.simpleandroid.readrate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The no-connection page of the reading site's screen (the library's page with its Wi-Fi settings
 * button), with the check the screen makes before it loads the site.
 */
public class NoInternetFragment extends com.cyvevo.bookshelf.ui.readrate.NoInternetFragment {

	/**
	 * True when a network is connected or connecting.
	 */
	public static boolean isActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}
}
