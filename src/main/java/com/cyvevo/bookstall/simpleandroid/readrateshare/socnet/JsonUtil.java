/*
 * Reads one key from a JSONObject and returns a fallback instead of throwing when the key is
 * missing or holds the wrong type.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare.socnet;

import org.json.JSONArray;
import org.json.JSONObject;

class JsonUtil {

    static JSONArray getJsonArray(JSONObject obj, String key) {
        try {
            return obj.getJSONArray(key);
        } catch (Exception e) {}
        return null;
    }

    static String getString(JSONObject obj, String key) {
        try {
            return obj.getString(key);
        } catch (Exception e) {}
        return null;
    }

    /**
     * A stored false and a missing or non-boolean key both give false, so callers cannot tell them
     * apart.
     */
    static boolean getBoolean(JSONObject obj, String key) {
        try {
            return obj.getBoolean(key);
        } catch (Exception e) {}
        return false;
    }
}
