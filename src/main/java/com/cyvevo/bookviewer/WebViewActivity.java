package com.cyvevo.bookviewer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the web page of the intent's data (a page of the book from the local book server, or a page the app links to). */
public class WebViewActivity extends Activity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new WebView(this);
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		Uri data = getIntent().getData();
		if (data == null) {
			finish();
			return;
		}
		if (savedInstanceState == null || web.restoreState(savedInstanceState) == null)
			web.loadUrl(data.toString());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		web.saveState(outState);
	}

	@Override
	public void onBackPressed() {
		if (web.canGoBack())
			web.goBack();
		else
			super.onBackPressed();
	}
}
