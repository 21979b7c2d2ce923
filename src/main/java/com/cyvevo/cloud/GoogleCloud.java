package com.cyvevo.cloud;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.BookAction;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.GoogleBooksCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.GoogleDriveCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.UploadedFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The base of the Google clients (Drive, Books). A Google account of the device signs in through
 * the AccountManager, which gives an OAuth token for the client's scope; the account keeps only
 * the Google account name, and each request asks the AccountManager for the token again.
 */
public abstract class GoogleCloud extends Cloud {
    static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /** A Google account signed in for Drive or Books (the older screens' account). */
    public static class Account extends CloudAccount {
        public String user_id;

        public Account(String cloudId, String userId) {
            super(cloudId);
            user_id = userId;
        }

        @Override
        public String getUserID() {
            return user_id;
        }

        @Override
        public String getUserEmail() {
            return user_id;
        }

        @Override
        public String getUserName() {
            return user_id;
        }

        @Override
        public String getNativeUserJson() {
            return null;
        }

        @Override
        protected boolean fillJsonObject(JSONObject jobject) throws JSONException {
            jobject.put("uid", user_id);
            return user_id != null;
        }

        @Override
        protected boolean parseJsonObject(JSONObject jobject) throws JSONException {
            user_id = jobject.optString("uid", null);
            return user_id != null;
        }
    }

    /** The OAuth scope the client's token is asked for. */
    protected abstract String scope();

    @Override
    protected Map getCloudOpts(BaseCloudAccount cloudAccount) {
        return null;
    }

    /** Books files come as HTTPS downloads with getHttpCredentials; Drive downloads its own. */
    @Override
    public String downloadBook(BookAction action, GlobalUtils.IBookDownloadClient client) {
        return null;
    }

    @Override
    public UploadedFile uploadBook(BookAction action, GlobalUtils.IBookDownloadClient client) {
        return null;
    }

    /** Asks the AccountManager for the scope's token of the Google account, prompting when needed. */
    static AccountManagerFuture<Bundle> startAuthentication(Activity activity, String userId, String scope) {
        return AccountManager.get(activity).getAuthToken(new android.accounts.Account(userId, GOOGLE_ACCOUNT_TYPE),
                scope, null, activity, null, null);
    }

    /**
     * The account once the AccountManager gave a token for it (Books when books is set, else
     * Drive), or null without a token; its native user record names the Google account.
     */
    public static BaseCloudAccount checkAuthSuccess(Context context, String userId, boolean books, String token) {
        if (userId == null || token == null || token.isEmpty()) return null;
        String json = "{\"email\":" + JSONObject.quote(userId) + "}";
        if (books) {
            GoogleBooksCloudAccount account = new GoogleBooksCloudAccount();
            account.setUserID(userId);
            account.setUserEmail(userId);
            account.setNativeUserJson(json);
            return account;
        }
        GoogleDriveCloudAccount account = new GoogleDriveCloudAccount();
        account.setUserID(userId);
        account.setUserEmail(userId);
        account.setNativeUserJson(json);
        return account;
    }

    /** The account's current token for the scope, or null when the device can't give one. */
    String getToken(BaseCloudAccount account) {
        if (account == null || account.getUserEmail() == null) return null;
        try {
            return AccountManager.get(GlobalUtils.getApplication()).blockingGetAuthToken(
                    new android.accounts.Account(account.getUserEmail(), GOOGLE_ACCOUNT_TYPE), scope(), true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The JSON answer of a GET of the API with the account's credentials, or null on failure; a
     * refused token marks the account for a new sign-in.
     */
    static JSONObject getJson(BaseCloudAccount account, HttpUrl url, String credentials) {
        if (credentials == null) return null;
        Request request = new Request.Builder().url(url).header("Authorization", credentials).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (response.code() == 401) {
                account.needRelogin = true;
                AccountManager.get(GlobalUtils.getApplication()).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE,
                        credentials.substring(credentials.indexOf(' ') + 1));
            }
            return response.isSuccessful() && response.body() != null ? new JSONObject(response.body().string()) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** True when a token for the account can be had (the AccountManager renews it). */
    public boolean checkAccessToken(BaseCloudAccount account, int seconds) {
        return getToken(account) != null;
    }
}
