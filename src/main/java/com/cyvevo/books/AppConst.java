package com.cyvevo.books;

/** Build-wide constants: which optional components this flavour carries, and the store account type. */
public final class AppConst {
	public static final String STORE_ACCOUNT_AUTH_TOKEN_TYPE = "com.cyvevo.reader.store";

	public static final boolean COMPONENT_GB_CLOUD_APPLICABLE = false;
	public static final boolean COMPONENT_GDRIVE_CLOUD_APPLICABLE = true;
	public static final boolean COMPONENT_ANY_CLOUD_APPLICABLE = true;
	public static final boolean COMPONENT_READRATE_APPLICABLE = false;
	public static final boolean COMPONENT_GERMAN_APPLICABLE = false;

	private AppConst() {
	}
}
