/*
 * Shows web content in an embedded WebView: either inline HTML passed in the launch intent, or a
 * page loaded from a URL with an Authorization header when one is available. onCreate builds the
 * WebView through createWebView and places it in the content frame. It then either restores saved
 * browsing state or loads what the intent carries. Pages that open new windows get further
 * WebViews stacked in the same frame through the chrome client. The view client shows a progress
 * dialog from page start until the page finishes or fails.
 */
package com.cyvevo.bookshelf.ui.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.opds.OpdsCatalog;
import com.cyvevo.cloud.StoreCloud;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class DownloadActivity extends LocaleAppCompatActivity {

	private FrameLayout mContainer;
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView is built before the layout is set and kept in mWebView so
		// onSaveInstanceState can save its history.
		WebView view = mWebView = createWebView();

		setContentView(R.layout.download_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		mContainer = findViewById(R.id.content);

		mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// On recreation the restored history replaces any fresh load, so the intent is not
		// processed again.
		if (savedInstanceState != null) {
			view.restoreState(savedInstanceState);
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				// the book info's html acquisition links (a purchase page) come as extra_href
				String url = intent.hasExtra("extra_href") ? intent.getStringExtra("extra_href") : intent.getStringExtra("url");
				String data = intent.getStringExtra("data");
				// With the big_file flag the HTML comes from the app's private file instead of the
				// data extra. readFromFile returns "" rather than null when it fails, so the data
				// branch is still taken.
				if (intent.getBooleanExtra("big_file", false)) {
					data = readFromFile(GlobalUtils.getApplication());
				}
				if (data != null) {
					String mime = intent.getStringExtra("mime");
					String encoding = intent.getStringExtra("encoding");
					String historyUrl = intent.getStringExtra("historyUrl");
					// The URL serves as the base for resolving relative links inside the inline
					// HTML.
					if (url != null)
						view.loadDataWithBaseURL(url, data, mime, encoding, historyUrl);
					else
						view.loadData(data, mime, encoding);
				} else if (url != null) {
                    String host = Uri.parse(url).getHost();
                    String httpCredentials;
                    // Hosts matching the pattern get a bearer token from the signed-in store
                    // account. The pattern is one optional leading label, then a fixed
                    // second-level name, then any top-level label. Every other URL uses whatever
                    // credentials the catalog settings hold for it, possibly none.
                    if (host != null && Pattern.matches("(\\w+\\.)?pocketbook\\.\\w+", host) && StoreCloud.getStoreRESTAccount() != null) {
                        httpCredentials = "Bearer " + StoreCloud.getStoreRESTAccount().getToken().getAccessToken();
                    } else {
                        httpCredentials = OpdsCatalog.getHttpCredentials(url);
                    }
					// No Authorization header is sent when no credentials were found.
					Map<String, String> map = new TreeMap<>();
					if (httpCredentials != null)
						map.put("Authorization", httpCredentials);
					view.loadUrl(url, map);
				}
				// The consumed extras are removed from the activity's intent so later reads of
				// getIntent do not see them.
				intent.removeExtra("url");
				intent.removeExtra("data");
				intent.removeExtra("mime");
				intent.removeExtra("encoding");
				intent.removeExtra("historyUrl");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the main WebView's state is saved; popup windows added later are not part of it.
		mWebView.saveState(outState);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
	@SuppressLint("SetJavaScriptEnabled")
	private WebView createWebView() {
		WebView mWebView = new WebView(this);
		WebSettings webSettings  = mWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Together with letting scripts open windows, multiple-window support makes a page's
		// window requests reach onCreateWindow instead of loading in the same view.
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setSavePassword(false);
		// Removing the "; wv)" marker makes the user agent look like the device's regular browser
		// rather than an embedded WebView.
		webSettings.setUserAgentString(webSettings.getUserAgentString().replace("; wv)",")"));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)	 {
			webSettings.setMixedContentMode(0);
		}
		webSettings.setDomStorageEnabled(true);
		// The app cache is limited to 8192*1024 bytes, i.e. 8 MiB, stored in the activity's cache
		// directory.
		webSettings.setAppCacheMaxSize(8192*1024);
		webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// This later call overrides the LOAD_NO_CACHE set at the start, so pages load with the
		// default cache policy.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		return mWebView;
	}

	public void showAlert(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// Dismissing the alert also closes the activity.
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", (dialog, id) -> finish())
				.create()
				.show();
	}

	class MyWebViewClient extends WebViewClient {

		ProgressDialog progressDialog;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every navigation itself instead of handing it
			// to another app.
			if (Log.D) Log.d("webview", "shouldOverrideUrlLoading: " + url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The null check keeps redirects, which start several pages in a row, from stacking
			// dialogs; each client instance owns at most one.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(DownloadActivity.this);
				String loading = getResources().getString(R.string.loading);
				progressDialog.setMessage(loading);
				progressDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progressDialog != null && progressDialog.isShowing()) {
				// Clearing the field lets the next page load show a fresh dialog.
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// A failed request also closes the dialog, so an error does not leave it on screen.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			if (Log.D) Log.d("webview", cm.message() + " -- From line "
					+ cm.lineNumber() + " of "
					+ cm.sourceId());
			return super.onConsoleMessage(cm);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
									  boolean isUserGesture, Message resultMsg) {
			// Each popup gets a full WebView with the same settings. It is added last to the
			// frame, so it is drawn over the earlier ones.
			WebView mWebView = createWebView();
			mWebView.setWebViewClient(new MyWebViewClient());
			mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mContainer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(mWebView);
			// Passing the new view through the transport and sending the message completes the
			// window creation; returning true tells the WebView that a window was supplied.
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onCloseWindow(WebView view) {
			// Removing the popup's view reveals the WebView beneath it.
			mContainer.removeView(view);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(DownloadActivity.this)
					.setTitle("JS Alert")
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK", (dialog, id) -> result.confirm())
					.create()
					.show();
			return true;
		}

	}


	private String readFromFile(Context context) {

		String ret = "";

		try {
			InputStream inputStream = context.openFileInput("config.txt");

			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString;
				StringBuilder stringBuilder = new StringBuilder();

				while ( (receiveString = bufferedReader.readLine()) != null ) {
					// Every line is prefixed with a newline, so the result starts with one: lines
					// "a" and "b" give "\na\nb".
					stringBuilder.append("\n").append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		}
		catch (FileNotFoundException e) {
			// On a missing or unreadable file the error is logged and "" is returned.
			Log.e("login activity", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("login activity", "Can not read file: " + e.toString());
		}

		return ret;
	}
}
