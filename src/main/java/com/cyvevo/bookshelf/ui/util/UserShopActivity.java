/*
 * Shows the user's shop from a cloud account in a WebView inside the navigation shell, swapping it
 * for a no-connection view while offline. WebView state is copied into the webState bundle at each
 * page start and finish and when connectivity drops. When connectivity returns, restoreWeb reloads
 * that state, or the shop's home URL when nothing was saved. The network receiver is registered in
 * onStart and removed in onStop, and each broadcast runs updateViewState. Back steps through the
 * WebView history before closing.
 */
package com.cyvevo.bookshelf.ui.util;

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

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.NavActivity;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.util.Utils;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount;
import com.pelrira.core.tools.utils.SDKUtils;

import java.util.Locale;

public class UserShopActivity extends NavActivity implements DownloadListener, BaseDialogFragment.OnBaseDialogCallback {
  private static final String TAG = UserShopActivity.class.getSimpleName();

  private WebView webView;
  private View noInternetView;

  /**
   * Empty until the first save, which makes restoreWeb load the home URL instead of restoring.
   */
  private Bundle webState = new Bundle();

  public UserShopActivity() {
    super(R.layout.user_shop_activity, R.id.menu_store);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before super.onCreate() sets up the content.
    requestWindowFeature(Window.FEATURE_PROGRESS);
    super.onCreate(savedInstanceState);

    Toolbar actionbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(actionbar);

    // The title comes from the first account shop found, or from an empty Shop when there is none.
    setTitle(getCurrentShop().name);
    actionbar.setTitleTextColor(getResources().getColor(R.color.aboutToolbarTextColor));
    actionbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
    actionbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.aboutToolbarTextColor), PorterDuff.Mode.SRC_IN);

    // Created here because onResume and onPause start and stop syncing through getInstance.
    CookieSyncManager.createInstance(this);

    noInternetView = findViewById(R.id.usershop_no_internet);

    initWeb();
    // Runs once on create so the WebView or the offline view is shown before any network broadcast
    // arrives.
    updateViewState();

    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        // If the WebView has no history to go back to, or is hidden while offline, back closes the
        // activity.
        if (!doOnBackPressed()) {
          UserShopActivity.this.finish();
        }
      }
    });
  }

  @Override
  protected void onNavigationStateReset() {

  }

  /**
   * Left empty, like setSupportProgress below, so the progress calls from the WebView clients and
   * updateViewState have no visible effect here.
   */
  @Override
  public void setSupportProgressBarVisibility(boolean visible) {

  }

  @Override
  public void setSupportProgress(int progress) {

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Re-checks connectivity so the visible view matches the current state after a configuration
    // change.
    updateViewState();
  }

  protected void onResume() {
    super.onResume();
    CookieSyncManager.getInstance().startSync();

  }

  protected void onPause() {
    super.onPause();
    CookieSyncManager.getInstance().stopSync();
  }

  private boolean doOnBackPressed() {
    if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Pairs with onStop so connectivity broadcasts arrive only while the activity is started.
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

  private void initWeb() {
    webView = (WebView) findViewById(R.id.usershop_web);
    webView.setDownloadListener(this);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        setSupportProgressBarVisibility(true);
        // Saving at both page start and finish keeps webState close to the current history for
        // restoreWeb.
        webView.saveState(webState);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        setSupportProgressBarVisibility(false);
        webView.saveState(webState);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation is consumed: ordinary URLs are loaded in this same WebView, while URLs
        // whose path ends in acsm are not loaded at all. The empty content disposition means only
        // the path test applies here.
        if (!checkAdobeDrmUrl(url, "")) {
          view.loadUrl(url);
          return true;
        }
        return true;
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        setSupportProgress(progress);
      }
    });

    WebSettings webSettings = webView.getSettings();
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(false);
  }

  /**
   * Returns the shop of the first cloud account of this type that has one; the empty Shop fallback
   * spares callers a null check.
   */
  private PelriRaCloudAccount.User.Shop getCurrentShop() {
    for (BaseCloudAccount account : CloudAccountsStorage.getInstance().getAllAccounts()) {
      if (account instanceof PelriRaCloudAccount) {
        PelriRaCloudAccount.User.Shop shop = ((PelriRaCloudAccount) account).getShop();
        if (shop != null) {
          return shop;
        }
      }
    }
    return new PelriRaCloudAccount.User.Shop();
  }

  private void restoreWeb() {
    if (webState.isEmpty()) {
      webView.loadUrl(getCurrentShop().getHomeUrl());
    } else {
      webView.restoreState(webState);
    }
  }

  /**
   * Runs on create, on configuration change and on every connectivity broadcast; while online a
   * call restores the saved state only if no page is shown yet.
   */
  private void updateViewState() {
    if (Utils.isInternetConnected(this)) {
      // Computed before the WebView is made visible, since afterwards the visibility test would
      // always pass. A visible WebView with a loaded URL is left untouched, so it is not reloaded.
      boolean needsRestore = webView.getVisibility() != View.VISIBLE || webView.getUrl() == null;
      webView.setVisibility(View.VISIBLE);
      noInternetView.setVisibility(View.GONE);
      if (needsRestore) {
        restoreWeb();
      }
    } else {
      setSupportProgressBarVisibility(false);
      // State is saved before hiding so restoreWeb can bring back the same page once connectivity
      // returns.
      webView.saveState(webState);
      webView.setVisibility(View.GONE);
      noInternetView.setVisibility(View.VISIBLE);
    }
  }

  // DownloadListener
  @Override
  public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                              String mimetype, long contentLength) {
    // Downloads are only logged; nothing is saved or opened.
    Log.d(TAG, "onDownloadStart url=" + url + " contentDisposition=" + contentDisposition
        + " mimetype=" + mimetype + " contentLength=" + contentLength);

  }

  /**
   * True for the DRM MIME type or for a path ending in acsm in any case: /get/book.ACSM lowercases
   * to /get/book.acsm and matches. A URL without a path gives false unless the MIME type matches.
   */
  private boolean checkAdobeDrmUrl(String url, String contentDisposition) {
    Uri uri = Uri.parse(url);
    String path = uri.getPath();
    return "application/vnd.adobe.adept+xml".equals(contentDisposition)
        || (path != null && path.toLowerCase(Locale.getDefault()).endsWith("acsm"));
  }



  @Override
  public void onDialogResult(int dialogId, int resultCode, Bundle extras) {
    Log.d(TAG, "onDialogResult action=" + resultCode);
  }

  /**
   * Re-evaluates the online state on every connectivity broadcast while registered.
   */
  private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      updateViewState();
    }
  };

  private void registerNetworkReceiver() {
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    SDKUtils.registerReceiver(this, networkReceiver, filter);
  }
  private void unregisterNetworkReceiver() {
    unregisterReceiver(networkReceiver);
  }
}
