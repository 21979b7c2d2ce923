package com.cyvevo.cloud;

import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.pelrira.core.data.accounts.cloud.abstractions.BaseCloudAccount;
import com.pelrira.core.data.accounts.cloud.data.CloudBook;
import com.pelrira.core.data.accounts.cloud.data.CloudType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import okhttp3.HttpUrl;

/** The Google Drive client: signs in with a Google account of the device for the Drive scope. */
public class GoogleDriveCloud extends GoogleCloud {
    static final String SCOPE = "oauth2:https://www.googleapis.com/auth/drive";

    public static String getCloudID() {
        return CloudType.GoogleDrive.getId();
    }

    public static AccountManagerFuture<Bundle> startAuthentication(Activity activity, String userId) {
        return startAuthentication(activity, userId, SCOPE);
    }

    /** "Bearer <token>" for the account, or null when no token can be had (as for Google Books). */
    public static String getHttpCredentials(BaseCloudAccount account) {
        String token = new GoogleDriveCloud().getToken(account);
        return token != null ? "Bearer " + token : null;
    }

    /** The Google Drive API; the "gdrive.api.url" setting points it at a stand-in. */
    static String apiUrl() {
        return System.getProperty("gdrive.api.url", "https://www.googleapis.com/drive/v3/");
    }

    /**
     * Lists the files and folders in the folder of the given id (empty: "root"), page by page;
     * each keeps the API's file as its native JSON.
     */
    @Override
    public Result listBooks(BaseCloudAccount account, String folder, List<CloudBook> list, int offset, int count) {
        String parent = folder == null || folder.isEmpty() ? "root" : folder;
        String page = null;
        do {
            HttpUrl.Builder url = HttpUrl.get(apiUrl()).newBuilder().addPathSegment("files")
                    .addQueryParameter("q", "'" + parent.replace("'", "\\'") + "' in parents and trashed = false")
                    .addQueryParameter("fields", "nextPageToken,files(id,name,mimeType,size,md5Checksum,thumbnailLink)");
            if (page != null) url.addQueryParameter("pageToken", page);
            JSONObject answer = getJson(account, url.build(), getHttpCredentials(account));
            if (answer == null) return Result.FAIL;
            JSONArray files = answer.optJSONArray("files");
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.optJSONObject(i);
                CloudBook book = new CloudBook();
                book.id = file.optString("id");
                book.title = file.optString("name", null);
                book.size = file.optLong("size");
                book.hash = file.optString("md5Checksum", null);
                book.isFolder = "application/vnd.google-apps.folder".equals(file.optString("mimeType"));
                book.jsonNative = file;
                list.add(book);
            }
            page = answer.optString("nextPageToken", null);
        } while (page != null);
        return Result.OK;
    }

    @Override
    public String cloudId() {
        return getCloudID();
    }

    @Override
    protected String scope() {
        return SCOPE;
    }
}
