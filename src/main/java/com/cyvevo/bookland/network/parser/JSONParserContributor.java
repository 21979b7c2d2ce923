/*
 * Reads a contributor's name, role and ONIX role code; if any of the three keys is missing,
 * getString throws JSONException and the whole parse fails.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.Contributor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserContributor extends BaseJSONParser<Contributor> {

	@Override
	protected Contributor createFromJson(JSONObject jsobj) throws JSONException {
		Contributor cont = new Contributor();
		cont.setName(jsobj.getString("name"));
		cont.setRole(jsobj.getString("role"));
		cont.setRoleOnix(jsobj.getString("role_onix"));
		return cont;
	}

}
