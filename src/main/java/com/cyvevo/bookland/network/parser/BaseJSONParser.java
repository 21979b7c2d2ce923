package com.cyvevo.bookland.network.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON text into models; subclasses define only how one JSONObject maps to T.
 */
public abstract class BaseJSONParser<T> {
	
	/**
	 * Creates list data from json string
	 * @param string
	 * @return
	 * @throws JSONException 
	 */
	public List<T> getList(String string) throws JSONException {
		// The string must be a JSON array of objects; any element that is not an object aborts the
		// whole list with JSONException.
		JSONArray jsonArr = new JSONArray(string);
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsobj = jsonArr.getJSONObject(i);
			T object = createFromJson(jsobj);
			list.add(object);
		}
		return list;
	}
	
	/**
	 * Creates single data from json string
	 * @param jsonString
	 * @return
	 * @throws JSONException 
	 */
	public T getObject(String jsonString) throws JSONException {
		// An empty or non-object string throws JSONException.
		JSONObject jsobj = new JSONObject(jsonString);
		return createFromJson(jsobj);
	}
	
	/**
	 * Creates object from JSON
	 * @param jsobj
	 * @return
	 */
	protected abstract T createFromJson(JSONObject jsobj) throws JSONException;

	/**
	 * Creates JSON from an object; models that are never sent back have no JSON form.
	 */
	protected JSONObject convertToJson(T object) throws JSONException {
		throw new UnsupportedOperationException();
	}
}
