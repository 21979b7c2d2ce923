package com.cyvevo.cloud;

import android.content.SharedPreferences;

import com.cyvevo.books.GlobalUtils;
import com.pelrira.core.data.accounts.cloud.CloudAccountsStorage;
import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A signed-in account of the older cloud clients. The accounts are kept in the user's preferences
 * as a JSON array, each object naming its cloud in "cloud"; one of them is the current account.
 */
public abstract class CloudAccount {
    static final String KEY_ACCOUNTS = "cloud_accounts";
    static final String KEY_CURRENT = "cloud_account_current";

    private final String cloudID;
    /** Books and reading positions are synchronised through this account. */
    private boolean synchronization;
    /** New books are uploaded to this account's cloud. */
    private boolean autoUpload;

    protected CloudAccount(String cloudID) {
        this.cloudID = cloudID;
    }

    public String getCloudID() {
        return cloudID;
    }

    public boolean getSynchronization() {
        return synchronization;
    }

    public void setSynchronization(boolean synchronization) {
        this.synchronization = synchronization;
    }

    public boolean getAutoUpload() {
        return autoUpload;
    }

    public void setAutoUpload(boolean autoUpload) {
        this.autoUpload = autoUpload;
    }

    public abstract String getUserID();

    public abstract String getUserEmail();

    public abstract String getUserName();

    /** The name the user signs in with; the email unless the cloud has its own login. */
    public String getUserLogin() {
        return getUserEmail();
    }

    public abstract String getNativeUserJson();

    /** Writes the account's own keys; false when the account is incomplete. */
    protected abstract boolean fillJsonObject(JSONObject jobject) throws JSONException;

    /** Reads the account's own keys; false when they do not make an account. */
    protected abstract boolean parseJsonObject(JSONObject jobject) throws JSONException;

    /** Name of this account's store in the native book database. */
    public String getDbStoreName() {
        return cloudID + ":" + getUserID();
    }

    /** Id of this account's store in the native book database, 0 when it has none yet. */
    public long getDbStorID() {
        BaseCloudAccount account = CloudAccountsStorage.getInstance().findAccountByStoreName(getDbStoreName());
        return account != null ? account.getDbStoreID() : 0;
    }

    /** The saved form, or null when the account is incomplete. */
    public String toJsonString() {
        try {
            JSONObject jobject = new JSONObject();
            jobject.put("cloud", cloudID);
            jobject.put("sync", synchronization);
            jobject.put("auto_upload", autoUpload);
            return fillJsonObject(jobject) ? jobject.toString() : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The account a saved form holds, or null for an unknown cloud or a broken form. */
    public static CloudAccount fromJson(String json) {
        if (json == null) return null;
        try {
            JSONObject jobject = new JSONObject(json);
            CloudAccount account;
            String cloud = jobject.optString("cloud");
            if (PelriRaCloud.getCloudID().equals(cloud)) account = new PelriRaCloud.Login();
            else if (GoogleDriveCloud.getCloudID().equals(cloud) || GoogleBooksCloud.getCloudID().equals(cloud))
                account = new GoogleCloud.Account(cloud, null);
            else return null;
            account.synchronization = jobject.optBoolean("sync");
            account.autoUpload = jobject.optBoolean("auto_upload");
            return account.parseJsonObject(jobject) ? account : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static SharedPreferences prefs() {
        return GlobalUtils.getUserSharedPreference();
    }

    public static synchronized List<CloudAccount> getAllAccounts() {
        List<CloudAccount> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                CloudAccount account = fromJson(array.getString(i));
                if (account != null) list.add(account);
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    private static boolean same(CloudAccount a, CloudAccount b) {
        return a.cloudID.equals(b.cloudID) && a.getUserID() != null && a.getUserID().equals(b.getUserID());
    }

    private static void save(List<CloudAccount> accounts) {
        JSONArray array = new JSONArray();
        for (CloudAccount account : accounts) {
            String json = account.toJsonString();
            if (json != null) array.put(json);
        }
        prefs().edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }

    /** Stores the account (replacing the saved one of the same user) and makes it the current one. */
    public static synchronized void setCloudAccount(CloudAccount account) {
        List<CloudAccount> accounts = getAllAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            if (same(accounts.get(i), account)) accounts.remove(i--);
        }
        accounts.add(account);
        save(accounts);
        prefs().edit().putString(KEY_CURRENT, account.getDbStoreName()).apply();
    }

    /** The current account, or the first stored one when none was chosen; null when there is none. */
    public static synchronized CloudAccount getCurrentAccount() {
        List<CloudAccount> accounts = getAllAccounts();
        String current = prefs().getString(KEY_CURRENT, null);
        for (CloudAccount account : accounts) {
            if (account.getDbStoreName().equals(current)) return account;
        }
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public static synchronized void delCloudAccount(CloudAccount account) {
        List<CloudAccount> accounts = getAllAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            if (same(accounts.get(i), account)) accounts.remove(i--);
        }
        save(accounts);
        if (account.getDbStoreName().equals(prefs().getString(KEY_CURRENT, null)))
            prefs().edit().remove(KEY_CURRENT).apply();
    }
}
