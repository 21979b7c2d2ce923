/*
 * Shows the site in a JavaScript-enabled WebView and forwards page start, finish and progress to
 * the host activity, which must implement OnReadRateFragmentCallback. When the view is destroyed,
 * the WebView's history and state go into the ReadRateModel singleton, and they are restored when
 * the view is created again. Single-book mode uses its own slot, so it doesn't overwrite general
 * browsing. The WebViewClient sets mIsPageLoading on page start and clears it on finish. It then
 * refreshes the options menu, which switches its update item between reload and stop.
 */
package com.cyvevo.bookstall.simpleandroid.readrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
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

import com.cyvevo.bookstall.R;

public class ReadRateFragment extends Fragment {

	private WebView mWebView;
	private OnReadRateFragmentCallback mCallback;
	
	private boolean mIsPageLoading;
	
	/**
	 * has_data selects the book state slot and hides the home item. has_query forces the home URL
	 * to load even when state was restored.
	 */
	static ReadRateFragment newReadRateFragment(boolean isBook, boolean isQuery){
		ReadRateFragment frag = new ReadRateFragment();
		 Bundle args = new Bundle();
	     args.putBoolean("arg.has_data", isBook);
	     args.putBoolean("arg.has_query", isQuery);
	     frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Returns true only when it actually stepped back, so the activity knows the back press was
	 * consumed.
	 */
	public boolean goBack(){
		if (mWebView != null && mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		} 
		return false;
	}
	
	 @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the callback interface, or this cast throws ClassCastException.
        mCallback = (OnReadRateFragmentCallback) activity;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root must itself be the WebView.
		mWebView = (WebView) inflater.inflate(R.layout.sa_rr_main,null);

		mWebView.setWebChromeClient(new ReadRateWebChromeClient());
		mWebView.setWebViewClient(new ReadRateWebViewClient());

		mWebView.getSettings().setJavaScriptEnabled(true);

		Bundle state = null;
		if (!isStateBook()){
			state = ReadRateModel.getInstance().getState();
		}else {
			state = ReadRateModel.getInstance().getStateBook();
		}
		if (state != null) {
			mWebView.restoreState(state);
		}
		// With a query, the search URL is loaded on top of any restored page, so a new search is
		// always shown.
		if (state == null || getArguments().getBoolean("arg.has_query")) {
			mWebView.loadUrl(mCallback.getHomeUrl());
		}

		return mWebView;
	}

	@Override
	 public void onDestroyView() {
	  super.onDestroyView();
	  // Loading stops before saving. The model ignores an empty bundle, so a view that captured
	  // nothing keeps the earlier saved state.
	  if (mWebView != null) {
		  mWebView.stopLoading();
		  Bundle state = new Bundle();
		  mWebView.saveState(state);
		  if (isStateBook()){
			  ReadRateModel.getInstance().setStateBook(state);
		  } else {
			  ReadRateModel.getInstance().setState(state);
		  }
	  } else {
		  // With no WebView there is nothing to keep, so both slots are cleared.
		  ReadRateModel.getInstance().setState(null);
		  ReadRateModel.getInstance().setStateBook(null);
	  }
	 }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sa_menu_readrate, menu);
		menu.findItem(R.id.menu_readrate_home).setVisible(!isStateBook());
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem updateMenuItem = menu.findItem(R.id.menu_readrate_update);
		
		updateMenuItem.setIcon(mIsPageLoading ? R.drawable.sa_ic_stop_readrate : R.drawable.sa_ic_reload_readrate );
		updateMenuItem.setTitle(mIsPageLoading ? R.string.stop_loading: R.string.update);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (R.id.menu_readrate_update == menuItem.getItemId()) {
			// While a page is loading this item only stops it; otherwise it reloads the current
			// page.
			mWebView.stopLoading();
			if (!mIsPageLoading){
				updatePage();
			}
			return true;
		} else if (R.id.menu_readrate_home == menuItem.getItemId()) {
			mWebView.stopLoading();
			mWebView.loadUrl(mCallback.getHomeUrl());
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	private boolean isStateBook(){
		return getArguments().getBoolean("arg.has_data");
	}
	
	private void updatePage(){
		String url = mWebView.getUrl();
		// Before any page has loaded the WebView has no URL, so the home URL is loaded instead.
		if (TextUtils.isEmpty(url)){
			url = mCallback.getHomeUrl();
		}
		mWebView.loadUrl(url);
	}

	class ReadRateWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// Progress is forwarded only between page start and finish.
			if (mIsPageLoading){
				mCallback.onProgressChanged(view, newProgress);
			}
		}
	}

	class ReadRateWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Any exception is ignored, for example when getActivity() returns null after the
			// fragment has been detached.
			try{
				mCallback.onPageStarted(view, url);
				
				mIsPageLoading = true;
				// Rebuilds the menu so onPrepareOptionsMenu turns the update item into a stop
				// item.
				getActivity().supportInvalidateOptionsMenu();
			} catch (Exception e){
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			try{
				mCallback.onPageFinished(view, url);
				
				mIsPageLoading = false;
				getActivity().supportInvalidateOptionsMenu();
			} catch (Exception e){
			}
		}
	}
	
	public interface OnReadRateFragmentCallback {
        void onPageStarted(WebView view, String url);
        void onPageFinished(WebView view, String url);
        void onProgressChanged(WebView view, int newProgress);
        String getHomeUrl();
    }
}
