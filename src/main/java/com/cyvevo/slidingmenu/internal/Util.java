package com.cyvevo.slidingmenu.internal;

import android.os.Build;

import java.util.Locale;

public class Util {
	/**
	 *
	 * @return true if current device is a Surfpad device
	 */
	public static boolean isSurfpadDevice() {
		// Matching is case-insensitive, so any product name containing "surfpad" counts.
		String product = Build.PRODUCT;
		return product.toLowerCase().contains("surfpad");
	}
	
	public static boolean isGermanLocalLanguage() {
		String lang = Locale.getDefault().getLanguage();
		// Compares only the language code, so every German-speaking region matches.
		return Locale.GERMAN.getLanguage().equalsIgnoreCase(lang);
	}	
}
