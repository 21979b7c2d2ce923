package com.cyvevo.cloud;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.BookAction;
import com.google.gson.Gson;
import com.pelrira.core.common.data.network.Token;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.accounts.PelriRaCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudBook;
import com.pelrira.core.data.accounts.cloud.data.CloudType;
import com.pelrira.core.data.accounts.cloud.data.UploadedFile;
import com.pelrira.core.network.cloud.tools.CloudApiHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The client of the PelriRa cloud's REST API (at CloudApiHost's base URL): the login providers an
 * email can sign in with, the sign-in with one of them, and the user record a cloud token belongs
 * to. A failed call returns null and leaves its reason in getLastError().
 */
public class PelriRaCloud extends Cloud {

    /** A failed call: the HTTP code, the server's error code and message. */
    public static class Error {
        public int responce_code;
        public int error_code;
        public String message;

        Error(int responceCode, int errorCode, String message) {
            this.responce_code = responceCode;
            this.error_code = errorCode;
            this.message = message;
        }

        @Override
        public String toString() {
            return message != null ? message : "HTTP " + responce_code;
        }
    }

    /** A way to sign in to the cloud with an email: the cloud itself or a partner shop. */
    public static class LoginProvider {
        public String alias;
        public String name;
        public String icon;
    }

    /** The cloud's user record (the part of it the older screens read). */
    public static class User {
        public String user_id;
        public String login;
        public String email;
        public String provider_name;
        public Shop shop;
        public InternalAccount internal_account;

        /** The partner shop the user signed in through. */
        public static class Shop {
            public String name;
            public String id;
            public String icon;
            public String isbn_search_url;
            public String home_url;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getIsbnSearchUrl() {
                return isbn_search_url;
            }

            public String getHomeUrl() {
                return home_url;
            }
        }

        /** The user's internal account (the DRM sign-in). */
        public static class InternalAccount {
            public String email;
            public String password;
        }
    }

    /** A signed-in cloud account of the older screens. */
    public static class Login extends CloudAccount {
        public String access_token;
        public String refresh_token;
        /** Expiry in epoch seconds. */
        public long expires_in;
        public String token_type;
        public String login_name;
        public String user_json;
        public String internal_email;
        public String internal_phash;

        public Login() {
            super(CloudType.PelriRa.getId());
        }

        @Override
        public String getUserID() {
            return internal_email;
        }

        @Override
        public String getUserEmail() {
            return login_name;
        }

        @Override
        public String getUserName() {
            return login_name;
        }

        @Override
        public String getNativeUserJson() {
            return user_json;
        }

