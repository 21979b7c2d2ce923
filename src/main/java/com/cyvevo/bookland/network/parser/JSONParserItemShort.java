/*
 * Parses the short form of a catalogue item: contributors, price, picture and files. The list
 * parser is overridden to skip items that fail. An item is rejected unless at least one of its
 * files has a format.
 */
package com.cyvevo.bookland.network.parser;

import com.cyvevo.bookland.models.FileModel;
import com.cyvevo.bookland.models.ItemShort;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserItemShort extends BaseJSONParser<ItemShort> {

	/**
	 * Unlike the base getList, a bad entry is logged and dropped instead of aborting: an array of
	 * three items where one lacks a title yields a list of two. A non-object element still throws
	 * from getJSONObject, which sits outside the try.
	 */
	@Override
	public List<ItemShort> getList(String string) throws JSONException {
		JSONArray jsonArr = new JSONArray(string);
		List<ItemShort> list = new ArrayList<ItemShort>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsobj = jsonArr.getJSONObject(i);
			ItemShort createFromJson;
			try {
				createFromJson = this.createFromJson(jsobj);
				list.add(createFromJson);
			} catch (Exception e) {
				// some items couldn't be parsed
				OSTLogger.e("Can not create short item from json string: " + jsobj.toString(), e);
			}
		}
		return list;
	}

	@Override
	protected ItemShort createFromJson(JSONObject jsobj) throws JSONException {
		ItemShort item = new ItemShort();
		item.setAquired(jsobj.getBoolean("acquired"));
		item.setId(jsobj.getString("id"));
		String contrib = jsobj.getString("contributors");
		item.setContributorsList(new JSONParserContributor().getList(contrib));
		item.setTitle(jsobj.getString("title"));
		// if price is absent hit "null" to price.amount by deserialization
		String price = jsobj.optString("price");
		// The price is parsed only when validateJSONString returns non-null; otherwise it stays
		// unset.
		if (StringUtils.validateJSONString(price)!=null) {
			item.setPrice(new JSONParserMoney().getObject(price));
		} 
		// With the null fallback, an absent picture_list reaches validateJSONString as null.
		item.setPictureUrl(StringUtils.validateJSONString(jsobj.optString("picture_list", null)));
		String files = jsobj.getString("files");
		List<FileModel> filesList = new JSONParserFile().getList(files);
		
		// keep only files with a format, without duplicates
		List<FileModel> filteredFileList = new ArrayList<FileModel>();
		for(FileModel fileModel : filesList) {
			if(fileModel.getFileFormat() != null) {
				// contains relies on FileModel.equals, so what counts as a duplicate depends on
				// that method.
				if(!filteredFileList.contains(fileModel)) {
					filteredFileList.add(fileModel);
				}
			}
		}
		// getList catches this exception, so an item with no formatted files is dropped from lists
		// rather than failing them.
		if(filteredFileList.isEmpty()) {
			throw new JSONException("file list is empty");
		}
		item.setFiles(filteredFileList);
		
		return item;
	}
}
