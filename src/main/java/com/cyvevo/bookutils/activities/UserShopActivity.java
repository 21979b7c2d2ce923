/*
 * Hosts the account's shop site in a WebView and swaps it for a no-internet view while offline.
 * updateViewState makes that choice; it runs from onCreate, on configuration changes, and from a
 * connectivity receiver registered between onStart and onStop. It either shows the web view and
 * loads the shop home URL or the saved state, or it saves state into webState and hides the view.
 * webState is refreshed as each page starts and finishes, so a reconnect restores the last page
 * rather than the home page. Links whose path ends in acsm go to AcsmUtil instead of being loaded,
 * and back presses walk the WebView history first.
 */
package com.cyvevo.bookutils.activities;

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
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvevo.bookstall.R;
import com.cyvevo.bookstall.dialog.BaseDialogFragment;
import com.cyvevo.bookstall.simpleandroid.adrm.AcsmUtil;
import com.cyvevo.cloud.CloudAccount;
import com.cyvevo.cloud.PelriRaCloud;
import com.cyvevo.settings.AppSettings;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;
import com.cyvevo.slidingmenu.SupportProgressBarDelegate;
import com.cyvevo.util.Utils;

import java.util.Locale;

public class UserShopActivity extends BaseSlidingActivity implements DownloadListener, BaseDialogFragment.OnBaseDialogCallback {
    private static final String TAG = UserShopActivity.class.getSimpleName();
    private SupportProgressBarDelegate progressBarDelegate;
    private WebView webView;
    private View noInternetView;
    private Bundle webState = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSlidingMenuItem(SlidingMenuItem.USER_SHOP);
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_shop_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getCurrentShop never returns null, so without a shop login the title comes from an empty
        // Shop.
        setTitle(getCurrentShop().getName());

        toolbar.setTitleTextColor(getResources().getColor(R.color.aboutToolbarTextColor));
        toolbar.setNavigationIcon(R.drawable.ic_actionbar_toggle);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.aboutToolbarTextColor), PorterDuff.Mode.SRC_IN);

        // CookieSyncManager.getInstance in onResume and onPause needs this createInstance call to
        // have run first.
        CookieSyncManager.createInstance(this);
        // The delegate must exist before initWeb and updateViewState, because both can reach
        // setSupportProgressBarVisibility, which uses it.
        progressBarDelegate = SupportProgressBarDelegate.onCreate(this, R.id.support_progress_bar);

        noInternetView = findViewById(R.id.usershop_no_internet);

        initWeb();
        updateViewState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A page already on screen counts as shown, so a rotation while online rechecks
        // connectivity without reloading.
        updateViewState();
    }

    @Override
    public void setSupportProgressBarVisibility(boolean visible) {
        progressBarDelegate.setSupportProgressBarVisibility(visible);
    }

    @Override
    public void setSupportProgress(int progress) {
        progressBarDelegate.setSupportProgress(progress);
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
        // Back steps through web history only while the web view is visible; offline, back goes
        // straight to the base class.
        if (webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerNetworkReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Balanced with the registration in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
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
                // Saving at both page start and page finish keeps webState holding the latest
                // history for restoreWeb and for the offline branch.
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
                // Both branches return true, so the WebView never navigates on its own; ordinary
                // URLs are reloaded through loadUrl. Because the mime type passed is empty, only
                // the path suffix decides.
                if (checkAdobeDrmUrl(url, "")) {
                    return true;
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is forwarded to the delegate's bar.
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
        // Pinch zoom stays available, but no on-screen zoom buttons are shown.
        settings.setBuiltInZoomControls(false);
    }

    /**
     * Falls back to an empty Shop when the account is not a PelriRaCloud login or has no shop.
     * Callers therefore never get null.
     */
    private PelriRaCloud.User.Shop getCurrentShop() {
        CloudAccount account = AppSettings.Cloud.getCloudAccount(CloudAccount.class);
        if (account instanceof PelriRaCloud.Login) {
            PelriRaCloud.User.Shop shop = ((PelriRaCloud.Login) account).getShop();
            if (shop != null)
                return shop;
        }
        return new PelriRaCloud.User.Shop();
    }

    /**
     * webState is an instance field, so it is empty on first load and after activity recreation;
     * in those cases the shop home URL loads instead of restored history.
     */
    private void restoreWeb() {
        if (webState.isEmpty()) {
            PelriRaCloud.User.Shop shop = getCurrentShop();
            String url = shop.getHomeUrl();
            webView.loadUrl(url);
        } else
            webView.restoreState(webState);
    }

    private void updateViewState() {
        // Runs on create, on configuration change and on every connectivity broadcast. A connected
        // call reloads the home URL or restores the saved state only if no page is shown yet.
        if (Utils.isInternetConnected(this)) {
            // pageShown is computed before the view is made visible; otherwise a hidden web view
            // holding a URL would count as shown and never be restored.
            boolean pageShown = webView.getVisibility() == View.VISIBLE && webView.getUrl() != null;
            webView.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            if (!pageShown)
                restoreWeb();
        } else {
            setSupportProgressBarVisibility(false);
            // State is saved before hiding, so the connected branch can restore the same page once
            // the network returns.
            webView.saveState(webState);
            webView.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Log.d(TAG, "onDownloadStart url=" + url + " contentDisposition=" + contentDisposition + " mimetype=" + mimetype + " contentLength=" + contentLength);
    }

    // Hands Adobe DRM (.acsm) links over to the ADE fulfilment flow.
    private boolean checkAdobeDrmUrl(String url, String mimeType) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        // A URL is handed off when the mime type matches or the lowercased path ends in acsm. For
        // example, a path of "/get/book.ACSM" from a URL with a query string matches, while a null
        // path with an empty mime type returns false.
        if (!"application/vnd.adobe.adept+xml".equals(mimeType) &&
                (path == null || !path.toLowerCase(Locale.getDefault()).endsWith("acsm")))
            return false;
        AcsmUtil.startAdobeDrmAcsm(this, uri);
        return true;
    }

    @Override
    public void onDialogResult(int requestCode, int action, Bundle result) {
        Log.d(TAG, "onDialogResult action=" + action);
    }

    /**
     * Every connectivity broadcast re-runs updateViewState, which toggles between the web view and
     * the offline view.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateViewState();
        }
    };

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }
}
