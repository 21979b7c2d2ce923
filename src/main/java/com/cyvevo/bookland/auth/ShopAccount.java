/*
 * Presents a fixed cloud account. The store name, user email, ID and name are all the same
 * constant, the native user JSON is an empty object, and JSON fill and parse report success
 * without reading or writing any field.
 */
package com.cyvevo.bookland.auth;

import com.cyvevo.cloud.CloudAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopAccount extends CloudAccount {

	public ShopAccount() {
		super("bookland");
	}

	@Override
	protected boolean fillJsonObject(final JSONObject jobject) throws JSONException {
		return true;
	}

	@Override
	protected boolean parseJsonObject(final JSONObject jobject) throws JSONException {
		return true;
	}

	@Override
	public String getDbStoreName() {
		return "bookland";
	}

	@Override
	public String getNativeUserJson() {
		return "{}";
	}

	@Override
	public String getUserEmail() {
		return "bookland";
	}

	@Override
	public String getUserID() {
		return "bookland";
	}

	@Override
	public String getUserName() {
		return "bookland";
	}

}
