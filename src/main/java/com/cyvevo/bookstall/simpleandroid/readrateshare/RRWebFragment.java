/*
 * Shows one URL in a WebView with JavaScript on and reports page start, progress and finish to the
 * host activity, with the tag passed at creation. Whether a page is loading decides if the update
 * menu item stops loading or reloads, and a home item loads the starting URL again. When the view
 * is destroyed, the WebView state is saved in the activity's intent under the URL, and a later
 * view for that URL restores it instead of loading afresh. Back steps through page history and
 * returns false when there is none left.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvevo.bookstall.R;

public class RRWebFragment extends Fragment implements OnBackPressable {

	public interface OnRRWebFragmentCallback {
		void onProgressChanged(WebView view, int progress, String tag);

		void onPageFinished(WebView view, String url, String tag);

		void onPageStarted(WebView view, String url, String tag);
	}

	/**
	 * Argument keys, also used by RRLoginWebFragment.newInstance.
	 */
	protected static final String KEY_TAG = "arg.tag";
	protected static final String KEY_URL = "arg.url";

	private OnRRWebFragmentCallback mCallback;
	private String mUrl;
	private String mTag;
	/**
	 * Set true in onPageStarted and false in onPageFinished, then read by onPrepareOptionsMenu and
	 * the update item.
	 */
	private boolean mIsPageLoading;

	protected WebView mWebView;

	public static RRWebFragment newInstance(String url, String tag) {
		RRWebFragment fr = new RRWebFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		args.putString(KEY_TAG, tag);
		fr.setArguments(args);
		return fr;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// OnRRWebFragmentCallback.
		mCallback = (OnRRWebFragmentCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Needs the arguments that newInstance sets, since getArguments is read without a null
		// check.
		mUrl = getArguments().getString(KEY_URL);
		mTag = getArguments().getString(KEY_TAG);

		mWebView = (WebView) inflater.inflate(R.layout.sa_rr_web, null);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new RRWebChromeClient());
		mWebView.setWebViewClient(new RRWebViewClient());
		// The URL is also the intent extra key, so fragments for the same URL share one saved
		// state.
		Bundle bundleForUrl = getActivity().getIntent().getBundleExtra(mUrl);
		if(bundleForUrl != null) {
			mWebView.restoreState(bundleForUrl);
		} else {
			mWebView.loadUrl(mUrl);
		}
		mWebView.requestFocus();
		return mWebView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Bundle state = new Bundle();
		mWebView.saveState(state);
		// The state is stored in the activity's intent, so a new view for the same URL can restore
		// it in onCreateView.
		getActivity().getIntent().putExtra(mUrl, state);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sa_menu_readrate, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem reloadItem = menu.findItem(R.id.menu_readrate_update);
		// For example, while a page loads the item shows the stop icon and "stop_loading", and
		// after onPageFinished it shows the reload icon and "update".
		reloadItem.setIcon(mIsPageLoading ? R.drawable.sa_ic_stop_readrate : R.drawable.sa_ic_reload_readrate);
		reloadItem.setTitle(mIsPageLoading ? R.string.stop_loading : R.string.update);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(R.id.menu_readrate_update == item.getItemId()) {
			// Loading is always stopped first. If a page was loading, the item only stops it;
			// otherwise it reloads the WebView's current URL, or mUrl when that is null or empty.
			mWebView.stopLoading();
			if(!mIsPageLoading) {
				final String wUrl = mWebView.getUrl();
				final String loadUrl = TextUtils.isEmpty(wUrl) ? mUrl : wUrl;
				mWebView.loadUrl(loadUrl);
			}
			return true;
		}
		if(R.id.menu_readrate_home == item.getItemId()) {
			mWebView.stopLoading();
			mWebView.loadUrl(mUrl);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Window callbacks
	 */
	class RRWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mCallback.onProgressChanged(view, newProgress, mTag);
		}
	}

	/**
	 * Web client callbacks
	 */
	class RRWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The flag is set before the menu is invalidated, so the rebuilt menu shows the stop
			// item. The empty catch keeps an exception from the callback or from getActivity out
			// of the WebView.
			mIsPageLoading = true;
			try {
				mCallback.onPageStarted(view, url, mTag);
				getActivity().supportInvalidateOptionsMenu();
			} catch(Exception e) {
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Cleared before invalidation, so the rebuilt menu shows reload again.
			mIsPageLoading = false;
			try {
				mCallback.onPageFinished(view, url, mTag);
				getActivity().supportInvalidateOptionsMenu();
			} catch(Exception e) {
			}
		}
	}

	@Override
	public boolean onBackPressed(FragmentManager fragmentManager) {
		// Unlike RRLoginWebFragment, this leaves the fragment back stack alone when the history
		// runs out.
		if(mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return false;
		}

	}
}
