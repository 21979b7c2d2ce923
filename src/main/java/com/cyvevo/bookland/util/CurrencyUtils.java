package com.cyvevo.bookland.util;

import java.util.HashMap;
import java.util.Map;

public class CurrencyUtils {

    /** ISO currency code for UAH */
    public static String CURRENCY_UAH = "UAH"; 	
    /** ISO currency code for RUB */
    public static String CURRENCY_RUB = "RUB"; 
    /** ISO currency code for USD */
    public static String CURRENCY_USD = "USD"; 		
    /** ISO currency code for EUR */
    public static String CURRENCY_EUR = "EUR"; 	

    /**
     * The static block fills this map before any caller can use it.
     */
    private static Map<String, String> currencySymbols = new HashMap<String, String>();

    static {
        currencySymbols.put(CURRENCY_UAH, "\u20B4");
        currencySymbols.put(CURRENCY_RUB, "руб");
        currencySymbols.put(CURRENCY_USD, "$");
        currencySymbols.put(CURRENCY_EUR, "\u20AC");
    }

    /**
     * In case user enters amount less than that, we should show appropriate error to user.
     */
    public static double getMinimumTopUpUsercurrencyAmount(String currency) {

        // The comparison ignores case, so "usd" also gives 0.5. An unknown or null currency gives
        // 0, meaning no minimum applies.
        if (CURRENCY_UAH.equalsIgnoreCase(currency)) {
            return 5;
        } else if (CURRENCY_RUB.equalsIgnoreCase(currency)) {
            return 20;
        } else if (CURRENCY_USD.equalsIgnoreCase(currency)) {
            return 0.5;
        } else if (CURRENCY_EUR.equalsIgnoreCase(currency)) {
            return 0.4;
        } else {
            return 0;
        }

    }

    public static String getCurrencySymbol(String currency) {
        // The lookup is case-sensitive. An unknown code is returned as is, for example "GBP" stays
        // "GBP".
        if (currencySymbols.containsKey(currency)) {
            return currencySymbols.get(currency);
        }
        else
        {
            return currency;
        }

    }

}
