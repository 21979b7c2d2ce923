package com.cyvevo.readrate;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.CookieManager;

import org.koin.java.KoinJavaComponent;

/**
 * ReadRate session helpers. The token of the quote-sharing screens is kept with the app's ReadRate
 * account (its own preferences, with the refresh token and the expiry in epoch milliseconds); the
 * web screens keep theirs in the site's "access_token" cookie.
 */
public final class RRUtil {
    public static final String SITE_URL = "https://readrate.com";
    /** Paragraph marks a quote may carry from the book text. */
    public static final String REPLACE_PARAGRAPH = "\u2029\u2028";

    private static final String PREFS = "readrate.account";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_AT = "expires_at";

    private RRUtil() {
    }

    private static SharedPreferences prefs() {
        Context context = KoinJavaComponent.get(Context.class);
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored token while it is valid; null when there is none or it has expired. */
    public static String getAccessTokenFromAccount() {
        SharedPreferences prefs = prefs();
        if (prefs.getLong(KEY_EXPIRES_AT, 0) <= System.currentTimeMillis()) return null;
        return prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    /** A null token signs the account out. */
    public static void setAccessTokenToAccount(String accessToken, String refreshToken, long expiresAt) {
        SharedPreferences.Editor editor = prefs().edit();
        if (accessToken == null) {
            editor.clear();
        } else {
            editor.putString(KEY_ACCESS_TOKEN, accessToken).putString(KEY_REFRESH_TOKEN, refreshToken)
                    .putLong(KEY_EXPIRES_AT, expiresAt);
        }
        editor.apply();
    }

    public static String getAccessTokenFromCookie() {
        String cookies = CookieManager.getInstance().getCookie(SITE_URL);
        if (cookies == null) return null;
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && KEY_ACCESS_TOKEN.equals(pair[0])) return pair[1];
        }
        return null;
    }

    public static void setAccessTokenToCookie(String accessToken) {
        CookieManager.getInstance().setCookie(SITE_URL, KEY_ACCESS_TOKEN + "=" + accessToken);
    }

    public static void removeAllCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** The site's sign-out page. */
    public static boolean isLogoutUri(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return host != null && host.endsWith("readrate.com") && uri.getPath() != null
                && uri.getPath().endsWith("/logout");
    }

    public static String getSearchUrl(String language, String query) {
        return Uri.parse(SITE_URL).buildUpon().appendPath(language).appendPath("search")
                .appendQueryParameter("q", query).build().toString();
    }

    /** Every character of chars in text becomes replacement; a null text stays null. */
    public static String replaceChars(String text, String chars, String replacement) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (chars.indexOf(c) >= 0) sb.append(replacement);
            else sb.append(c);
        }
        return sb.toString();
    }
}
