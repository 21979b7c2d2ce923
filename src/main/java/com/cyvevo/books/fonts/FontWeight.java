/*
 * Maps font weights between numbers and names: each constant holds its CSS number and keyword, and
 * fromString accepts either form.
 */
package com.cyvevo.books.fonts;

import java.util.Locale;

/** The CSS font weights, 100 to 900, in order. */
public enum FontWeight {
	FW_100_THIN(100, "thin"),
	FW_200_EXTRA_LIGHT(200, "extralight"),
	FW_300_LIGHT(300, "light"),
	FW_400_NORMAL(400, "normal"),
	FW_500_MEDIUM(500, "medium"),
	FW_600_SEMI_BOLD(600, "semibold"),
	FW_700_BOLD(700, "bold"),
	FW_800_EXTRA_BOLD(800, "extrabold"),
	FW_900_BLACK(900, "black");

	public final int value;
	private final String keyword;

	FontWeight(int value, String keyword) {
		this.value = value;
		this.keyword = keyword;
	}

	public String asIntStr() {
		return Integer.toString(value);
	}

	/** A number (rounded to the nearest hundred) or a keyword ("bold", "semi-bold", ...); null when unknown. */
	public static FontWeight fromString(String s) {
		if (s == null)
			return null;
		// Separators are dropped first, so "Semi-Bold" and "semi_bold" both match "semibold".
		String k = s.trim().toLowerCase(Locale.ROOT).replace("-", "").replace("_", "").replace(" ", "");
		try {
			int v = Integer.parseInt(k);
			// 450 gives round(4.5)=5, minus 1 is index 4, FW_500_MEDIUM. 1000 gives index 9,
			// clamped to 8 (FW_900_BLACK), and 0 gives -1, clamped to FW_100_THIN.
			int idx = Math.round(v / 100f) - 1;
			return values()[Math.max(0, Math.min(values().length - 1, idx))];
		} catch (NumberFormatException e) {
			// a keyword
		}
		if (k.equals("regular") || k.equals("book"))
			return FW_400_NORMAL;
		if (k.equals("heavy"))
			return FW_900_BLACK;
		for (FontWeight w : values())
			if (w.keyword.equals(k))
				return w;
		return null;
	}
}
