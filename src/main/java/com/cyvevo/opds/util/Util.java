/*
 * Helpers shared by the catalog screens. Tagged text is rendered as Spanned, and colour resources
 * are converted into web colour strings. Downloaded books get names that do not overwrite existing
 * files and can be opened in another app through a content URI. Other helpers report connectivity,
 * format download progress, ask the catalog feed service to load a catalog, and strip an http
 * prefix.
 */
package com.cyvevo.opds.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import com.cyvevo.bookshelf.lib.TextType;
import com.cyvevo.opds.CatalogFeedService;
import com.cyvevo.opds.R;

import java.io.File;

public abstract class Util
{
  public static CharSequence formatTextWithTags(String tagString, int type)
  {
    CharSequence formattedString = tagString;
    if ((tagString != null) && (!tagString.isEmpty())) {
      // HTML and XHTML types are both parsed into Spanned text, other types keep the raw string,
      // and null or empty input becomes "".
      if (type == com.cyvevo.bookshelf.lib.TextType.HTML.ordinal()) {
        formattedString = Html.fromHtml(tagString);
      } else if (type == com.cyvevo.bookshelf.lib.TextType.XHTML.ordinal()) {
        formattedString = Html.fromHtml(tagString);
      }
    } else {
      formattedString = "";
    }
    return formattedString;
  }
  
  public static String getColorAsString(Context context, int colorId) {
    String color = context.getResources().getString(colorId);
    // A nine-character value is read as #AARRGGBB and its alpha pair is dropped, so "#ff336699"
    // becomes "#336699", a form that HTML colour attributes accept.
    if ((color != null) && (color.length() == 9)) {
      color = "#" + color.substring(3);
    }
    return color;
  }
  
  public static String generateDownloadFileNameWithoutExt(String title, String displayedName)
  {
    StringBuilder name = new StringBuilder();
    
    // Commas become underscores and a missing title becomes "book". The final regex then drops
    // characters, such as slashes or colons, that are not word characters, whitespace, hyphens or
    // dots.
    name.append(!TextUtils.isEmpty(title) ? title.replace(',', '_') : "book");
    
    if (!TextUtils.isEmpty(displayedName)) {
      name.append(" - ");
      name.append(displayedName.replace(',', '_'));
    }
    
    return name.toString().replaceAll("[^\\w\\s-.]", "");
  }
  
  public static File generateUniqueDownloadFile(String folderName, String fileName, String ext, int version)
  {
    File downloadFolder = new File(folderName);
    // The bracketed suffix appears only when version is above 0, so with "Dune" and ".epub" the
    // candidates are Dune.epub, Dune[1].epub, Dune[2].epub and so on. The method recurses until a
    // name is free.
    File generatedFile = new File(downloadFolder, fileName + (version > 0 ? new StringBuilder().append("[").append(version).append("]").toString() : "") + ext);
    if (generatedFile.exists()) {
      return generateUniqueDownloadFile(folderName, fileName, ext, version + 1);
    }
    
    return generatedFile;
  }
  
  public static boolean isActiveNetwork(Context context) {
    ConnectivityManager objConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo objNetworkInfo = objConnectivityManager.getActiveNetworkInfo();
    return (objNetworkInfo != null) && (objNetworkInfo.isConnected());
  }
  
  public static int getActiveNetworkType(Context context) {
    ConnectivityManager objConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo objNetworkInfo = objConnectivityManager.getActiveNetworkInfo();
    // Returns -1 when there is no active network; otherwise it returns a ConnectivityManager type
    // constant.
    return objNetworkInfo != null ? objNetworkInfo.getType() : -1;
  }
  
  public static String formateDownloadSize(Context context, long fileSize, long fileTotalSize) {
    String strFormatSize = Formatter.formatFileSize(context, fileSize);
    // A negative total is shown as zero bytes.
    fileTotalSize = fileTotalSize < 0L ? 0L : fileTotalSize;
    String strFormatTotalSize = Formatter.formatFileSize(context, fileTotalSize);
    return strFormatSize + " " + context.getString(R.string.opds_of) + " " + strFormatTotalSize;
  }
  
  public static boolean launchOtherReader(Context context, String fileName) {
    int lastDotPos = fileName.lastIndexOf('.');
    // Only file paths that contain a dot are opened; for any other path the method returns false
    // without starting anything.
    if ((lastDotPos >= 0) && (!TextUtils.isEmpty(fileName.substring(lastDotPos)))) {
      Intent fileIntent = new Intent(Intent.ACTION_VIEW);
      fileIntent.addCategory(Intent.CATEGORY_DEFAULT);
      java.io.File bookFile = new java.io.File(fileName);
      // The book is shared as a FileProvider content URI with a read grant. The authority must
      // match the provider declared in the app manifest.
      Uri uri = FileProvider.getUriForFile(context, "com.cyvevo.reader.file", bookFile);
      fileIntent.setData(uri);
      fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an activity.
      fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        // A chooser is shown each time. If no app can handle the file, the exception is logged and
        // false is returned.
        context.startActivity(Intent.createChooser(fileIntent, context.getText(R.string.opds_open_book)));
        return true;
      }
      catch (android.content.ActivityNotFoundException ex) {
        ex.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }
  
  public static void tryLoadIconAndSearches(Context context, long catalogId, String url)
  {
    // The service receives the catalog id, its URL and a force-load flag as extras. A
    // SecurityException from startService is only logged.
    Intent intent = new Intent("com.cyvevo.reader.opds.intent.action.CATALOG_FEED_SERVICE");
    intent.setClass(context, CatalogFeedService.class);
    intent.putExtra("extra.catalogId", catalogId);
    intent.putExtra("extra.url", url);
    intent.putExtra("extra.forceLoad", true);
    try
    {
      context.startService(intent);
    } catch (SecurityException e) {
      e.printStackTrace();
    }
  }
  
  private static final int HTTP_LENGTH = "http://".length();
  public static String removeHttp(String localUrl)
  {
    if ((!TextUtils.isEmpty(localUrl)) && 
      (localUrl.toLowerCase().startsWith("http://"))) {
      localUrl = localUrl.substring(HTTP_LENGTH);
    }
    
    return localUrl;
  }
}
