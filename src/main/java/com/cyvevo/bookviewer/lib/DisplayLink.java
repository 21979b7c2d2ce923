package com.cyvevo.bookviewer.lib;

/**
 * Link display type enum
 */
public enum DisplayLink {
	/** inner page links */
	INTERNAL,
	/** footnotes */
	FOOTNOTE,
	/** webview links */
	WEBVIEW,
	/** external links */
	EXTERNAL,
	/** inner commands */
	COMMAND,
	/** image sources */
	IMAGE_URL,
	/** audio sources */
	AUDIO_URL,
	/** video sources */
	VIDEO_URL;

	/** precached values for fast enumerating */
	public final static DisplayLink[] VALUES = values();

	/**
	 * Each constant reports its name and ordinal to native code while the enum class initialises.
	 * The native library must be loaded first, and renaming or reordering constants changes what
	 * native code receives.
	 */
	private DisplayLink() { checkDeclaration(name(), ordinal()); }

	/**
	 * Convert value from string
	 * @param str to convert
	 * @return DisplayLink
	 */
	public static DisplayLink valueOfString(String str) {
		// Null, empty and unknown strings all map to EXTERNAL. Matching ignores case, and IMAGE,
		// AUDIO and VIDEO are accepted as short forms.
		if (str == null || str.length() == 0)
			return EXTERNAL;
		if (str.equalsIgnoreCase("INTERNAL"))
			return INTERNAL;
		else if (str.equalsIgnoreCase("FOOTNOTE"))
			return FOOTNOTE;
		else if (str.equalsIgnoreCase("WEBVIEW"))
			return WEBVIEW;
		else if (str.equalsIgnoreCase("EXTERNAL"))
			return EXTERNAL;
		else if (str.equalsIgnoreCase("COMMAND"))
			return COMMAND;
		else if (str.equalsIgnoreCase("IMAGE") || str.equalsIgnoreCase("IMAGE_URL"))
			return IMAGE_URL;
		else if (str.equalsIgnoreCase("AUDIO") || str.equalsIgnoreCase("AUDIO_URL"))
			return AUDIO_URL;
		else if (str.equalsIgnoreCase("VIDEO") || str.equalsIgnoreCase("VIDEO_URL"))
			return VIDEO_URL;
		else
			return EXTERNAL;
	}

	private native static void checkDeclaration(String key, int value);

}
