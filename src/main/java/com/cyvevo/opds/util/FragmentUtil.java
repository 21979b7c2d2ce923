/*
 * Builds display text for catalog entry screens from raw feed values. Description bodies become
 * Base64-encoded HTML pages coloured with the given background and text colours. Metadata values
 * become labelled rows joined into Spanned HTML. Terms and categories become anchor tags that a
 * link handler can catch. Dates are trimmed and language codes are turned into readable names.
 */
package com.cyvevo.opds.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.cyvevo.bookshelf.lib.TextType;
import com.cyvevo.opds.R;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public abstract class FragmentUtil
{
  public static String generateWebSourceBase64(String bgColor, String textColor, String text, int type)
  {
    StringBuilder bodyBuilder = new StringBuilder();
    // The type is compared by ordinal, so the int passed in must come from TextType ordinals. Any
    // value other than XHTML or HTML is treated as plain text.
    if (type == com.cyvevo.bookshelf.lib.TextType.XHTML.ordinal()) {
      // Only the XHTML branch adds an XML declaration before the html element.
      bodyBuilder.append("<?xml version='1.0' encoding='UTF-8' ?>");
      bodyBuilder.append("<html>");
      bodyBuilder.append("<body bgcolor='").append(bgColor).append("' style='color:").append(textColor).append("'>");
      bodyBuilder.append(text);
      bodyBuilder.append("</body>");
      bodyBuilder.append("</html>");
    }
    else if (type == com.cyvevo.bookshelf.lib.TextType.HTML.ordinal())
    {
      bodyBuilder.append("<html>");
      bodyBuilder.append("<body bgcolor='").append(bgColor).append("' style='color:").append(textColor).append("'>");
      bodyBuilder.append(text);
      bodyBuilder.append("</body>");
    }
    else
    {
      bodyBuilder.append("<html>");
      bodyBuilder.append("<body bgcolor='").append(bgColor).append("' style='color:").append(textColor).append("'>");
      
      // Plain text is entity-encoded so that characters like < and & show literally instead of
      // being parsed as markup.
      bodyBuilder.append(TextUtils.htmlEncode(text));
      bodyBuilder.append("</body>");
    }
    

    byte[] data;
    String source = bodyBuilder.toString();
    try {
      // UTF-8 is a charset every Java platform must support, so the null return is not reached in
      // practice.
      data = source.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      return null;
    }
    // Base64.DEFAULT inserts line breaks into the encoded output.
    return Base64.encodeToString(data, Base64.DEFAULT);
  }
  
  public static CharSequence formatInfo(Context context, String language, String rights, String contributor, String publisher, String published, String issued, String formats, String isbn, String extent)
  {
    StringBuilder infoBuilder = new StringBuilder();
    appendInfoRow(context, infoBuilder, context.getString(R.string.opds_language), language);
    appendInfoRow(context, infoBuilder, context.getString(R.string.opds_rights), rights);
    appendInfoRow(context, infoBuilder, context.getString(R.string.opds_contributor), contributor);
    appendInfoRow(context, infoBuilder, context.getString(R.string.opds_publisher), publisher);
    appendInfoRow(context, infoBuilder, context.getString(R.string.opds_published), published);
    appendInfoRow(context, infoBuilder, context.getString(R.string.opds_issued), issued);
    appendInfoRow(context, infoBuilder, context.getString(R.string.opds_formats), formats);
    appendInfoRow(context, infoBuilder, context.getString(R.string.opds_isbn), isbn);
    appendInfoRow(context, infoBuilder, context.getString(R.string.opds_extents), extent);
    
    // appendInfoRow adds nothing for an empty value, so an empty builder means all nine values
    // were empty and the caller gets null instead of an empty Spanned.
    if (infoBuilder.length() > 0) {
      return Html.fromHtml(infoBuilder.toString());
    }
    
    return null;
  }
  
  public static CharSequence formatSearchTerm(String text, boolean clickable) {
    if (!TextUtils.isEmpty(text)) {
      if (clickable) {
        try {
          // Terms are split on a comma followed by a space. "Fiction, Drama" yields two anchors,
          // each using its trimmed term as both href and label, while "Fiction,Drama" stays one
          // term.
          String[] terms = text.split(", ");
          if (terms != null) {
            StringBuilder termBuilder = new StringBuilder();
            for (String term : terms) {
              if (termBuilder.length() > 0) {
                termBuilder.append(", ");
              }
              termBuilder.append("<a href='");
              termBuilder.append(term.trim());
              termBuilder.append("'>");
              termBuilder.append(term.trim());
              termBuilder.append("</a>");
            }
            return Html.fromHtml(termBuilder.toString());
          }
        }
        catch (Exception e)
        {
          // Any failure while building the markup falls back to the unformatted text.
          return text;
        }
      }
    }
    return text;
  }
  
  private static void appendInfoRow(Context context, StringBuilder builder, String title, String value)
  {
    if (!TextUtils.isEmpty(value)) {
      // The separator goes before every row after the first, so the rows "Language: en" and
      // "Rights: CC" become "Language: en<br>Rights: CC".
      if (builder.length() > 0) {
        builder.append("<br>");
      }
      builder.append(title);
      builder.append(": ");
      builder.append(value);
    }
  }
  
  public static void appendCategoryRow(StringBuilder builder, String category, String searchTerm, String searchTemplate) {
    if (!TextUtils.isEmpty(category)) {
      if (builder.length() > 0) {
        builder.append(", ");
      }
      
      // Without a search template the category is plain text. With a template, a non-empty search
      // term is also needed to build the href through LinkUtil.getSearchRequestUrl.
      if (TextUtils.isEmpty(searchTemplate)) {
        builder.append(category);
      } else if (!TextUtils.isEmpty(searchTerm)) {
        builder.append("<a href='");
        builder.append(LinkUtil.getSearchRequestUrl(searchTemplate, searchTerm));
        builder.append("'>");
        builder.append(category);
        builder.append("</a>");
      } else {
        builder.append(category);
      }
    }
  }
  
  public static String formatDate(Context context, String date)
  {
    // Keeps only the first ten characters, so a timestamp of the form yyyy-MM-ddTHH:mm:ss becomes
    // yyyy-MM-dd. Shorter or empty values are returned unchanged.
    if ((!TextUtils.isEmpty(date)) && (date.length() > 10))
    {
      date = date.substring(0, 10);
    }
    return date;
  }
  
  public static final String formatLanguage(String language) { String lang = language;
    if (!TextUtils.isEmpty(language))
    {
      // The code is used as a language tag, so "fr" yields the name of French as written in the
      // device's default locale.
      Locale locale = new Locale(language);
      lang = locale.getDisplayLanguage();
    }
    return lang;
  }
}
