/*
 * Turns a JSON document into a list of RRSocNet entries. Networks that also appear under
 * "auth_needed" are marked inactive and take that entry's url. Any exception during parsing gives
 * an empty list instead.
 */
package com.cyvevo.bookstall.simpleandroid.readrateshare.socnet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for network, which represents access to social network, inner JSON data.
 *
 */
public class RRSocNetParser {

	/**
	 * Parses the specified <code>content</code> string in order to get networks, which represents access to social network.
	 *
	 * @param content in JSON format
	 */
	public static ArrayList<RRSocNet> parse(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			// "social_networks" is required: if it is missing, getJSONArray throws and parse
			// returns an empty list.
			ArrayList<RRSocNet> result = parseSocNet(obj.getJSONArray("social_networks"));
			if (result.isEmpty()) {
				return result;
			}
			// "auth_needed" is optional; if it is missing or not an array, JsonUtil yields null
			// and the plain list is returned.
			JSONArray authNeededArray = JsonUtil.getJsonArray(obj, "auth_needed");
			if (authNeededArray == null) {
				return result;
			}
			ArrayList<RRSocNet> authNeededSocNet = parseSocNet(authNeededArray);
			if (authNeededSocNet.isEmpty()) {
				return result;
			}
			return merge(result, authNeededSocNet);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<RRSocNet>();
	}

	private static ArrayList<RRSocNet> parseSocNet(JSONArray array) throws JSONException {
		ArrayList<RRSocNet> data = new ArrayList<RRSocNet>();
		int size = array.length();
		for (int i = 0; i < size; i++) {
			// An element that is not an object throws, which fails the whole parse. A null from
			// RRSocNet.parse drops only that entry.
			RRSocNet net = RRSocNet.parse(array.getJSONObject(i));
			if (net == null) {
				continue;
			}
			data.add(net);
		}
		return data;
	}

	/**
	 * Mutates and returns result itself. Example: result [vk, fb] with auth [vk whose url is U]
	 * leaves vk inactive with url U and fb untouched. Auth ids with no match are ignored, and only
	 * the first equal id in result is updated.
	 */
	private static ArrayList<RRSocNet> merge(ArrayList<RRSocNet> result, ArrayList<RRSocNet> authNeededSocNet) {
		for (RRSocNet authNeed : authNeededSocNet) {
			if (authNeed.id == null) {
				continue;
			}
			for (RRSocNet res : result) {
				if (authNeed.id.equals(res.id)) {
					res.active = false;
					res.url = authNeed.url;
					break;
				}
			}
		}
		return result;
	}
}
