package com.cyvevo.bookstall.simpleandroid.readrateshare.socnet;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One social network the reading site can post a quote to: its id, whether posting is active, the
 * login url when authorisation is needed, and the icons for the active and inactive states.
 */
public class RRSocNet implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String url;
	public boolean active;
	public String active_url;
	public String inactive_url;

	/**
	 * Reads one entry; an entry without an id is rejected as null.
	 */
	static RRSocNet parse(JSONObject obj) {
		RRSocNet net = new RRSocNet();
		net.id = JsonUtil.getString(obj, "id");
		if (net.id == null) {
			return null;
		}
		net.url = JsonUtil.getString(obj, "url");
		net.active = JsonUtil.getBoolean(obj, "active");
		net.active_url = JsonUtil.getString(obj, "active_url");
		net.inactive_url = JsonUtil.getString(obj, "inactive_url");
		return net;
	}
}
