package com.cyvevo.bookviewer.lib;

/** Kinds of native UI objects whose changes the library reports; it sends the ordinal. */
public enum NativeObjectType {
	UI_OBJ_NONE,
	UI_OBJ_SEARCH,
	UI_OBJ_SELECTION;

	public static final NativeObjectType[] VALUES = values();
}
