/*
 * Shows a web page in a WebView whose address is passed in the fragment arguments, with cookies
 * cleared, caching off and JavaScript on. Page-start, page-finish and progress events are passed
 * to the hosting activity through OnAdobeDrmWebListener. The WebView's history is saved with the
 * instance state and restored when the view is rebuilt. The menu's done item and a back press at
 * the first page both end the flow with onAdobeDrmWebDone.
 */
package com.cyvevo.bookshelf.ui.settings.adrm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvevo.bookshelf.R;

public class AdobeDrmWebFragment extends Fragment implements OnBackPressable {
	/**
	 * The hosting activity implements these callbacks; onAttach casts it to this type.
	 */
	interface OnAdobeDrmWebListener {
		void onPageStarted(WebView view, String url);
		void onPageFinished(WebView view, String url);
		void onProgressChanged(WebView view, int newProgress);
		void onAdobeDrmWebDone();
	}
	
    /**
     * The address is stored under "arg.uri"; onCreateView loads it only when there is no saved
     * WebView state.
     */
    static AdobeDrmWebFragment newInstance(String uri) {
    	AdobeDrmWebFragment fragment = new AdobeDrmWebFragment();
    	Bundle args = new Bundle();
    	args.putString("arg.uri", uri);
        fragment.setArguments(args);
        return fragment;
    }
	
    private OnAdobeDrmWebListener mListener;
    private WebView mWebView;
    
    private class AdobeWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	if (mListener != null)
        		mListener.onProgressChanged(view, newProgress);
        }
    }

    private class AdobeWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	if (mListener != null)
        		mListener.onPageStarted(view, url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
        	if (mListener != null)
        		mListener.onPageFinished(view, url);
        }
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement OnAdobeDrmWebListener makes this cast throw
		// ClassCastException on attach.
		this.mListener = (OnAdobeDrmWebListener) activity;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the done item does not
        // appear.
        setHasOptionsMenu(true);
        
    }
    
	@TargetApi(21)
	public void clearCookies() {
		// From API 21 the cookies are removed asynchronously with no callback, and flush writes
		// the change to storage. Older devices use CookieSyncManager's start, remove, stop and
		// sync sequence.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	mWebView = (WebView) inflater.inflate(R.layout.sa_rr_web, container, false);
    	mWebView.setWebChromeClient(new AdobeWebChromeClient());
    	mWebView.setWebViewClient(new AdobeWebViewClient());
    	// This runs on every view creation, restores included, so each time the page opens it
    	// starts without cookies from an earlier visit.
    	clearCookies();
        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
    	// A missing or empty saved bundle, as on first creation, loads the argument address;
    	// otherwise the saved history is restored in its place.
    	Bundle state = savedInstanceState == null? null : savedInstanceState.getBundle("arg.web_state");
    	if (state == null || state.isEmpty()) {
        	mWebView.loadUrl(getArguments().getString("arg.uri"));
    	} else {
    		mWebView.restoreState(state);
    	}
        return mWebView;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	Bundle webState = new Bundle();
    	mWebView.saveState(webState);
    	// This is stored under the key that onCreateView reads back when the view is recreated.
    	outState.putBundle("arg.web_state", webState);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	inflater.inflate(R.menu.adrm_web_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_adrm_done && mListener != null) {
            mListener.onAdobeDrmWebDone();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
	@Override
	public boolean onBackPressed(FragmentManager fm) {
		// A back press always returns true, so it is never passed to the next handler. It moves
		// back in the WebView's history, and from the first page it reports done instead.
		mWebView.stopLoading();
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (mListener != null)
			mListener.onAdobeDrmWebDone();
		return true;
	}
}
