/*
 * Maps a status response: status is required, while description and text default to null, not an
 * empty string, when absent.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserResponseStatus extends BaseJSONParser<ResponseStatus> {

	@Override
	protected ResponseStatus createFromJson(JSONObject jsobj)
			throws JSONException {
		ResponseStatus status = new ResponseStatus();
		status.setDescription(jsobj.optString("status_description", null));
		status.setStatus(jsobj.getString("status"));
		status.setStatusText(jsobj.optString("status_text", null));
		return status;
	}

}
