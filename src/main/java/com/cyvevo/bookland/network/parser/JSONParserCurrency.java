/*
 * Maps a currency object to its id and exchange rate; both keys are required, and getDouble also
 * throws if the rate is not numeric.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserCurrency extends BaseJSONParser<Currency> {

	@Override
	protected Currency createFromJson(JSONObject jsobj) throws JSONException {
		Currency currency = new Currency();
		currency.setId(jsobj.getString("id"));
		currency.setExchangeRate(jsobj.getDouble("exchangeRate"));
		return currency;
	}

}