        /** The partner shop of the user, or null. */
        public User.Shop getShop() {
            try {
                User user = new Gson().fromJson(user_json, User.class);
                return user != null ? user.shop : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected boolean fillJsonObject(JSONObject jobject) throws JSONException {
            jobject.put("access_token", access_token);
            jobject.put("refresh_token", refresh_token);
            jobject.put("expires_in", expires_in);
            jobject.put("token_type", token_type);
            jobject.put("login_name", login_name);
            jobject.put("user_json", user_json);
            jobject.put("internal_email", internal_email);
            jobject.put("internal_phash", internal_phash);
            return access_token != null && login_name != null && internal_email != null;
        }

        @Override
        protected boolean parseJsonObject(JSONObject jobject) throws JSONException {
            access_token = jobject.getString("access_token");
            refresh_token = jobject.optString("refresh_token", null);
            expires_in = jobject.optLong("expires_in");
            token_type = jobject.optString("token_type", null);
            login_name = jobject.getString("login_name");
            user_json = jobject.optString("user_json", null);
            internal_email = jobject.getString("internal_email");
            internal_phash = jobject.optString("internal_phash", null);
            return true;
        }

        @Override
        public String toString() {
            User.Shop shop = getShop();
            return (shop != null ? shop.name : "PelriRa Cloud") + " (" + login_name + ")";
        }
    }

    private Error lastError;

    public static String getCloudID() {
        return CloudType.PelriRa.getId();
    }

    public Error getLastError() {
        return lastError;
    }

    @Override
    public boolean isSynchronizationSupported() {
        return true;
    }

    @Override
    public boolean isUploadSupported() {
        return true;
    }

    @Override
    public String cloudId() {
        return getCloudID();
    }

    @Override
    protected Map getCloudOpts(BaseCloudAccount cloudAccount) {
        if (!(cloudAccount instanceof PelriRaCloudAccount)) return null;
        PelriRaCloudAccount acc = (PelriRaCloudAccount) cloudAccount;
        if (acc.accessToken == null) return null;
        HashMap<String, Object> opts = new HashMap<>();
        opts.put("api_url", ((CloudApiHost) KoinJavaComponent.get(CloudApiHost.class)).generateBaseUrl());
        opts.put("access_token", acc.accessToken);
        opts.put("user_uid", acc.getUserID());
        opts.put("db_file", GlobalUtils.getDatabaseFile());
        return opts;
    }

    /** The native sync's options (name/value pairs) of an older account, or null when it has none. */
    public static String[] getCloudScanOpts(CloudAccount acc) {
        return new PelriRaCloud().scanOpts(acc);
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
     * Lists the account's books in the cloud, which keeps no folders (the folder is not asked
     * for), from the offset, at most count (0 or less: all). A refused token marks the account
     * for a new sign-in.
     */
    @Override
    public Result listBooks(BaseCloudAccount account, String folder, List<CloudBook> list, int offset, int count) {
        if (!(account instanceof PelriRaCloudAccount) || ((PelriRaCloudAccount) account).accessToken == null) return Result.FAIL;
        HttpUrl.Builder url = url("books").addQueryParameter("offset", String.valueOf(offset));
        if (count > 0) url.addQueryParameter("limit", String.valueOf(count));
        String body = call(new Request.Builder().url(url.build())
                .addHeader("Authorization", "Bearer " + ((PelriRaCloudAccount) account).accessToken).build());
        if (body == null) {
            if (lastError.responce_code == 401) account.needRelogin = true;
            return Result.FAIL;
        }
        try {
            JSONArray items = new JSONObject(body).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) list.add(CloudBook.fromJson(items.getJSONObject(i)));
            return Result.OK;
        } catch (JSONException e) {
            lastError = new Error(200, 0, e.getLocalizedMessage());
            return Result.FAIL;
        }
    }

    private static OkHttpClient client() {
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();
    }

    private static HttpUrl.Builder url(String path) {
        return HttpUrl.get(((CloudApiHost) KoinJavaComponent.get(CloudApiHost.class)).generateBaseUrl()).newBuilder()
                .addPathSegments(path);
    }

    /** The body of a 2xx reply, or null with lastError set. */
    private String call(Request request) {
        lastError = null;
        try (Response response = client().newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            if (response.isSuccessful()) return body;
            int code = 0;
            String message = null;
            try {
                JSONObject json = new JSONObject(body);
                code = json.optInt("error_code");
                message = json.optString("error_message", null);
            } catch (JSONException ignored) {
            }
            lastError = new Error(response.code(), code, message);
        } catch (IOException e) {
            lastError = new Error(0, 0, e.getLocalizedMessage());
        }
        return null;
    }

    /** The providers the email can sign in with (empty when it has no account), or null on failure. */
    public List<LoginProvider> getLoginProviders(String email) {
        String body = call(new Request.Builder().url(url("auth/login").addQueryParameter("username", email).build()).build());
        if (body == null) return null;
        try {
            JSONArray array = new JSONArray(body);
            List<LoginProvider> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                LoginProvider provider = new LoginProvider();
                provider.alias = json.getString("alias");
                provider.name = json.optString("name", null);
                provider.icon = json.optString("icon", null);
                list.add(provider);
            }
            return list;
        } catch (JSONException e) {
            lastError = new Error(200, 0, e.getLocalizedMessage());
            return null;
        }
    }

