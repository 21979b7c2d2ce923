/*
 * Runs a store sign-in inside an embedded WebView using an authorization-code flow. onCreate
 * builds the WebView, clears cookies and loads authUrl, which is made from the client id, the
 * device id and an optional saved login email. LoginWebViewClient watches each navigation for
 * status=ok with a code query parameter and hands that code to requestToken. requestToken POSTs
 * the code, with basic client credentials and the same deviceId, to the token endpoint. On HTTP
 * 200 the raw response body goes back to the caller under the tokenResponce extra with result code
 * 301, while skipping or backing out of the first page returns 300.
 */
package com.cyvevo.bookshelf.ui.settings.accounts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.LocaleAppCompatActivity;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.store.StoreActivity;
import com.cyvevo.bookshelf.ui.util.EdgeToEdgeUtils;
import com.cyvevo.util.Utils;
import com.pelrira.core.common.preferences.AppPreferences;
import com.pelrira.core.network.auth.SACCloudApi;
import com.pelrira.core.network.interceptors.CrashInfoInterceptor;
import com.pelrira.core.tools.utils.DeviceUtils;

import java.io.IOException;

import kotlin.Lazy;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

public class StoreLoginActivity extends LocaleAppCompatActivity {
    /**
     * Injected lazily through Koin. Because the Lazy is raw, each use casts getValue() to
     * AppPreferences.
     */
    private final Lazy appPreferences = KoinJavaComponent.inject(AppPreferences.class);
    /**
     * Reloaded after a wrong-password redirect and after a failed token request, so it must hold
     * the full URL, including any email parameter.
     */
    String authUrl;
    /**
     * Set in onCreate and sent again in the token request, so requestToken relies on onCreate
     * having run first.
     */
    String deviceId;

    private FrameLayout mContainer;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Don't show the login dialog after install
        ((AppPreferences) appPreferences.getValue()).getStates().setShowLoginAfterInstall(false);

        // The WebView is created and cookies are cleared before the layout is inflated, so each
        // login starts without session cookies from an earlier sign-in.
        webView = createWebView();
        clearCookies(this);
        setContentView(R.layout.store_login_activity);

        EdgeToEdgeUtils.configureForActivity(this);

        progressBar = findViewById(R.id.progress);
        mContainer = findViewById(R.id.content);
        // The WebView is added in code rather than from the layout, and pop-up windows are later
        // added to this same container on top of it.
        mContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The bottom panel is shown only when the caller passes showSkipButton. Skip ends with
        // result code 300, the same code as backing out.
        boolean showSkipButton = getIntent().getBooleanExtra("showSkipButton", false);
        if (showSkipButton) {
            findViewById(R.id.content_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.skip_button).setOnClickListener((view) -> {
                setResult(300);
                finish();
            });
        }

        deviceId = DeviceUtils.deviceId(GlobalUtils.getApplication());
        // For example, client id abc and device id d1 give a URL ending in
        // client_id=abc&device_id=d1.
        authUrl = "https://auth.bookstore.example/oauth?response_type=code&client_id=" + SACCloudApi.getClient().getId() + "&device_id=" + deviceId;
        showNewDesignAlert();
        // getOldCloudLogin returns an empty string when nothing is stored, so the email parameter
        // is added only for a non-empty saved login. Uri.encode escapes characters such as @.
        String email = getOldCloudLogin();
        if (!TextUtils.isEmpty(email))
            authUrl += "&email=" + Uri.encode(email);

