package com.cyvevo.readrate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ReadRate API answer: the HTTP status and the body (JSON when the call succeeded). A request
 * that never reached the server has status -1 and no body.
 */
public class RRResponse {
    private final int mResponseCode;
    private final String mResponseBody;

    public RRResponse(int responseCode, String responseBody) {
        mResponseCode = responseCode;
        mResponseBody = responseBody;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponseBody() {
        return mResponseBody;
    }

    /** A top-level value of the JSON body as text; null when there is no such key or no JSON. */
    public String getParam(String name) {
        if (mResponseBody == null) return null;
        try {
            JSONObject json = new JSONObject(mResponseBody);
            return json.has(name) && !json.isNull(name) ? json.get(name).toString() : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
