/*
 * Reads a PayOnlineCardInfo from JSON, copying its id and label. The reverse conversion throws
 * UnsupportedOperationException.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.PayOnlineCardInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser for creating PayOnlineCardInfo objects from JSON.
 */
public class JSONParserCard extends BaseJSONParser<PayOnlineCardInfo> {

	private static final String ID = "id";
	private static final String LABEL = "label";
	
	@Override
	protected PayOnlineCardInfo createFromJson(JSONObject json) throws JSONException {
		
		PayOnlineCardInfo pay = new PayOnlineCardInfo();
		// getLong throws JSONException when id is missing or not numeric, so a card without an id
		// fails rather than defaulting.
		pay.setId(json.getLong(ID));
		pay.setLabel(json.getString(LABEL));
		return pay;
	}

	@Override
	protected JSONObject convertToJson(PayOnlineCardInfo object) throws JSONException {
		throw new UnsupportedOperationException();
	}


	
	
}
