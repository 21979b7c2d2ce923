/*
 * Hosts a store purchase page for a URL passed in the launching intent, either by handing the URL
 * to a browser that supports Custom Tabs or by loading it in an in-app WebView. onCreate picks the
 * mode through shouldOpenInCustomTabs and, for Custom Tabs, getCustomTabsPackage. In WebView mode
 * PurchaseWebViewClient drives the flow, reading the redirectUrl, isAudioBook and progressDialog
 * fields. In Custom Tabs mode the activity ends when it is resumed a second time or when it
 * receives an intent with the purchase scheme. Every exit shown here reports RESULT_CANCELED: it
 * is set explicitly, or left as the default when the url extra is missing.
 */
package com.cyvevo.bookshelf.ui.store.purchase;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;

import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.R;
import com.pelrira.core.common.configs.ModelConfigs;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends LocaleAppCompatActivity {

    private static final String TAG = "PurchaseActivity";

    /**
     * Prefix from the redirectUrl extra; the WebView client finishes the activity as soon as a
     * navigation starts with it. It is set only in WebView mode.
     */
    private String redirectUrl;
    /**
     * Chosen once in onCreate; it selects which lifecycle callbacks end the activity.
     */
    private boolean openInCustomTabs;
    private boolean isAudioBook;
    private ProgressDialog progressDialog;
    /**
     * False until the first onResume in Custom Tabs mode. That first resume follows launching the
     * tab, so only a later one means the user came back.
     */
    private boolean resumed = false;
    /**
     * Null in Custom Tabs mode, which is why onSaveInstanceState checks it before saving.
     */
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Log.D) Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Without a URL there is nothing to show, so the activity closes at once.
        if (url == null) {
            finish();
            return;
        }
        // Back always cancels the purchase rather than stepping back through the page history.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setResult(RESULT_CANCELED);
                PurchaseActivity.this.finish();
            }
        });
        openInCustomTabs = shouldOpenInCustomTabs(intent);
        isAudioBook = intent.getBooleanExtra("is_audio", false);
        if (openInCustomTabs) {
            // After recreation the first onCreate has already launched the tab, so launching again
            // would open a second one.
            if (savedInstanceState != null) {
                return;
            }
            ResolveInfo ccTabsPackage = getCustomTabsPackage(this);
            // If no installed browser supports Custom Tabs, nothing is launched here.
            if (ccTabsPackage != null) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                // Pinning the package sends the URL to the browser chosen by getCustomTabsPackage.
                customTabsIntent.intent.setPackage(ccTabsPackage.activityInfo.packageName);
                customTabsIntent.launchUrl(this, Uri.parse(url));
            }
        } else {
            webView = createWebView();
            // Cookies are wiped before the first load so the purchase page starts without a
            // session left from earlier visits.
            clearCookies(this);
            setContentView(webView);

            redirectUrl = intent.getStringExtra("redirectUrl");
            // restoreState returns null when the bundle holds no WebView state, and only then is
            // the URL loaded fresh, so a recreated activity keeps the page it was on.
            if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
                webView.loadUrl(url);
            }
        }

    }

    /**
     * When the config flag is set and the user agent has a parsable number after the key, that
     * number alone decides. For a token like 89.0.4389.105, the text before the first dot gives
     * 89, and 89 < 90 returns true, while 120 returns false. If the key is missing or parsing
     * throws, the openInCustomTabs extra decides, defaulting to false.
     */
    public boolean shouldOpenInCustomTabs(Intent intent) {
        if (ModelConfigs.isShouldReplaceChromeTabIfPossible()) {
            // A throwaway WebView is created only to read the default user agent string.
            WebView webView = new WebView(this);
            String userAgentString = webView.getSettings().getUserAgentString();
            String key = "Chrome/";

            int idx = userAgentString.indexOf(key);
            if (idx != -1) {
                try {
                    String substring = userAgentString.substring(idx + key.length());
                    String[] splitVersions = substring.split("\\.");
                    int chromeVersion = Integer.parseInt(splitVersions[0]);
                    return chromeVersion < 90;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return intent.getBooleanExtra("openInCustomTabs", false);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (Log.D) Log.d(TAG, "onNewIntent");
        // Only in Custom Tabs mode does an incoming intent with this scheme end the flow; any
        // other intent goes to the default handling.
        if (openInCustomTabs && "pocketbookpurchase".equals(intent.getScheme())) {
            if (Log.D && intent.getData() != null) Log.d(TAG, intent.getData().getHost());
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Lets onCreate bring the page back through restoreState after recreation.
            webView.saveState(outState);
        }
    }

    /**
     * Builds the WebView for in-app mode with JavaScript, DOM storage and popup windows enabled,
     * mixed content blocked and password saving off. It attaches PurchaseWebViewClient so each
     * navigation is watched.
     */
    private WebView createWebView() {
        WebView webView = new WebView(this);
        WebSettings s = webView.getSettings();
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setSupportMultipleWindows(true);
        s.setLoadWithOverviewMode(true);
        s.setLoadsImagesAutomatically(true);
        s.setUseWideViewPort(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setSupportZoom(true);
        s.setSavePassword(false);
        // Removing the "; wv)" marker makes the user agent read like a regular browser's: "(Linux;
        // Android 12; wv)" becomes "(Linux; Android 12)".
        s.setUserAgentString(s.getUserAgentString().replace("; wv)", ")"));
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new PurchaseWebViewClient());
        return webView;
    }

    /**
     * Removes every cookie held by the process-wide CookieManager, not only those of the purchase
     * site, then flushes so the removal is written to storage.
     */
    private static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    @Override
    protected void onResume() {
        if (Log.D) Log.d(TAG, "onResume");
        super.onResume();
        if (openInCustomTabs) {
            if (!resumed) {
                resumed = true;
                return;
            }
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Lists activities that handle a browsable http VIEW intent and keeps those whose package also
     * resolves the Custom Tabs service. With none it returns null, and with one it returns that
     * entry. With several it prefers the STABLE_PACKAGE entry, else the first in query order.
     */
    public ResolveInfo getCustomTabsPackage(Context context) {
        final PackageManager pm = context.getPackageManager();
        // A bare http URI with an empty host matches apps that view http links.
        Intent activityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<ResolveInfo> packagesSupportingCustomTabs = new ArrayList<>();

        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info);
            }
        }

        String STABLE_PACKAGE = "com.android.chrome";
        // With exactly one supporter this branch is skipped and get(0) returns it. With several
        // and no STABLE_PACKAGE match, the loop falls through to the same first entry.
        if (packagesSupportingCustomTabs.size() > 1) {
            for (ResolveInfo info : packagesSupportingCustomTabs) {
                if (info.activityInfo.packageName.equals(STABLE_PACKAGE))
                    return info;
            }
        } else if (packagesSupportingCustomTabs.size() == 0)
            return null;

        return packagesSupportingCustomTabs.get(0);
    }

    /**
     * Ends the flow at the redirect prefix, hands one payment host to its own app, and shows a
     * waiting dialog for audiobook payments.
     */
    class PurchaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Log.D) Log.d(TAG, "shouldOverrideUrlLoading: " + url);

            // Returning true stops the WebView from loading the redirect target; the result is
            // still reported as cancelled.
            if (url.startsWith(redirectUrl)) {
                setResult(RESULT_CANCELED);
                PurchaseActivity.this.finish();
                return true;
            } else if (url.startsWith("https://www.privat24.ua/")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                ComponentName componentName = intent.resolveActivity(getPackageManager());
                if (componentName != null && "ua.privatbank.ap24".equals(componentName.getPackageName())) {
                    startActivity(intent);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (Log.D) Log.d(TAG, "onPageStarted: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (Log.D) Log.d(TAG, "onPageFinished: " + url);
            // Only audiobook purchases react to this code in the finished URL, by showing a loader
            // over the page.
            if (isAudioBook && url.contains("code=PAYMENT_SUCCESS_REDIRECT_FAILED")) {
                // The dialog is built once and reused; dismissing it runs the back handler, which
                // cancels and finishes the activity.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(PurchaseActivity.this);
                    progressDialog.setMessage(getString(R.string.loader_download_purchased_book));
                    progressDialog.setOnDismissListener(dialog -> onBackPressed());
                }
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    // If show throws, the field is cleared so the next matching page builds a new
                    // dialog.
                    progressDialog = null;
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (Log.D) Log.d(TAG, "onReceivedError: " + error.toString());
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (Log.D) Log.d(TAG, "onReceivedSslError: " + error.toString());
            super.onReceivedSslError(view, handler, error);
        }

    }
}
