/*
 * Static string helpers for input validation, JSON "null" handling, query-string building and
 * parsing, money formatting, SHA-1 hashing and trimming titles. getParamsString and getParamsMap
 * use the same key=value&... layout and UTF-8 URL encoding. The money helpers always print two
 * decimals with a dot, and getMoneyString adds the currency symbol from CurrencyUtils.
 */
package com.cyvevo.bookland.util;

import android.util.Patterns;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.books.GlobalUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StringUtils {
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // Uses Android's e-mail pattern against the whole input, not a substring.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    
    public static boolean isBlank(String str) {
        int strLen;
        // strLen is assigned inside the condition. Null, "" and whitespace-only strings such as "
        // \t" all count as blank.
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if a String is empty ("") or null.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyOrNull(String val) {
        // True for null, "" and "null" in any case, for example "NULL".
        return validateJSONString(val) == null;
    }

    public static String validateJSONString(String val) {
        // Treats the literal text "null", as JSON emits it for a missing value, the same as an
        // absent string.
        return isEmpty(val) || val.equalsIgnoreCase("null") ? null : val;
    }
    
    public static final boolean isValidPassword(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // Any non-empty input passes, even a single space.
            return target.length() > 0;
        }
    }
    
    public static final String getParamsString(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting makes the output independent of map order: {b=2, a=1} always gives "a=1&b=2".
        Collections.sort(keys);
        
        for(String key : keys) {
            String value = params.get(key);
            if (encode) {
                try {
                    // Form-style encoding, so a space becomes "+" and "&" becomes "%26". The
                    // separators added below are therefore never confused with value content.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("Unsupported encoding");
                }
            }
            
            sb.append(key);
            sb.append('=');
            sb.append(value);
            sb.append('&');
        }
        
        if (sb.length() > 0) {
            // Drops the trailing '&'; an empty map gives "".
            sb.deleteCharAt(sb.length() - 1);
        }
        
        return sb.toString();
    }
    
    public static final Map<String, String> getParamsMap(String paramsStr, boolean decode) {
        Map<String, String> params = new HashMap<String, String>();
        
        // Empty input gives one empty piece, so "" yields a map with key "" and value "". A piece
        // without '=' gets an empty value: "a=1&b" gives {a=1, b=""}.
        for(String s : paramsStr.split("&")) {
            // A limit of 2 keeps any further '=' inside the value: "q=x=y" gives key q with value
            // "x=y".
            String [] array = s.split("=", 2);
            
            String key = array[0];
            String value = "";
            if (array.length > 1) {
                value = array[1];
            }
            
            if (decode) {
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("Unsupported encoding");
                }   
            }
            
            // Only values are decoded, and keys are kept raw. A repeated key keeps its last value.
            params.put(key, value);
        }
        
        return params;
    }

    /**
     * returns the message id of an appropriate message for the Exception
     */
    public static int getErrorMessageId(Exception e) {
        if (e instanceof IOException) {
            // no internet or error from api or from server
            if ("no internet".equals(e.getMessage())) {
                return R.string.error_no_internet;
            } else {
                return R.string.error_network_error;
            }

        } else {
            return R.string.error_uknown;
        }
    }
  
    /**
     * Returns money as the amount followed by the currency symbol, e.g. 19.99 $
     */
    public static String getMoneyString(Money money) {
        // For example, 19.5 USD gives "19.50 $". A currency without a known symbol shows its code
        // instead, as in "5.00 GBP".
        return getRoundedMoneyAmountString(money.getAmount()) + " " + CurrencyUtils.getCurrencySymbol(money.getCurrency());
    }

    
    /** 
     * Returns the amount rounded up to two decimal places
     * 
     * @param amount the amount to format
     * @return the string with two decimal places
     */
    public static String getCeilMoneyAmountString(double amount) {
        // CEILING rounds toward positive infinity: 1.231 becomes 1.24, but -1.239 becomes -1.23.
        // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 stays 0.1 rather than
        // its binary expansion.
        amount = BigDecimal.valueOf(amount).setScale(2, RoundingMode.CEILING).doubleValue();
        return String.format(new Locale("en-US") , "%.2f", amount);
    }
    
    public static String getRoundedMoneyAmountString(double amount) {
        // Formatter rounds %.2f half-up and pads, so 1.5 gives "1.50".
        return String.format(new Locale("en-US"),"%.2f", amount);
    }

    public static String encryptSHA1(String res) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.reset();
            messageDigest.update(res.getBytes("UTF-8"));
            // The 20-byte digest comes out as hex text. Any failure, including a null input, is
            // logged and returns "".
            return GlobalUtils.bytesToHex(messageDigest.digest());
        } catch(Exception e) {
            OSTLogger.e("Could not get sha1 fingerprint", e);
            return "";
        }
    }                
    
    public static String removeLeadingAndTrailingSpaces(String s) {
        // Strips only plain spaces, not tabs or newlines: "  ab " becomes "ab". An all-space
        // string ends up as "".
        while (s.startsWith(" ")) {
            s = s.substring(1);
        }
        while (s.endsWith(" ")) {
            s = s.substring(0, s.length() - 1);
        }
        
        return s;
    }

    /**
     * Removes dash from name end
     */
    public static String removeDashFromNameEnd(String title) {
        //there are some dash variants
        if (title.endsWith(" —") || title.endsWith(" ‒") || title.endsWith(" –")
                || title.endsWith(" —") || title.endsWith(" ―")) {
            // Removes the space and the dash together (two chars), so "Title —" becomes "Title".
            // Only one trailing dash is removed.
            title = title.substring(0, title.length() - 2);
        }

        return title;
    }

}
