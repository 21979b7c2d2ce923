package com.cyvevo.bookviewer.lib;

import java.util.Locale;

/** How pages are scaled to the screen; the library takes the ordinal, settings keep the jni name. */
public enum DisplayScale {
	DEFAULT,
	ORIGINAL,
	FIT_PAGE,
	FIT_WIDTH,
	FIT_HEIGHT;

	public final static DisplayScale[] VALUES = values();
	private final String jni_name;

	private DisplayScale() { jni_name = name().toLowerCase(Locale.ENGLISH).replace('_', '-').intern(); }
	public String native_name() { return jni_name; }

	/** The enum name or the jni name in any case; null and unknown names give DEFAULT. */
	public static DisplayScale valueOfString(String name) {
		if (name == null)
			return DEFAULT;
		for (DisplayScale ds : VALUES)
			if (ds.name().equalsIgnoreCase(name) || ds.jni_name.equalsIgnoreCase(name))
				return ds;
		return DEFAULT;
	}
}
