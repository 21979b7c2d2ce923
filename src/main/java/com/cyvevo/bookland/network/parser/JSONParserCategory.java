/*
 * Builds a Category tree recursively: subcategories are parsed by this same parser and linked back
 * to their parent, and an embedded item list goes to JSONParserItemsList.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.models.ItemsList;
import com.cyvevo.bookland.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserCategory extends BaseJSONParser<Category> {
	
	@Override
	protected Category createFromJson(JSONObject jsobj) throws JSONException {
		Category category = new Category();
		category.setName(jsobj.optString("name"));
		category.setPath(jsobj.optString("path"));
		category.setUrl(jsobj.optString("url"));
		// optString returns an empty string for a missing key, so a blank value means no
		// subcategories and the list stays unset.
		String subcat = jsobj.optString("subcategories");
		if (!StringUtils.isBlank(subcat)) {
			List<Category> list = getList(subcat);
			// set parents
			for (Category subc : list) {
				subc.setParent(category);
			}
			category.setSubCategories(list);
		}	
		String items = jsobj.optString("items");
		if (!StringUtils.isBlank(items)) {
			ItemsList itemsList = new JSONParserItemsList().getObject(items);
			category.setItems(itemsList);
		}
		return category;		
	}
}
