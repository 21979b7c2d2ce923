/*
 * Reads an amount and a currency code into Money; both keys are required, and a non-numeric amount
 * makes getDouble throw JSONException.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.Money;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserMoney extends BaseJSONParser<Money> {

	private final String CURRENCY = "currency";
	private final String AMOUNT = "amount";
	
	@Override
	protected Money createFromJson(JSONObject jsobj) throws JSONException {
		Money money = new Money();
		money.setAmount(jsobj.getDouble(AMOUNT));
		money.setCurrency(jsobj.getString(CURRENCY));
		return money;
	}

}
