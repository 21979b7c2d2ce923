package com.cyvevo.bookstall.simpleandroid.readrateshare;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The quote-sharing screen's no-connection page (the library's page with its Wi-Fi settings
 * button), with the check the screen makes before it talks to the reading site.
 */
public class RRNoInternetFragment extends com.cyvevo.bookshelf.ui.readrate.NoInternetFragment {

	/**
	 * True when a network is connected or connecting.
	 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}
}