    /** The cloud token the provider gives for the email and password, or null on failure. */
    private JSONObject providerToken(LoginProvider provider, String email, String password) {
        String body = call(new Request.Builder().url(url("auth/login/" + provider.alias).build())
                .post(new FormBody.Builder().add("username", email).add("password", password).build()).build());
        if (body == null) return null;
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            lastError = new Error(200, 0, e.getLocalizedMessage());
            return null;
        }
    }

    /** Signs in with the provider and loads the user record; the account, or null on failure. */
    public Login loginProvider(LoginProvider provider, String email, String password) {
        JSONObject json = providerToken(provider, email, password);
        return json != null ? login(json, email) : null;
    }

    /** The older account of a cloud token with its user record, or null on failure. */
    private Login login(JSONObject json, String email) {
        Login login = new Login();
        login.access_token = json.optString("access_token");
        login.refresh_token = json.optString("refresh_token", null);
        login.expires_in = System.currentTimeMillis() / 1000 + json.optLong("expires_in");
        login.token_type = json.optString("token_type", "Bearer");
        login.user_json = loadUserJson(login.access_token);
        if (login.user_json == null) return null;
        User user = new Gson().fromJson(login.user_json, User.class);
        login.login_name = user.login != null ? user.login : email;
        if (user.internal_account != null) {
            login.internal_email = user.internal_account.email;
            login.internal_phash = user.internal_account.password;
        }
        return login;
    }

    /**
     * Creates a cloud account and signs in to it. An email that already has an account (HTTP 409,
     * error 102) is signed in with the password instead, and getLastError() keeps the 409. Returns
     * the account, else the server's error (its text is the message), or null.
     */
    public Object register(String email, String password) {
        String body = call(new Request.Builder().url(url("auth/register").build())
                .post(new FormBody.Builder().add("username", email).add("password", password).build()).build());
        if (body == null) {
            Error error = lastError;
            if (error == null || error.responce_code != 409 || error.error_code != 102) return error;
            LoginProvider own = new LoginProvider();
            own.alias = "pelrira";
            Login login = loginProvider(own, email, password);
            Error loginError = lastError;
            lastError = error;
            return login != null ? login : loginError;
        }
        try {
            return login(new JSONObject(body), email);
        } catch (JSONException e) {
            lastError = new Error(200, 0, e.getLocalizedMessage());
            return null;
        }
    }

    /** Signs in with the provider; the current app's account with the given sync settings, or null. */
    public PelriRaCloudAccount loginProvider(LoginProvider provider, String email, String password, boolean autoSync, boolean autoUpload) {
        JSONObject json = providerToken(provider, email, password);
        if (json == null) return null;
        PelriRaCloudAccount account = account(json.optString("access_token"), json.optString("refresh_token", null),
                System.currentTimeMillis() / 1000 + json.optLong("expires_in"), autoSync);
        if (account != null) account.setAutoUpload(autoUpload);
        return account;
    }

    /** The account of a cloud token got elsewhere (expiresAt in epoch seconds), or null on failure. */
    public PelriRaCloudAccount silentLoginProvider(String accessToken, String refreshToken, long expiresAt, boolean autoSync, boolean autoUpload) {
        PelriRaCloudAccount account = account(accessToken, refreshToken, expiresAt, autoSync);
        if (account != null) account.setAutoUpload(autoUpload);
        return account;
    }

    private String loadUserJson(String accessToken) {
        return call(new Request.Builder().url(url("user/info").build())
                .addHeader("Authorization", "Bearer " + accessToken).build());
    }

    /** The account of a cloud token with its user record, or null on failure. */
    private PelriRaCloudAccount account(String accessToken, String refreshToken, long expiresAt, boolean sync) {
        String json = loadUserJson(accessToken);
        if (json == null) return null;
        User user = new Gson().fromJson(json, User.class);
        if (user == null || user.internal_account == null) {
            lastError = new Error(200, 0, "no internal account");
            return null;
        }
        PelriRaCloudAccount account = new PelriRaCloudAccount();
        account.accessToken = accessToken;
        account.refreshToken = refreshToken;
        account.expiresIn = expiresAt;
        account.tokenType = "Bearer";
        account.setUserLogin(user.login != null ? user.login : user.email);
        account.setNativeUserJson(json);
        account.setUserID(user.internal_account.email);
        account.setInternalPhash(user.internal_account.password);
        account.setSynchronization(sync);
        return account;
    }

    /**
     * The cloud account a cloud token belongs to, or null on failure. With syncUserBooks the
     * account synchronises books; with useDBAccount the settings of the stored account of the
     * same user are kept.
     */
    public PelriRaCloudAccount loadAccount(Token token, boolean syncUserBooks, boolean useDBAccount) {
        PelriRaCloudAccount account = account(token.getAccessToken(), token.getRefreshToken(), token.getValidTo(), syncUserBooks);
        if (account != null && useDBAccount) {
            for (BaseCloudAccount stored : CloudAccountsStorage.getInstance().getAllAccounts()) {
                if (stored.equals(account)) {
                    account.setSynchronization(stored.getSynchronization());
                    account.setAutoUpload(stored.getAutoUpload());
                    account.setShowInAllBooks(stored.getShowInAllBooks());
                }
            }
        }
        return account;
    }
}
