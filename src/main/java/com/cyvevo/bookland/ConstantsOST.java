package com.cyvevo.bookland;

/**
 * The Class ConstantsOST. It contains OST specific constants.
 */
public class ConstantsOST {

    /** Tells whether or not logging is enabled. */
	public static final boolean LOGGING = false;
    /** Tells whether or not debugging is enabled. */
	public static final boolean DEBUG = false;
	
	/** The Constant DUMMY_LANG_SUBSTITUTE. */
	public static final String DUMMY_LANG_SUBSTITUTE = "dummy_lang_substitute";
	
	/** The Constant TERMS_OF_USE_LINK. */
	public static final String TERMS_OF_USE_LINK = "http://www.store.example/" + DUMMY_LANG_SUBSTITUTE + "/account/agreement?view";
	
	/** The Constant PRIVACY_POLICY_LINK. */
	public static final String PRIVACY_POLICY_LINK = "http://www.store.example/" + DUMMY_LANG_SUBSTITUTE + "/help/privacy-policy";
	
	/** The Constant ONE_CLICK_LINK. */
	public static final String ONE_CLICK_LINK = "http://www.store.example/" + DUMMY_LANG_SUBSTITUTE + "/help/legal/1-click";
	
	/** The Constant RESPONSE_TIMEOUT. */
	public static final int RESPONSE_TIMEOUT = 40000;
	
	/** The Constant CONNECTION_TIMEOUT. */
	public static final int CONNECTION_TIMEOUT = 40000;
	
	/** The Constant AUTH_3DS_CHECK_TIME_MS - time to wait to an authenticate 3ds page is opened by user. */
	public static final int AUTH_3DS_CHECK_TIME_MS = 14000;
	
	/** The Constant PAYMENT_CHECK_INTERVAL_TIME_S. */
	public static final int PAYMENT_CHECK_INTERVAL_TIME_S = 5;
	
	/** The Constant PAYMENT_CHECK_TIME_S. */
	public static final int PAYMENT_CHECK_TIME_S = 300;
	
	/** The Constant MINIMUM_RUB_AMOUNT. */
	public static final double MINIMUM_RUB_AMOUNT = 20;
	
	/** The Constant MINIMUM_UAH_AMOUNT. */
	public static final double MINIMUM_UAH_AMOUNT = 5;
	
	/** The Constant MINIMUM_EUR_AMOUNT. */
	public static final double MINIMUM_EUR_AMOUNT = 0.40;
	
	/** The Constant MINIMUM_USD_AMOUNT. */
	public static final double MINIMUM_USD_AMOUNT = 0.50;
	
	/** The Constant PREFERENCES_NAME. */
	public static final String PREFERENCES_NAME = "bookland_store_prefferences";
	
	/** The Constant BOOKS_PACK_SIZE. */
	public static final int BOOKS_PACK_SIZE = 50;
	
	/** The Constant MAX_BOOKS_IN_LIST. */
	public static final int MAX_BOOKS_IN_LIST = 40 * BOOKS_PACK_SIZE;
	
	/**
	 * Extensions compared against file names, written without the leading dot.
	 */
	public static final String[] SUPPORTED_FILE_FORMATS = new String[] {"fb2", "txt", "epub", "pdf", "djvu"};

    /**
     * Three-letter language code used when no content language is chosen.
     */
    public static final String DEFAULT_CONTENT_LANGUAGE_ISO = "eng";
	
}
