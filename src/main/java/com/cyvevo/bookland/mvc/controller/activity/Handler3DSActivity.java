/*
 * Hosts a WebView that loads a 3DS verification page and reports the outcome to the fragment that
 * launched it. The page URI arrives as an extra from startForResult, and the custom WebViewClient
 * watches each navigation. The activity finishes with RESULT_OK on a redirect to the app scheme,
 * while pressing back finishes it with RESULT_CANCELED.
 */
package com.cyvevo.bookland.mvc.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvevo.bookland.R;
import com.cyvevo.slidingmenu.BaseSlidingActivity;
import com.cyvevo.slidingmenu.SlidingMenuItem;

public class Handler3DSActivity extends BaseSlidingActivity {
    private WebView webView;
    private Uri uri;

    public static void startForResult(Fragment fragment, int requestCode, Uri uri){
        final Intent intent = new Intent(fragment.getActivity(), Handler3DSActivity.class);
        intent.putExtra("Handler3DSActivity.uri", uri);
        // Starting from the fragment delivers the result to that fragment's onActivityResult with
        // the given requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A default sliding-menu item is chosen only if none was set, and before super.onCreate
        // runs.
        if (slidingMenuItem == null){
            setSlidingMenuItem(SlidingMenuItem.BOOK_STORE_SECONDARY);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handler_3ds);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_app_back);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.aboutToolbarTextColor), PorterDuff.Mode.SRC_IN);
        toolbar.setNavigationOnClickListener(onToolbarNavigationBackPressedListener);
        toolbar.setTitle(R.string.bookland_label);
        toolbar.setTitleTextColor(getResources().getColor(R.color.aboutToolbarTextColor));
        // The URI extra is required, and startForResult always puts it.
        uri = getIntent().getExtras().getParcelable("Handler3DSActivity.uri");

        webView = (WebView) findViewById(R.id.web_form);

        WebChromeClient wvcc = new WebChromeClient();
        webView.setWebChromeClient(wvcc);

        WebViewClient wvc = new MyWebViewClient();
        webView.setWebViewClient(wvc);

        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setSupportZoom(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSet.setBuiltInZoomControls(true);
        webSet.setDisplayZoomControls(false);

        webView.loadUrl(uri.toString());
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private class MyWebViewClient extends WebViewClient {

        // A redirect to the app's own scheme signals that 3DS verification is finished
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Uri.parse(url).getScheme().equals("bookland")) {
                setResult(Activity.RESULT_OK);
                finish();
                // Returning true stops the WebView from loading the scheme URL itself; any other
                // URL returns false and loads normally.
                return true;
            }

            return false;
        }
    }
}
