/*
 * Builds the full Item in two stages: JSONParserItemShort parses the short fields, which are
 * wrapped into an Item, and the detail fields are added on top, such as languages, categories,
 * description and dates.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.models.Item;
import com.cyvevo.bookland.models.Language;
import com.cyvevo.bookland.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserItem extends BaseJSONParser<Item> {

	@Override
	protected Item createFromJson(JSONObject jsobj) throws JSONException {
		
		// Calling createFromJson directly skips the lenient list parsing, so a short-item failure,
		// such as having no formatted files, aborts the whole item.
		Item item = new Item(new JSONParserItemShort().createFromJson(jsobj));
		item.setBitrate(jsobj.optInt("bitrate"));
		item.setPagesNumber(jsobj.optInt("number_of_pages"));
		item.setCyvevoDRMprotected(jsobj.optBoolean("cyvevo_drm", false));
		// languages is required, and it is parsed as an array of language objects.
		String langs = jsobj.getString("languages");
		List<Language> list = new JSONParserLanguage().getList(langs);
		item.setLanguages(list);
		String cats = jsobj.optString("categories");
		List<Category> catlist = new JSONParserCategory().getList(cats);
		item.setCategories(catlist);
		item.setIsbn(jsobj.optString("isbn"));
		item.setSample(jsobj.optString("sample"));
		item.setPublisher(jsobj.optString("publisher"));
		item.setSellable(jsobj.optBoolean("sellable", false));
		
		item.setDuration(jsobj.optInt("duration"));
		item.setDescription(jsobj.optString("description"));
		item.setPictureBigUrl(jsobj.optString("picture_details"));
		// An absent key gives an empty string and a JSON null gives the text "null"; both are
		// turned into null so the field means no big picture.
		if (StringUtils.isBlank(item.getPictureBigUrl()) || item.getPictureBigUrl().equalsIgnoreCase("null")) {
			item.setPictureBigUrl(null);
		} 
		// Missing numeric keys default to 0 through optLong and optInt.
		item.setLastModified(jsobj.optLong("last_modification_date"));
		item.setPublicationYear(jsobj.optInt("publication_year"));
		item.setPublicationDate(jsobj.optLong("publication_date"));
		
		return item;
	}

}
