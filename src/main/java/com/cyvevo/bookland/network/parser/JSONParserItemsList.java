/*
 * Parses a paged item list: items go through the lenient JSONParserItemShort list parser, and
 * limit, offset, sort and total_count are copied, with the numbers defaulting to 0.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.ItemsList;
import com.cyvevo.bookland.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserItemsList extends BaseJSONParser<ItemsList> {

	@Override
	protected ItemsList createFromJson(JSONObject jsobj) throws JSONException {
		ItemsList list = new ItemsList();
		
		String items = jsobj.optString("items");
		// When validation rejects the items text, the items list is left unset.
		if (StringUtils.validateJSONString(items)!=null) {
			list.setItems(new JSONParserItemShort().getList(items));
		}		
		
		list.setLimit(jsobj.optInt("limit"));
		list.setOffset(jsobj.optInt("offset"));
		list.setSort(jsobj.optString("sort", null));
		list.setTotalCount(jsobj.optInt("total_count"));
		return list;
	}
	
}
