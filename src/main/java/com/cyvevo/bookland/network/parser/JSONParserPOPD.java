/*
 * Reads PayOnlinePaymentData from JSON by copying the api_url and order_id strings. Both are
 * required, because getString throws JSONException if either key is missing. Conversion back to
 * JSON is unsupported.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.PayOnlinePaymentData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser for creating PayOnlinePaymentData objects from JSON.
 */
public class JSONParserPOPD extends BaseJSONParser<PayOnlinePaymentData> {

	private static final String API_URL = "api_url";
	private static final String OREDR_ID = "order_id";
	
	@Override
	protected PayOnlinePaymentData createFromJson(JSONObject json) throws JSONException {
		PayOnlinePaymentData pay = new PayOnlinePaymentData();
		
		pay.setApiUrl(json.getString(API_URL));
		// Read after the API URL, so a missing api_url fails before order_id is looked at.
		pay.setOrderId(json.getString(OREDR_ID));
		
		return pay;
	}

	@Override
	protected JSONObject convertToJson(PayOnlinePaymentData object) throws JSONException {
		throw new UnsupportedOperationException();
	}


	
}
