package com.cyvevo.bookviewer.lib;

import java.util.Locale;

/**
 * Display mode enum
 */
public enum DisplayMode {
	/** default mode */
	DEFAULT,
	/** single page mode */
	PAGE,
	/** book mode */
	BOOK,
	/** scroll mode */
	SCROLL;
	/** precached values for fast enumerating */
	public final static DisplayMode[] VALUES = values();
	/** interned precached lower case string values for jni */
	private final String jni_name;

	/**
	 * The English locale keeps lower-casing stable under every default locale; SCROLL always
	 * becomes "scroll".
	 */
	private DisplayMode() { jni_name = name().toLowerCase(Locale.ENGLISH).intern(); }
	/**
	 * String name for jni. Returns interned lower case enum name
	 * @return name for jni
	 */
	public String native_name() { return jni_name; }

	/**
	 * Convert value from string (analog for java Enum::valueOf).
	 * If no matches found returns DEFAULT.
	 * @param name to convert
	 * @return DisplayMode value
	 */
	public static DisplayMode valueOfString(String name) {
		// Accepts either the enum name or the jni name in any case; null and unknown names give
		// DEFAULT.
		if (name == null)
			return DEFAULT;
		for(DisplayMode dm: VALUES)
			if (dm.name().equalsIgnoreCase(name) || dm.jni_name.equalsIgnoreCase(name))
				return dm;
		return DEFAULT;
	}
}
