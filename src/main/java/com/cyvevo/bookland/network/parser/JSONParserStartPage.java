/*
 * Builds the StartPage from its JSON object: user name, optional balance, registration URL, and
 * the content languages, categories and book lists. The nested sections are handed to their own
 * parsers as strings. Most fields are read leniently with optString, but the privacy policy and
 * terms URLs are required. Converting a StartPage to JSON is not supported.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.StartPage;
import com.cyvevo.bookland.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser for creating StartPage objects from JSON.
 */
public class JSONParserStartPage extends BaseJSONParser<StartPage> {

	public static final String USERNAME = "username";
	public static final String BALANCE = "balance";
	public static final String REGISTRATION_URL = "registration_url";
	public static final String CONTENT_LANGUAGES = "content_languages";
	public static final String CATEGORIES = "categories";
	public static final String BOOK_LISTS = "lists";
	public static final String PRIVACY_POLICY_URL = "privacy_policy_url";
	public static final String TERMS_URL = "terms_url";

	@Override
	protected StartPage createFromJson(JSONObject json) throws JSONException {

		StartPage startPage = new StartPage();

		final String userName = json.optString(USERNAME);
		// When StringUtils.isEmptyOrNull reports the name empty it is stored as read; otherwise it
		// goes through removeDashFromNameEnd first.
		startPage.setUserName(StringUtils.isEmptyOrNull(userName) ? userName : StringUtils.removeDashFromNameEnd(userName));
		// Balance is parsed only when its text is not blank, so a missing balance leaves it unset
		// on the StartPage.
		if (!StringUtils.isBlank(json.optString(BALANCE))) {
			startPage.setBalance(new JSONParserMoney().getObject(json.optString(BALANCE)));
		}
		startPage.setRegistrationUrl(json.optString(REGISTRATION_URL));
		startPage.setContentLanguages(new JSONParserLanguage().getList(json.optString(CONTENT_LANGUAGES)));
		startPage.setCategoriesList(new JSONParserCategory().getList(json.optString(CATEGORIES)));
		startPage.setStartPagesBookList(new JSONParserBookList().getList(json.optString(BOOK_LISTS)));
		// Unlike the reads above, these use getString, so a start page without privacy_policy_url
		// or terms_url fails with JSONException.
		startPage.setPrivacyPolicy(json.getString(PRIVACY_POLICY_URL));
		startPage.setTermsOfUse(json.getString(TERMS_URL));

		return startPage;
	}

	@Override
	protected JSONObject convertToJson(StartPage object) throws JSONException {
		throw new UnsupportedOperationException();
	}

}
