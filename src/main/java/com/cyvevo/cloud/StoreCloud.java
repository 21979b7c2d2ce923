/*
 * Connects the app to the store cloud type: it builds store accounts from a login JSON, keeps
 * their store and SAC access tokens fresh, and reads or writes per-user store links in shared
 * preferences. Account creation sets both tokens and then loads the customer profile. Store-token
 * renewal runs through checkAccessToken, renewAccessToken or the static renewToken. SAC-token
 * renewal runs through renewSACAccessTokenIfNeeded. Every successful token change is saved through
 * CloudAccountsStorage, and each network call builds its own OkHttpClient.
 */
package com.cyvevo.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookshelf.lib.BookAction;
import com.pelrira.core.common.data.network.Token;
import com.pelrira.core.common.preferences.AppPreferences;
import com.pelrira.core.common.preferences.Network;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.StoreCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.StoreGraphQLCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudType;
import com.pelrira.core.data.accounts.cloud.data.UploadedFile;
import com.pelrira.core.network.auth.SACCloudApi;
import com.pelrira.core.network.interceptors.CrashInfoInterceptor;
import com.pelrira.core.tools.utils.AppUtils;
import com.pelrira.core.tools.utils.DeviceUtils;
import com.pelrira.core.tools.utils.IOnLogger;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.koin.java.KoinJavaComponent;

public class StoreCloud extends Cloud {
    /**
     * Holds the exception from the latest SAC renewal attempt, or null. It is cleared only by
     * renewAllSACAccessTokensIfNeeded and set only when renewal throws; a non-200 reply leaves it
     * unchanged. It is volatile so a thread that did not run the renewal sees the latest value.
     */
    public static volatile Exception renewSACAccessTokenLastError = null;

    public static String getCloudID() {
        return CloudType.Store.getId();
    }

    /**
     * With validate set, the token is first checked with a 360-second margin on a new instance,
     * and it may be renewed. A false result returns null, and so does any account that is not a
     * StoreCloudAccount. Otherwise the result is the store access token as a Bearer header value.
     */
    public static String getHttpCredentials(BaseCloudAccount account, boolean validate) {
        if (validate) {
            boolean valid = new StoreCloud().checkAccessToken(account, 360);
            if (!valid) return null;
        }
        if (account instanceof StoreCloudAccount) {
            return "Bearer " + ((StoreCloudAccount) account).getToken().getAccessToken();
        }
        return null;
    }

    @Override
    public String cloudId() {
        return getCloudID();
    }

    @Override
    protected Map getCloudOpts(BaseCloudAccount cloudAccount) {
        return null;
    }

    @Override
    public String downloadBook(BookAction action, GlobalUtils.IBookDownloadClient client) {
        return null;
    }

    @Override
    public UploadedFile uploadBook(BookAction action, GlobalUtils.IBookDownloadClient client) {
        return null;
    }


