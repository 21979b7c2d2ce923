/*
 * Turns a format object into FileFormat; only id is required, and a missing name or short_name
 * becomes an empty string through optString.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.FileFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserFileFormat extends BaseJSONParser<FileFormat> {

	@Override
	protected FileFormat createFromJson(JSONObject jsobj)
			throws JSONException {
		FileFormat format = new FileFormat();
		format.setIdentifier(jsobj.getString("id"));
		format.setName(jsobj.optString("name"));
		format.setShortName(jsobj.optString("short_name"));
		return format;
	}
}
