package com.cyvevo.bookviewer.lib;

/** Which settings file the native library saves: application, preferences, library or document. */
public enum SettingsRole {
	SET_APP,
	SET_PRF,
	SET_LIB,
	SET_DOC
}