    /**
     * Builds a store account from a JSON holding "sac" and "pelrira" objects, then fetches the
     * customer profile to fill in the user fields. Any missing key, network failure or non-200
     * reply returns null, so callers never get a partly filled account.
     */
    public static StoreCloudAccount create(String authAccountJsonStr) {
        try {
            AppPreferences appPreferences = KoinJavaComponent.get(AppPreferences.class);
            StoreCloudAccount cloudAccount = new StoreCloudAccount();
            JSONObject accountJson = new JSONObject(authAccountJsonStr);
            //from sac
            {
                JSONObject sacJson = accountJson.getJSONObject("sac");
                cloudAccount.getSacToken().update(
                        sacJson.getString("access_token"),
                        sacJson.getString("refresh_token"),
                        System.currentTimeMillis() / 1000 + sacJson.getInt("expires_in")
                );
                cloudAccount.providerId = sacJson.getString("provider");
                // This base URL is used right away for the profile request and later for building
                // the token refresh URL.
                cloudAccount.storeBaseUrl = appPreferences.getNetwork().getStoreBaseUrl();
            }

            //from store
            {
                JSONObject pelriraJson = accountJson.getJSONObject("pelrira");
                cloudAccount.getToken().update(
                        pelriraJson.getString("access_token"),
                        pelriraJson.getString("refresh_token"),
                        System.currentTimeMillis() / 1000 + pelriraJson.getInt("expires_in")
                );

                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                // keep the bearer token out of the HTTP log
                interceptor.redactHeader("Authorization");
                final OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(40, TimeUnit.SECONDS)
                        .addInterceptor(new CrashInfoInterceptor())
                        .addInterceptor(interceptor)
                        .build();

                // The profile request is sent with the store token just set above, so the SAC
                // token plays no part here.
                String url = Network.storeApiUrl(cloudAccount.storeBaseUrl) + "customers/me/";

                String token = "Bearer " + cloudAccount.getToken().getAccessToken();
                Response response = client.newCall(new Request.Builder().url(url)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Authorization", token)
                        .addHeader("user-agent", "androidapp_" + GlobalUtils.getVersionName())
                        .build()).execute();

                // The error branch closes the response explicitly. The success branch reads
                // body().string(), which consumes the body.
                if (response.code() != 200) {
                    response.close();
                    return null;
                } else {
                    String respJson = response.body().string();
                    JSONObject json = new JSONObject(respJson);
                    // getString throws if any profile field is missing. The outer catch then turns
                    // that into a null result.
                    cloudAccount.setUserID(json.getString("id"));
                    cloudAccount.setUserEmail(json.getString("email"));
                    cloudAccount.storeId = json.getString("store_id");
                    cloudAccount.firstName = json.getString("firstname");
                    cloudAccount.lastName = json.getString("lastname");
                    cloudAccount.setNativeUserJson(respJson);
                }
            }
            return cloudAccount;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The lock on account.locker makes concurrent callers check the token one at a time, so a
     * second caller sees the already renewed token and does not renew again. seconds is the margin
     * passed to needsTokenRefresh. Non-store accounts return false and do not take the lock.
     */
    public boolean checkAccessToken(BaseCloudAccount cloudAccount, int seconds) {
        if (cloudAccount instanceof StoreCloudAccount) {
            StoreCloudAccount account = (StoreCloudAccount) cloudAccount;
            synchronized (account.locker) {
                if (account.needsTokenRefresh(seconds)) {
                    return renewAccessToken(account);
                }
                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean renewToken(BaseCloudAccount cloudAccount) {
        // Looks up the Cloud registered for the account's cloud id, so the renewal used is that
        // subclass's renewAccessToken.
        return Cloud.getInstance(cloudAccount.getCloudID()).renewAccessToken(cloudAccount);
    }

    @Override
    public boolean renewAccessToken(BaseCloudAccount cloudAccount) {
        if (!(cloudAccount instanceof StoreCloudAccount)) return false;
        StoreCloudAccount account = (StoreCloudAccount) cloudAccount;
        // The refresh sends the current access token, the refresh token and the device id as JSON.
        // No Authorization header is added.
        String url = Network.storeApiUrl(account.storeBaseUrl) + "customer-token/refresh";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        try {
            JSONObject json = new JSONObject();
            json.put("access_token", account.getToken().getAccessToken());
            json.put("refresh_token", account.getToken().getRefreshToken());
            json.put("device_id", DeviceUtils.deviceId(GlobalUtils.getApplication()));

            RequestBody body = RequestBody.create(JSON, json.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("user-agent", "androidapp_" + GlobalUtils.getVersionName())
                    .build();

            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new CrashInfoInterceptor());
            // Body logging is added only in debug builds. Otherwise only CrashInfoInterceptor
            // runs.
            if (AppUtils.isDebugBuild()) {
                builder.addInterceptor(interceptor).build();
            }
            OkHttpClient client = builder.build();
            Response response = client.newCall(request).execute();

            if (response.code() != 200) {
                if (Log.D) Log.d("store", "Cannot renew access token: code" + response.code());
                // Only a 401 marks the account as needing a new login and saves it. Other error
                // codes return false and leave the stored account as it was.
                if (response.code() == 401) {
                    account.needRelogin = true;
                    CloudAccountsStorage.getInstance().updateAccount(account, false);
                }
                response.close();
                return false;
            } else {
                String respStr = response.body().string();
                // The reply body may be a bare JSON string or an object. For example, the body
                // "abc" in quotes parses to the String abc, which is taken as the new token, while
                // an object is treated as an error reply.
                Object respObj = new JSONTokener(respStr).nextValue();
                if (respObj instanceof String) {
                    String token = (String) respObj;
                    if (!TextUtils.isEmpty(token)) {
                        // The token and storage are updated only when the returned token differs.
                        // An identical token still counts as success.
                        if (!token.equals(account.getToken().getAccessToken())) {
                            if (Log.D) Log.d("store", "Renew access token");
                            // The reply carries no lifetime, so expiry is fixed at 3 hours from
                            // now. With a current time of 1000 s, 3 * 60 * 60 = 10800 gives 11800.
                            account.getToken().update(token, account.getToken().getRefreshToken(), System.currentTimeMillis() / 1000 + 3 * 60 * 60);

                            account.needRelogin = false;
                            CloudAccountsStorage.getInstance().updateAccount(account, false);
                        }
                        return true;
                    }
                } else if (respObj instanceof JSONObject) {
                    if (Log.D) Log.d("store", "Cannot renew access token: " + respObj.toString());
                }
                // An empty string, or any value that is neither a string nor an object, ends here
                // as a failure.
                return false;
            }
        } catch (Exception e) {
            if (Log.D) Log.d("store", "Cannot renew access token: " + e.getLocalizedMessage());
            return false;
        }
    }

    public static void renewAllSACAccessTokensIfNeeded() {
        // The error is cleared first, so after the call it reflects only this attempt.
        renewSACAccessTokenLastError = null;
        renewSACAccessTokenIfNeeded(CloudAccountsStorage.getInstance().getCurrentStoreAccount());
    }

    /**
     * A null account, or a type other than the two store account kinds, is a no-op. Failures are
     * never thrown. They are logged and, for exceptions, stored in renewSACAccessTokenLastError.
     */
    public static void renewSACAccessTokenIfNeeded(BaseCloudAccount cloudAccount) {
        if (cloudAccount != null) {
            Token sacToken = null;
            if (cloudAccount instanceof StoreCloudAccount) {
                sacToken = ((StoreCloudAccount) cloudAccount).getSacToken();
            } else if (cloudAccount instanceof StoreGraphQLCloudAccount) {
                sacToken = ((StoreGraphQLCloudAccount) cloudAccount).getSacToken();
            } else {
                return;
            }

            // The refresh happens only when the SAC token expires within 3 days (259200 seconds).
            if (sacToken.needsTokenRefresh(3 * 24 * 60 * 60)) {
                try {
                    String deviceId = DeviceUtils.deviceId(GlobalUtils.getApplication());

                    // The SAC token is renewed with an OAuth refresh_token grant sent as a form
                    // body, with the client id and secret taken from SACCloudApi.
                    RequestBody body = new FormBody.Builder()
                            .add("grant_type", "refresh_token")
                            .add("refresh_token", sacToken.getRefreshToken())
                            .add("device_id", deviceId)
                            .add("provider", "pelrira")
                            .add("client_id", SACCloudApi.getClient().getId())
                            .add("client_secret", SACCloudApi.getClient().getSecret())
                            .build();

                    Request request = new Request.Builder()
                            .url(SACCloudApi.getBaseUrl() + "token")
                            .post(body)
                            .addHeader("user-agent", "androidapp_" + GlobalUtils.getVersionName())
                            .build();

                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.addInterceptor(new CrashInfoInterceptor());
                    // The logging interceptor is added in debug builds or when full logging is
                    // switched on.
                    if (AppUtils.isDebugBuild() || IOnLogger.Companion.getShowFullLog()) {
                        builder.addInterceptor(logging).build();
                    }
                    OkHttpClient client = builder.build();

                    Response response = client.newCall(request).execute();
                    // A non-200 reply is only logged, so the caller cannot tell it apart from a
                    // case where no refresh was needed.
                    if (response.code() != 200) {
                        if (Log.D) Log.d("store", "Cannot renew SAC access token: code" + response.code());
                        response.close();
                    } else {
                        String respStr = response.body().string();
                        if (Log.D) Log.d("store", "Renew Response received");

                        JSONObject respJson = new JSONObject(respStr);
                        // getString and getInt throw if the reply lacks either key. That lands in
                        // the catch and is recorded as the last error.
                        String token = respJson.getString("access_token");
                        int expiresIn = respJson.getInt("expires_in");

                        // The refresh token is kept as it was. The new expiry is now plus
                        // expires_in, and the account is saved only when the token actually
                        // changed.
                        if (!TextUtils.isEmpty(token) && !token.equals(sacToken.getAccessToken())) {
                            if (Log.D) Log.d("store", "Renew SAC access token");
                            sacToken.update(token, sacToken.getRefreshToken(), System.currentTimeMillis() / 1000 + expiresIn);
                            CloudAccountsStorage.getInstance().updateAccount(cloudAccount, false);
                        }
                    }
                } catch (Exception e) {
                    renewSACAccessTokenLastError = e;
                    if (Log.D) Log.d("store", "Cannot renew SAC access token: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Returns the first StoreCloudAccount in the storage's iteration order, or null when there is
     * none.
     */
    public static StoreCloudAccount getStoreRESTAccount() {
        Collection<BaseCloudAccount> accounts = CloudAccountsStorage.getInstance().getAllAccounts();
        for (BaseCloudAccount account : accounts) {
            if( account instanceof StoreCloudAccount){
                return (StoreCloudAccount) account;
            }
        }
        return null;
    }

    /**
     * A null link is ignored, so the stored value stays. An empty string is stored and makes the
     * getter fall back.
     */
    public static void setPurchasesLink(String link) {
        if (link != null) {
            GlobalUtils.getUserSharedPreference().edit().putString("purchases_url", link).apply();
        }
    }

    public static String getPurchasesLink() {
        // An empty per-user value falls back to the "choose_store" preferences. If both are empty,
        // the result is "".
        String pref = GlobalUtils.getUserSharedPreference().getString("purchases_url", "");
        if (TextUtils.isEmpty(pref)) {
            return GlobalUtils.getApplication().getSharedPreferences("choose_store", Context.MODE_PRIVATE).getString("purchases_url", "");
        }
        return pref;
    }

    /**
     * Same rules as setPurchasesLink, under the wishlist_url key.
     */
    public static void setWishlistLink(String link) {
        if (link != null) {
            GlobalUtils.getUserSharedPreference().edit().putString("wishlist_url", link).apply();
        }
    }

    /**
     * Same lookup order as getPurchasesLink: the per-user preferences first, then "choose_store",
     * then "".
     */
    public static String getWishlistLink() {
        String pref = GlobalUtils.getUserSharedPreference().getString("wishlist_url", "");
        if (TextUtils.isEmpty(pref)) {
            return GlobalUtils.getApplication().getSharedPreferences("choose_store", Context.MODE_PRIVATE).getString("wishlist_url", "");
        }
        return pref;
    }


    /**
     * Uses the REST account's storeBaseUrl when one exists and it is non-empty. Otherwise it falls
     * back to Network.baseStoreUrlByLocal().
     */
    public static String getBaseStoreContentUrl() {
        StoreCloudAccount account = StoreCloud.getStoreRESTAccount();

        String base = "";
        if (account != null) {
            base = account.storeBaseUrl;
        }

        if (base.isEmpty()) {
            base = Network.baseStoreUrlByLocal();
        }

        return base;
    }

    public static String getStoreAffiliation() {
        // Prefixes "+" when a store REST account exists and "-" otherwise. For example, with no
        // account the result is "-" followed by the fallback base URL.
        return (getStoreRESTAccount() != null ? "+" : "-") + getBaseStoreContentUrl();
    }
}
