/*
 * Shows the signed-in account's shop in a WebView and swaps it for a no-internet view whenever
 * connectivity is lost. onCreate builds the toolbar and the WebView, then updateViewState picks
 * which view is shown. The connectivity receiver is registered in onStart and removed in onStop,
 * and it reruns that choice on each broadcast. Page history is kept in webState, saved on each
 * page start and finish and before the WebView is hidden. restoreWeb replays that history or falls
 * back to the shop's home URL, and links whose path ends in acsm are not loaded.
 */
package com.cyvevo.bookshelf.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.util.Utils;

import java.util.Locale;

public class UserShopActivity extends NavActivity implements DownloadListener, BaseDialogFragment.OnBaseDialogCallback {

	private static final String TAG = "UserShopActivity";

	private WebView webView;
	/**
	 * Filled by WebView.saveState; it stays empty until the first page starts loading, which is
	 * how restoreWeb tells a first load from a return.
	 */
	private Bundle webState = new Bundle();
	private View noInternetView;

	public UserShopActivity() {
		super(R.layout.user_shop_activity, R.id.menu_store);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs ahead of
		// super.onCreate; the views are found right after it, so the layout is in place by then.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		Toolbar toolBar = findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		setTitle(getCurrentShop().getName());
		toolBar.setTitleTextColor(getResources().getColor(R.color.aboutToolbarTextColor));
		toolBar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
		toolBar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.aboutToolbarTextColor),
				PorterDuff.Mode.SRC_IN);
		// Creates the instance that onResume and onPause fetch with getInstance; onResume always
		// follows onCreate, so it exists by then.
		CookieSyncManager.createInstance(this);
		noInternetView = findViewById(R.id.usershop_no_internet);
		initWeb();
		updateViewState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateViewState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onBackPressed() {
		// Back steps through page history only while the page is showing; when offline the WebView
		// is GONE and back leaves the activity.
		if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so the receiver is held only between start and
		// stop.
		registerNetworkReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterNetworkReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult data=" + data);
	}

	@Override
	protected void onNavigationStateReset() {
	}

	private void initWeb() {
		webView = (WebView) findViewById(R.id.usershop_web);
		webView.setDownloadListener(this);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				setSupportProgressBarVisibility(true);
				UserShopActivity.this.webView.saveState(webState);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setSupportProgressBarVisibility(false);
				UserShopActivity.this.webView.saveState(webState);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// An empty mime type never equals the DRM type, so only the path test decides
				// here.
				boolean res = checkAdobeDrmUrl(url, "");
				// Both branches return true: other links load into this same view, and matching
				// links are dropped without loading.
				if (!res) {
					view.loadUrl(url);
					return true;
				} else {
					return true;
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				setSupportProgress(newProgress);
			}

		});
		WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
	}

	/**
	 * Returns the shop of the first Login account that has one; with no such account it returns a
	 * new Shop, so callers never get null.
	 */
	private PelriRaCloud.User.Shop getCurrentShop() {
		for (CloudAccount cloudAccount : CloudAccount.getAllAccounts()) {
			if (cloudAccount instanceof PelriRaCloud.Login) {
				PelriRaCloud.User.Shop shop = ((PelriRaCloud.Login) cloudAccount).getShop();
				if (shop != null) {
					return shop;
				}
			}
		}
		return new PelriRaCloud.User.Shop();
	}

	/**
	 * With no saved history the shop's home URL is loaded; otherwise the saved back/forward list
	 * is put back.
	 */
	private void restoreWeb() {
		if (webState.isEmpty()) {
			webView.loadUrl(getCurrentShop().getHomeUrl());
		} else {
			webView.restoreState(webState);
		}
	}

	private void updateViewState() {
		if (Utils.isInternetConnected(this)) {
			// Computed before the visibility change: a WebView that was hidden (coming back
			// online) or has never loaded a URL is restored, while one already showing a page
			// keeps it.
			boolean needsRestore = webView.getVisibility() != View.VISIBLE || webView.getUrl() == null;
			webView.setVisibility(View.VISIBLE);
			noInternetView.setVisibility(View.GONE);
			if (needsRestore) {
				restoreWeb();
			}
		} else {
			setSupportProgressBarVisibility(false);
			// Saved before hiding, so restoreWeb can bring back the same page when the connection
			// returns.
			webView.saveState(webState);
			webView.setVisibility(View.GONE);
			noInternetView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setSupportProgress(int progress) {
	}

	@Override
	public void setSupportProgressBarVisibility(boolean visible) {
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Log.d(TAG, "onDownloadStart url=" + url + " contentDisposition=" + contentDisposition + " mimetype=" + mimetype + " contentLength=" + contentLength);
	}

	private boolean checkAdobeDrmUrl(String url, String mimeType) {
		final Uri uri = Uri.parse(url);
		// Only the path is tested, so the query is ignored: .../book.ACSM?x=1 has path /book.ACSM,
		// lowercased to /book.acsm, which matches.
		final String path = uri.getPath();
		return "application/vnd.adobe.adept+xml".equals(mimeType)
				|| (path != null && path.toLowerCase(Locale.getDefault()).endsWith("acsm"));
	}

	@Override
	public void onDialogResult(int requestCode, int action, Bundle bundle) {
		Log.d(TAG, "onDialogResult action=" + action);
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateViewState();
		}

	};

	private void registerNetworkReceiver() {
		final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		this.unregisterReceiver(networkReceiver);
	}

}
