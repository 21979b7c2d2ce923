package com.cyvevo.readrate;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the ReadRate id (and page) of a book by its title, author and ISBN.
 */
public class RRBookIdRequest extends RRBaseAccessTokenRequest {
    public static final String ARG_TITLE = "title";
    public static final String ARG_AUTHOR = "author";
    public static final String ARG_ISBN = "isbn";

    public RRBookIdRequest(String accessToken, String title, String author, String isbn) {
        super(accessToken, "books/id", RRMethod.GET);
        addBaseParam(ARG_TITLE, title);
        addBaseParam(ARG_AUTHOR, author);
        addBaseParam(ARG_ISBN, isbn);
    }

    /** The book as a bundle holds it (title, author, isbn), with the token of the web session. */
    public RRBookIdRequest(Bundle args) {
        this(RRUtil.getAccessTokenFromCookie(), args.getString(ARG_TITLE), args.getString(ARG_AUTHOR),
                args.getString(ARG_ISBN));
    }

    /** The "id" of the answer; null when the body has none. */
    public static String getBookId(String responseBody) {
        if (responseBody == null) return null;
        try {
            JSONObject json = new JSONObject(responseBody);
            return json.has("id") && !json.isNull("id") ? json.get("id").toString() : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
