/*
 * Builds an AccessToken from a JSON object, turning the server's relative lifetime into an
 * absolute expiry time.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.AccessToken;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserAccessToken extends BaseJSONParser<AccessToken> {
	
	@Override
	protected AccessToken createFromJson(JSONObject jsobj) throws JSONException {
		AccessToken token = new AccessToken();
		// Seconds become absolute epoch milliseconds: expires_in 3600 gives now + 3,600,000; the
		// 1000L keeps the product in long range.
		token.setExparationDate(new Date().getTime() + 1000L*jsobj.getInt("expires_in"));
		token.setToken(jsobj.getString("access_token"));
		return token;
	}

}
