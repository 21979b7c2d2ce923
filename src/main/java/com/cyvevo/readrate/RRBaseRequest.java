/*
 * Builds and sends one ReadRate HTTP call. Subclasses add parameters through addBaseParam in their
 * constructors. getUrl and getEncodedParams turn the endpoint and parameters into the request URL
 * and, for POST and PUT, into the form body. execute opens the connection, writes that body and
 * wraps the status and text in an RRResponse. Every step reads the same ordered map, so all
 * parameters must be added before execute.
 */
package com.cyvevo.readrate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call of the ReadRate API: an endpoint under {@link #API_URL} (the "readrate.api.url" setting
 * points it at a stand-in), its method and its parameters.
 * GET and DELETE send the parameters in the query, POST and PUT as a form body; a parameter whose
 * value is null is not sent.
 */
public class RRBaseRequest {
    public static final String API_URL = "https://readrate.com/api/v1/";

    private final String mEndpoint;
    private final RRMethod mMethod;
    /**
     * Insertion order is kept, so the encoded parameters come out in the order they were added.
     * Adding a key twice keeps its first position but the last value.
     */
    private final Map<String, Object> mBaseParams = new LinkedHashMap<String, Object>();

    public RRBaseRequest(String endpoint, RRMethod method) {
        mEndpoint = endpoint;
        mMethod = method;
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    public RRMethod getMethod() {
        return mMethod;
    }

    public void addBaseParam(String key, String value) {
        mBaseParams.put(key, value);
    }

    public Map<String, Object> getBaseParams() {
        return mBaseParams;
    }

    protected String getBaseUrl() {
        // The property is read on each call, so changing it affects later getUrl calls without
        // rebuilding the request.
        return System.getProperty("readrate.api.url", API_URL);
    }

    /** The parameters as "k=v&k2=v2", URL-encoded, without the null ones. */
    public String getEncodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : mBaseParams.entrySet()) {
                if (e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                // Example: title "War & Peace" and a null author give "title=War+%26+Peace";
                // spaces become + rather than %20.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported by every Java platform, so this only rewraps a checked
            // exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private boolean paramsInBody() {
        return mMethod == RRMethod.POST || mMethod == RRMethod.PUT;
    }

    public String getUrl() {
        String url = getBaseUrl() + mEndpoint;
        String params = getEncodedParams();
        if (!paramsInBody() && params.length() > 0) {
            // An endpoint that already has a query gets the parameters after "&". Example: GET
            // "books/id" with a title becomes base + "books/id?title=...", while a POST of the
            // same request keeps the bare URL.
            url += (url.indexOf('?') < 0 ? "?" : "&") + params;
        }
        return url;
    }

    /** Sends the request and waits for the answer; a failed connection gives status -1. */
    public RRResponse execute() {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(getUrl()).openConnection();
            con.setRequestMethod(mMethod.name());
            con.setRequestProperty("Accept", "application/json");
            if (paramsInBody()) {
                byte[] body = getEncodedParams().getBytes("UTF-8");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                con.setFixedLengthStreamingMode(body.length);
                OutputStream out = con.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = con.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which may be null;
            // the body is then null.
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            return new RRResponse(code, in != null ? read(in) : null);
        } catch (IOException e) {
            // Any I/O failure, including one while reading the body, becomes status -1 with no
            // body.
            return new RRResponse(-1, null);
        } finally {
            if (con != null) con.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