        // After a configuration change the saved WebView history is restored instead of reloading
        // authUrl, so the user stays on the page they had reached.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(authUrl);
        }


        // Hide the bottom panel while the soft keyboard is shown
        View view = findViewById(R.id.activityRoot);
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // A difference of more than 200 dp between the root view height and this view's height
            // is treated as the soft keyboard being open. The panel only comes back if
            // showSkipButton was set, so it never appears for callers that did not ask for it.
            if (view.getRootView().getHeight() - view.getHeight() > Utils.dpInPx(StoreLoginActivity.this, 200)) {
                View skipButton = findViewById(R.id.content_bottom);
                skipButton.setVisibility(View.GONE);
            } else {
                if (showSkipButton)
                    findViewById(R.id.content_bottom).setVisibility(View.VISIBLE);
            }
        });

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back first walks the WebView history, and only on the first page does it end the
                // activity with code 300.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    setResult(300);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate, so the WebView history survives recreation.
        webView.saveState(outState);
    }

    /**
     * Reads the JSON stored under pref_cloud_account and returns its login_name. A missing or
     * empty preference, malformed JSON or an absent login_name all give an empty string, never
     * null.
     */
    public static String getOldCloudLogin() {
        String cloudAccount = GlobalUtils.getUserSharedPreference().getString("pref_cloud_account", null);
        if (cloudAccount != null && cloudAccount.length() != 0) {
            try {
                JSONObject account_cred = new JSONObject(cloudAccount);
                String login_name = account_cred.optString("login_name");

                if (!TextUtils.isEmpty(login_name))
                    return login_name;

            } catch (JSONException e) {
            }
        }
        return "";
    }

    private void showNewDesignAlert() {
        if (!StoreActivity.getSharedPreferences().getBoolean("is_was_shown_new_design_alert", false)) {
            // The flag is written before the dialog is shown, so the alert appears at most once
            // even if the activity closes before the user taps OK.
            StoreActivity.getSharedPreferences().edit().putBoolean("is_was_shown_new_design_alert", true).apply();

            new AlertDialog.Builder(this)
                    .setMessage(R.string.new_design_alert_message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .show();
        }
    }

    @SuppressWarnings("deprecation")
    private WebView createWebView() {
        final WebView webView = new WebView(this);
        final WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setSavePassword(false);
        String ua = settings.getUserAgentString();
        // Drops the WebView marker from the user agent; for example "(Linux; Android; wv)" becomes
        // "(Linux; Android)".
        settings.setUserAgentString(ua.replace("; wv)", ")"));
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // This later call replaces the LOAD_NO_CACHE set above, so the default cache mode is the
        // one that takes effect.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebChromeClient(new LoginWebChromeClient());
        webView.setWebViewClient(new LoginWebViewClient());

        return webView;
    }

    private void requestToken(String code) {
        // A new OkHttpClient is built for each call. Its interceptor adds HTTP basic credentials,
        // built from the client id and secret, to every request it sends.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(new CrashInfoInterceptor()).addInterceptor(chain -> {
            SACCloudApi.SACClient client = SACCloudApi.getClient();
            String basicAuth = Credentials.basic(client.getId(), client.getSecret());
            Request originalRequest = chain.request();

            Request.Builder builder = originalRequest.newBuilder().header("Authorization", basicAuth);
            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        });

        OkHttpClient client = httpClient.build();
        FormBody formBody = new FormBody.Builder()
                .add("grant_type", "authorization_code")
                .add("code", code)
                .add("device_id", deviceId)
                .build();
        Request request = new Request.Builder()
                .url("https://auth.bookstore.example/token")
                .post(formBody)
                .build();

        // enqueue runs these callbacks off the main thread, so the toasts and the reload are
        // posted to the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                // On a network failure the error text is shown and the login page is reloaded, so
                // the user can start again.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(StoreLoginActivity.this, String.valueOf(e.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    webView.loadUrl(authUrl);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, as a string, before the status is checked. Any status
                // other than 200 only shows the body in a toast and leaves the current page in
                // place.
                String responce = response.body().string();
                if (response.code() == 200) {
                    setResult(301, new Intent().putExtra("tokenResponce", responce));
                    finish();
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(StoreLoginActivity.this, responce, Toast.LENGTH_SHORT).show());
                if (Log.D)
                    Log.d("SAC auth", "token responce: " + responce);
            }
        });
    }

    private static void clearCookies(Context context) {
        // CookieManager is process-wide, so this removes the cookies of every WebView in the app.
        // flush writes the removal to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }



    /**
     * Checks for the redirect carrying status and code in both shouldOverrideUrlLoading and
     * onPageStarted. onPageStarted also stops that load before it exchanges the code.
     */
    class LoginWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            try {

                if (Log.D)
                    Log.d("SAC auth", "shouldOverrideUrlLoading: " + url);

                // A URL ending in the escaped text "incorrect login or password/" marks a rejected
                // sign-in, so a toast is shown and the login form is reloaded.
                if (url.endsWith("incorrect%20login%20or%20password/")) {
                    Toast.makeText(StoreLoginActivity.this, R.string.pbcloud_error_authorization_wrong_password, Toast.LENGTH_LONG).show();
                    webView.loadUrl(authUrl);
                    return true;
                }

                Uri uri = Uri.parse(url);
                String status = uri.getQueryParameter("status");
                String code = uri.getQueryParameter("code");

                // For example, ...?status=ok&code=X5 sends X5 to requestToken and cancels the
                // navigation, while status=fail is logged and also cancelled. Anything else, or an
                // exception while parsing, returns false, and the WebView loads the URL itself.
                if ("ok".equals(status) && ! TextUtils.isEmpty(code)) {
                    requestToken(code);
                    return true; // We took care of this, no need to open the URI.
                } else if ("fail".equals(status)) {
                    if (Log.D)
                        Log.d("SAC auth", "error: " + uri);
                    return true;
                }
            }
            catch (Exception e) {}
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                Uri uri = Uri.parse(url);
                String status = uri.getQueryParameter("status");
                String code = uri.getQueryParameter("code");

                if ("ok".equals(status) && ! TextUtils.isEmpty(code)) {
                    view.stopLoading();
                    requestToken(code);
                    return;
                }
                // The progress bar is shown for every page start except ok and fail redirects.
                // onPageFinished and the two error callbacks hide it again.
                if ("fail".equals(status)) {
                    if (Log.D)
                        Log.d("SAC auth", "error: " + uri);
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignord) {}
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The superclass default cancels the load, so a page with a certificate error is not
            // displayed. The spinner is hidden here as well.
            super.onReceivedSslError(view, handler, error);
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Logs page console output when Log.D is set, turns pages' window-open requests into child
     * WebViews, and shows JavaScript alerts as native dialogs.
     */
    class LoginWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (Log.D)
                Log.d("SAC auth", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // The child comes from createWebView, so an ok redirect inside a pop-up also reaches
            // requestToken. It is laid over the main WebView in mContainer and handed back through
            // the WebViewTransport in resultMsg. Sending that message lets WebView load the new
            // window into it.
            WebView childWebView = createWebView();

            // client to open link in app
            childWebView.setWebViewClient(new LoginWebViewClient());

            childWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            mContainer.addView(childWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(childWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView view) {
            // Runs when a pop-up closes itself. The child is removed from the container and
            // destroyed, so it stops covering the main WebView.
            mContainer.removeView(view);
            view.destroy();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true tells WebView the alert is handled here, so its own dialog is not
            // shown.
            showAlert(StoreLoginActivity.this, "JS Alert", message);
            return true;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, whose OK button finishes the whole activity.
     * Dismissing any JavaScript alert therefore ends the login screen with whatever result was set
     * earlier, or RESULT_CANCELED if none was.
     */
    public void showAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id){
                                StoreLoginActivity.this.finish();
                            }
                        }).create().show();
    }
}
