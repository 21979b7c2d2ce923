/*
 * Lists font script groups, each with language codes and aliases, and maps a language string to a
 * group. fromString checks the constants in declaration order and matches either the constant's
 * name or one of its codes, ignoring case. It falls back to Unspecified.
 */
package com.cyvevo.books.fonts;

public enum FontLanguage {
	Unspecified(""),
	Japan("ja", "jp"),
	China("zh", "zh-CN", "zh-SP", "zh-Hans"),
	Taiwan("zh-TW", "zh-HK", "zh-MO", "zh-Hant"),
	Korea("kr", "kp", "ko"),
	Arabic("ar", "ara"),
	Hebrew("he", "heb", "hbo"),
	Armenian("hy", "arm", "hye"),
	Georgian("ka", "geo", "kat"),
	Ethiopic("eth"),
	Malayalam("ml", "mal"),
	Devanagari("hi", "hin", "mr", "mar", "omr", "ne", "nep", "awa", "brx", "bho", "gju", "gbm", "kfy", "kok", "mag"),
	Tamil("ta", "tam"),
	Thai("th", "tha"),
	Bengali("bn", "ben"),
	Kannada("kn", "kan"),
	Telugi("te", "tel"),
	Khmer("km", "khm", "kxm"),
	Lao("lo", "lao", "tts"),
	Myanmar("my", "bur", "mya", "int", "tvn", "tco", "rki", "rmz"),
	Gujarati("gu", "guj"),
	Punjabi("pa", "pan", "pnb"),
	Sinhala("si", "sin"),
	Other("other"),
	Symbols("ding", "symbols", "wingdings", "emoji"),
	Fallback("fb", "fallback");
	
	FontLanguage(String ... abbr) {
		this.abbr = abbr;
	}
	
	public final String[] abbr;
	
	/**
	 * Creates a {@link FontLanguage} object by the given string
	 * 
	 * @param language The object to parse
	 * @return The FontLanguage parsed from the input or "Unspecified" {@link FontLanguage}
	 */
	public static FontLanguage fromString(String language) {
		// Empty input returns here, so Unspecified's empty code is never matched in the loop.
		if (language == null || language.length() == 0) 
			return Unspecified;
		
		// Example: "zh-hant" matches Taiwan through its code regardless of case, "KOREA" matches
		// Korea by name, and an unknown code like "xx" ends at Unspecified.
		for (FontLanguage l : FontLanguage.values()) {
			if (l.name().equalsIgnoreCase(language))
				return l;
			else {
				for (String abbr : l.abbr) {
					if (abbr.equalsIgnoreCase(language))
						return l;
				}
			}
		}
		
		return Unspecified;
	}

}
