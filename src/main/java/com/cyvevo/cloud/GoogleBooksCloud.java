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

/**
 * The Google Books client: signs in with a Google account of the device for the Books scope and
 * gives the Authorization header of the account's book downloads.
 */
public class GoogleBooksCloud extends GoogleCloud {
    static final String SCOPE = "oauth2:https://www.googleapis.com/auth/books";

    public static String getCloudID() {
        return CloudType.GoogleBooks.getId();
    }

    public static AccountManagerFuture<Bundle> startAuthentication(Activity activity, String userId) {
        return startAuthentication(activity, userId, SCOPE);
    }

    /**
     * "Bearer <token>" for the account, or null when no token can be had. The AccountManager
     * renews tokens itself, so validate only makes the check explicit.
     */
    public static String getHttpCredentials(BaseCloudAccount account, boolean validate) {
        GoogleBooksCloud cloud = new GoogleBooksCloud();
        String token = cloud.getToken(account);
        return token != null ? "Bearer " + token : null;
    }

    /** The Google Books API; the "gbooks.api.url" setting points it at a stand-in. */
    static String apiUrl() {
        return System.getProperty("gbooks.api.url", "https://www.googleapis.com/books/v1/");
    }

    /**
     * Lists the bookshelves of the account's library (folder empty: one entry a shelf, its id and
     * title) or the volumes of the shelf the folder names, from the offset, at most count (0 or
     * less: the server's page), each with the API's volume as its native JSON. A refused token
     * marks the account for a new sign-in.
     */
    @Override
    public Result listBooks(BaseCloudAccount account, String folder, List<CloudBook> list, int offset, int count) {
        boolean shelves = folder == null || folder.isEmpty();
        HttpUrl.Builder url = HttpUrl.get(apiUrl()).newBuilder().addPathSegments("mylibrary/bookshelves");
        if (!shelves) {
            url.addPathSegment(folder).addPathSegment("volumes").addQueryParameter("startIndex", String.valueOf(offset));
            if (count > 0) url.addQueryParameter("maxResults", String.valueOf(count));
        }
        JSONObject answer = getJson(account, url.build(), getHttpCredentials(account, false));
        if (answer == null) return Result.FAIL;
        JSONArray items = answer.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            CloudBook book = new CloudBook();
            book.id = item.optString("id");
            if (shelves) {
                book.title = item.optString("title");
                book.isFolder = true;
            } else {
                JSONObject info = item.optJSONObject("volumeInfo");
                book.title = info != null ? info.optString("title") : null;
                book.jsonNative = item;
            }
            list.add(book);
        }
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
