/*
 * Turns feed hrefs into absolute URLs and fills search templates. getAbsoluteHref URL-encodes
 * OpenSearch-style braced placeholders so that java.net.URI can parse the href, resolves it
 * against the base, and then restores the placeholders. If that throws, it falls back to
 * getAbsoluteSearchHref, which encodes the path separately from the query. getSearchRequestUrl
 * substitutes an encoded term for {searchTerms}, and getBytesFromBase64String decodes data:image
 * URIs.
 */
package com.cyvevo.opds.util;

import com.cyvevo.books.Log;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LinkUtil
{
  private static final String TAG = "LinkUtil";
  
  /**
   * Matches a braced name with an optional prefix and an optional trailing question mark, such as
   * {searchTerms}, {startPage?} or {atom:author}.
   */
  private static final Pattern escapePattern = Pattern.compile("\\{(?:\\w*\\:)?\\w+(?:\\?)?\\}");
  
  public static String getAbsoluteHref(String baseHref, String localHref)
  {
    String source = localHref;
    try
    {
      // Encode template placeholders like {searchTerms} so that URI can parse the href
      List<String> escapedStrings = null;
      for (;;) {
        Matcher m = escapePattern.matcher(source);
        if (!m.find()) {
          break;
        }
        if (escapedStrings == null) {
          escapedStrings = new java.util.ArrayList();
        }
        String curEsc = source.substring(m.start(), m.end());
        String enc = java.net.URLEncoder.encode(curEsc);
        // replace swaps every occurrence at once. The encoded form has no braces, so the loop ends
        // once no raw placeholder remains.
        source = source.replace(curEsc, enc);
        // The original and encoded forms are stored as consecutive pairs, which are read back two
        // at a time after resolving.
        escapedStrings.add(curEsc);
        escapedStrings.add(enc);
      }
      


      URI baseUri = new URI(baseHref);
      // resolve keeps an absolute href as it is and otherwise joins it to the base URI's path.
      URI dataUri = baseUri.resolve(source);
      
      String strUri = dataUri.toString();
      if (escapedStrings != null) {
        for (int i = 0; i < escapedStrings.size() - 1; i += 2) {
          String srcStr = escapedStrings.get(i);
          String destStr = escapedStrings.get(i + 1);
          strUri = strUri.replace(destStr, srcStr);
        }
      }
      
      return strUri;
    } catch (Exception e) {}
    return getAbsoluteSearchHref(baseHref, source);
  }
  
  public static String getAbsoluteSearchHref(String baseHref, String localHref) {
    try {
      String href = localHref;
      // The start-page placeholder is dropped. Anything after "?" is kept aside, and only the path
      // is encoded, with %2F turned back into slashes so the path segments survive.
      href = href.replace("{startPage?}", "");
      String[] params = href.split("\\?");
      URI baseUri = new URI(baseHref);
      String path = java.net.URLEncoder.encode(params[0], "UTF-8").replace("%2F", "/");
      if (params[0].matches("[A-Za-z][A-Za-z0-9+.-]*://.*")) {
        path = path.replaceFirst("%3A", ":");
      }
      URI dataUri = baseUri.resolve(path);
      href = dataUri.toString();
      
      // Only a single query part is appended again, and the whole result is then URL-decoded,
      // undoing the path encoding.
      if (params.length == 2) {
        href = href + "?" + params[1];
      }
      
      return java.net.URLDecoder.decode(href, "UTF-8");
    } catch (Exception e) {
      com.cyvevo.books.Log.e(TAG, "getAbsoluteSearchHref - baseHref: " + baseHref + " relativeHref: " + localHref);
      e.printStackTrace(); }
    return null;
  }
  
  public static String getSearchRequestUrl(String template, String searchTerm)
  {
    if ((template != null) && (searchTerm != null)) {
      try {
        // The term is form-encoded, so "war and peace" becomes "war+and+peace" before
        // substitution. If encoding fails, the raw term is used.
        searchTerm = java.net.URLEncoder.encode(searchTerm, "utf8");
      } catch (UnsupportedEncodingException e) {}
      return template.replace("{searchTerms}", searchTerm);
    }
    return null;
  }
  
  private static final int DATA_IMAGE_LENGTH = 10;
  public static final byte[] getBytesFromBase64String(String base64String)
  {
    // The first ten characters must read data:image in any letter case, and the Base64 payload
    // starts after the first comma.
    if ((base64String != null) && (base64String.length() > DATA_IMAGE_LENGTH) && (base64String.substring(0, DATA_IMAGE_LENGTH).equalsIgnoreCase("data:image"))) {
      int pos = base64String.indexOf(',');
      if (pos > 0) {
        String base64Url = base64String.substring(pos + 1);
        return Base64.decode(base64Url, Base64.DEFAULT);
      }
    }
    return null;
  }
}
