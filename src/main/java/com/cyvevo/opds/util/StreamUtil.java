/*
 * HTTP helpers for loading catalogs. A connection is opened without a proxy, and its input stream
 * is handed back only for a 200 response. A stream can be read fully into bytes, and a Basic
 * authorization header can be built from credentials. Content-type tests recognise XML feed types
 * and HTML.
 */
package com.cyvevo.opds.util;

import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public abstract class StreamUtil
{
  private static final String[] ACCEPTED_CONTENT_TYPES = { "application/atom+xml", "application/xml", "text/xml" };
  
  public static InputStream getInputStream(String remoteUri) throws IOException {
    HttpURLConnection con = createConnection(remoteUri);
    con.setDoInput(true);
    con.connect();
    InputStream iStream = null;
    // Any status other than 200 disconnects and returns null, so callers must check for null.
    if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
      iStream = con.getInputStream();
    } else {
      con.disconnect();
    }
    
    return iStream;
  }
  
  public static byte[] readBytes(InputStream stream) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len;
    // Reads to the end of the stream in 1 KB chunks. The stream is left open for the caller.
    while ((len = stream.read(buffer)) != -1) {
      baos.write(buffer, 0, len);
    }
    return baos.toByteArray();
  }
  
  public static String getAuthorizationProperty(String username, String password)
  {
    String auth = null;
    // Both the username and the password must be non-empty; otherwise the method returns null.
    if ((!android.text.TextUtils.isEmpty(username)) && (!android.text.TextUtils.isEmpty(password))) {
      String userPassword = username + ":" + password;
      // NO_WRAP keeps the encoded credentials on a single line, as a header value needs. getBytes
      // uses the platform default charset.
      byte[] encoding = Base64.encode(userPassword.getBytes(), Base64.NO_WRAP);
      auth = "Basic " + new String(encoding);
    }
    return auth;
  }
  
  public static HttpURLConnection createConnection(String remoteUri) throws IOException {
    com.cyvevo.books.GlobalUtils.getUserSharedPreference();
    Proxy proxy;
    proxy = Proxy.NO_PROXY;
    return (HttpURLConnection)new URL(remoteUri).openConnection(proxy);
  }
  
  public static boolean permitContentType(String type)
  {
    if (type != null) {
      for (String acceptedType : ACCEPTED_CONTENT_TYPES) {
        // Matching uses contains, so a value with parameters, such as
        // application/atom+xml;profile=opds-catalog, is accepted. This check is case-sensitive,
        // while containsHtmlContentType lowercases first.
        if (type.contains(acceptedType)) {
          return true;
        }
      }
    }
    return false;
  }
  
  public static boolean containsHtmlContentType(String type)
  {
    if (type != null) {
      return type.toLowerCase().contains("text/html");
    }
    return false;
  }
}
