package com.cyvevo.books.fonts;

import java.util.Locale;

/** The style of a font file. */
public enum FontStyle {
	REGULAR,
	ITALIC,
	OBLIQUE;

	/** "normal"/"regular", "italic" or "oblique"; null when unknown. */
	public static FontStyle fromString(String s) {
		if (s == null)
			return null;
		switch (s.trim().toLowerCase(Locale.ROOT)) {
			case "normal":
			case "regular":
				return REGULAR;
			case "italic":
				return ITALIC;
			case "oblique":
				return OBLIQUE;
			default:
				return null;
		}
	}
}
