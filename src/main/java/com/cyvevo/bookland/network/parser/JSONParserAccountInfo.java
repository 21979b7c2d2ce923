/*
 * Maps an account JSON object to AccountInfo, parsing the nested balance with the money parser and
 * trimming the username.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserAccountInfo extends BaseJSONParser<AccountInfo> {

	@Override
	protected AccountInfo createFromJson(JSONObject jsobj) throws JSONException {
		AccountInfo acc = new AccountInfo();
		// The balance is read as text and parsed again by JSONParserMoney; a missing key makes
		// getString throw JSONException.
		String balance = jsobj.getString("balance");
		JSONParserMoney parserMoney = new JSONParserMoney();
		acc.setBalance(parserMoney.getObject(balance));
		acc.setDeposit_url(jsobj.getString("deposit_url"));
		String username = jsobj.getString("username");
		// Empty or null usernames skip the dash-trimming helper and are stored as read.
		if (!StringUtils.isEmptyOrNull(username)) {
			username = StringUtils.removeDashFromNameEnd(username);
		}
		acc.setUsername(username);
		return acc;
	}

}
