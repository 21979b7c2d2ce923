/*
 * Parses the currency list, the user's currency and the fallback currency id, then rejects the
 * response unless the fallback id matches a listed currency.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.CurrenciesResponse;
import com.cyvevo.bookland.models.Currency;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserCurrencyResponse extends BaseJSONParser<CurrenciesResponse> {

	@Override
	protected CurrenciesResponse createFromJson(JSONObject jsobj) throws JSONException {
		CurrenciesResponse resp = new CurrenciesResponse();
		JSONParserCurrency parser = new JSONParserCurrency();
		List<Currency> list = parser.getList(jsobj.getString("currencies"));
		resp.setCurrenciesList(list);
		Currency userCurrency = parser.getObject(jsobj.getString("userCurrency"));
		resp.setUserCurrency(userCurrency);
		resp.setFallbackCurrency(jsobj.getString("fallbackCurrency"));
		// Linear search by id with exact, case-sensitive equals: fallback "EUR" with list ids
		// [USD, EUR] passes, while "eur" would not.
		boolean exist = false;	// check - is fallbackcurrency exist in currencies list
		for (Currency cur : list) {
			if (cur.getId().equals(resp.getFallbackCurrency())) {
				exist = true;
				break;
			}
		}
		// The absent fallback is reported as a JSONException, the same type as malformed JSON.
		if (!exist) {
			throw new JSONException("Fallback currency is absent");
		}		
		return resp;
	}

}
