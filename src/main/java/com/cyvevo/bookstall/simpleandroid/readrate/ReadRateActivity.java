/*
 * Shows the ReadRate site in a web fragment, or a no-internet fragment when there is no active
 * network, inside a sliding-menu screen. It has three launch modes. A bundle extra means
 * single-book mode, where a loader first resolves the book's page URL and the web fragment is
 * shown only after that. A query string opens a search URL, and neither opens the site root. A
 * connectivity receiver, registered from onStart to onStop, re-runs the same fragment choice
 * whenever the network changes. The fragment reports page start, finish and progress back through
 * its callback, which drives the progress bar and the login and logout cookie handling.
 */
package com.cyvevo.bookstall.simpleandroid.readrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.cyvevo.bookstall.R;
import com.cyvevo.readrate.RRBookIdRequest;
import com.cyvevo.readrate.RRLoader;
import com.cyvevo.readrate.RRResponse;
import com.cyvevo.readrate.RRUtil;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;
import com.cyvevo.slidingmenu.SupportProgressBarDelegate;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadRateActivity extends BaseSlidingActivity implements
		LoaderManager.LoaderCallbacks<RRResponse>, ReadRateFragment.OnReadRateFragmentCallback {

	/**
	 * Non-null means single-book mode: it selects the back-arrow navigation and the locked sliding
	 * menu, and it serves as the loader's arguments for the book page request.
	 */
	private Bundle mData;
	private String mQuery;
	
	private ReadRateFragment mReadRateFragment;
	private NoInternetFragment mNoInternetFragment;

	/**
	 * Set only in onLoadFinished; while it is null, checkAndReplaceFragments starts the loader
	 * instead of showing the web fragment.
	 */
	private String mDataReadRateHomePage;

	private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			checkAndReplaceFragments();
		}
	};

	/**
	 * Created with the activity and used to defer fragment replacement until after the loader
	 * callback has returned.
	 */
	private Handler mHandler = new Handler();

	private SupportProgressBarDelegate mSupportProgressBarDelegate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mData = getIntent().getBundleExtra("rr.extra.bundle1");
		mQuery = getIntent().getStringExtra("rr.extra.bundle2");
		
		setSlidingMenuItem(mData != null ? SlidingMenuItem.READRATE_URL : SlidingMenuItem.READRATE);
		
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sa_readrate);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.slide_item_readrate);
		
		toolbar.setTitleTextColor(getResources().getColor(R.color.aboutToolbarTextColor));
		toolbar.setNavigationIcon(mData == null ? R.drawable.ic_actionbar_toggle : R.drawable.ic_app_back);
		toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.aboutToolbarTextColor) , 
				android.graphics.PorterDuff.Mode.SRC_IN);
		
		toolbar.setNavigationOnClickListener(mData == null ? onToolbarNavigationToogleListener : new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls the base implementation directly, so the back arrow leaves the screen
				// instead of stepping back through web history as onBackPressed below does.
				ReadRateActivity.super.onBackPressed();
			}
		});
		
		mSupportProgressBarDelegate = SupportProgressBarDelegate.onCreate(this, R.id.support_progress_bar);
		
		// On recreation the fragment manager restores the previous fragment, so the fragment is
		// chosen here only on a fresh start.
		if (savedInstanceState == null) {
			checkAndReplaceFragments();
		}
		
		if (mData != null){
			// Opened for a single book: disable the sliding menu
			getSlidingMenu().setTouchModeAbove(2);
			getSlidingMenu().setEnabled(false);
		}
		
		// Creates the sync manager that onResume and onPause later fetch with getInstance.
		CookieSyncManager.createInstance(this);
	}
	
	@Override
	public void setSupportProgress(int progress) {
		mSupportProgressBarDelegate.setSupportProgress(progress);
	}

	@Override
	public void setSupportProgressBarVisibility(boolean visible) {
		mSupportProgressBarDelegate.setSupportProgressBarVisibility(visible);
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
	protected void onStart() {
		super.onStart();

		registerNetworkReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();

		unregisterNetworkReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the saved book WebView state when the screen closes, so the next single-book
		// launch starts at the new book's page; a recreation keeps it.
		if (mData != null && isFinishing()){
			ReadRateModel.getInstance().setStateBook(null);
		}
	}

	@Override
	public void onBackPressed() {
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// When the web fragment steps back in its own history the press is consumed; otherwise the
		// default back behaviour runs.
		if (fragment != null && fragment instanceof ReadRateFragment 
				&& ((ReadRateFragment)fragment).goBack()){
			
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url) {
		setSupportProgressBarVisibility(true);
		
		if (RRUtil.isLogoutUri(url)) {
			RRUtil.removeAllCookies();
		} else if (TextUtils.isEmpty(RRUtil.getAccessTokenFromCookie())) {
			// Pick up the access token passed back after a successful login on the site itself
			final Uri uri = Uri.parse(url);
			final String api_login_status = uri.getQueryParameter("api_login_status");
			// The token is stored only when the login status is ok and the page's host equals the
			// site's host.
			if ("ok".equalsIgnoreCase(api_login_status) && Uri.parse(RRUtil.SITE_URL).getHost().equals(uri.getHost())) {
				RRUtil.setAccessTokenToCookie(uri.getQueryParameter("access_token"));
			}
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		setSupportProgressBarVisibility(false);
	}
	
	@Override
	public void onProgressChanged(WebView view, int progress) {
		// WebView progress runs 0–100 and the window progress feature runs 0–10000, so 45 becomes
		// 4500.
		setSupportProgress(progress * 100);
	}
	
	@Override
	public String getHomeUrl() {
		if (mData != null){
			return mDataReadRateHomePage;
		} else if (mQuery != null){
			return RRUtil.getSearchUrl(Locale.getDefault().getLanguage(), mQuery);
		} else {
			return "https://readrate.com";
		}
	}

	private void replaceFragment(final Fragment fragment) {
		if (fragment != null && getSupportFragmentManager() != null) {
			try {
				// Any exception here is printed and dropped, for example a commit after the state
				// is saved, which leaves the current fragment in place.
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void replaceReadRateFragment() {
		// Reused across network changes, so its mode flags are fixed at first creation.
		if (mReadRateFragment == null) {
			mReadRateFragment = ReadRateFragment.newReadRateFragment(mData != null, mQuery != null);
		}
		replaceFragment(mReadRateFragment);
	}

	private void replaceNoInternetFragment() {
		if (mNoInternetFragment == null) {
			mNoInternetFragment = new NoInternetFragment();
		}
		replaceFragment(mNoInternetFragment);
	}

	private void checkAndReplaceFragments() {
		if (NoInternetFragment.isActiveNetwork(getApplicationContext())) {
			if (mData != null) {
				if (mDataReadRateHomePage == null) {
					// Resolve the book page first; show an empty fragment meanwhile
					getSupportLoaderManager().initLoader(0, mData, this);
					replaceFragment(new Fragment());
				} else {
					replaceReadRateFragment();
				}
			} else{
				replaceReadRateFragment();
			}
		} else {
			replaceNoInternetFragment();
		}
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		unregisterReceiver(mNetworkReceiver);
	}

	@Override
	public Loader<RRResponse> onCreateLoader(int id, Bundle args) {
		RRBookIdRequest request = new RRBookIdRequest(args);
		return new RRLoader(this, request);
	}

	@Override
	public void onLoadFinished(Loader<RRResponse> loader, RRResponse data) {
		if (loader.getId() == 0) {
			// A non-200 response, a missing "url" key or a parse failure leaves the field null,
			// and the fallback below then points the book screen at the site root.
			if (data.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try {
					JSONObject json = new JSONObject(data.getResponseBody());
					mDataReadRateHomePage = json.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (mDataReadRateHomePage == null) {
				mDataReadRateHomePage = "https://readrate.com";
			}

			// Re-runs the fragment choice once the callback returns; the page URL is now set, so
			// the web fragment is shown.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					checkAndReplaceFragments();
				}
			});
		}
	}

	@Override
	public void onLoaderReset(Loader<RRResponse> loader) {
	}
}
