/*
 * Builds a BookList from a JSON object, taking its title from the label field and its items by
 * passing the items field's text to JSONParserItemsList. Converting a BookList back to JSON is not
 * supported and throws.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.BookList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser for creating BookList objects from JSON.
 */
public class JSONParserBookList extends BaseJSONParser<BookList> {

	public static final String LABEL = "label";

	public static final String ITEMS = "items";

	@Override
	protected BookList createFromJson(JSONObject json) throws JSONException {
		BookList list = new BookList();
		// optString gives an empty title when label is absent.
		list.setTitle(json.optString(LABEL));
		list.setItemsList(new JSONParserItemsList().getObject(json.optString(ITEMS)));
		return list;
	}

	@Override
	protected JSONObject convertToJson(BookList object) throws JSONException {
		throw new UnsupportedOperationException();
	}
	
	
}
