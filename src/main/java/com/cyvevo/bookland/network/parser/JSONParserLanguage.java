/*
 * Builds a Language from a required id and name plus an optional native name, which is an empty
 * string when absent.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.Language;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserLanguage extends BaseJSONParser<Language> {
	
	@Override
	protected Language createFromJson(JSONObject jsobj) throws JSONException {
		Language lang = new Language();
		lang.setId(jsobj.getString("id"));
		lang.setName(jsobj.getString("name"));
		lang.setNativeName(jsobj.optString("native_name"));
		return lang;		
	}
}
