package com.cyvevo.bookshelf.lib;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A link of a catalog or book: address, caption, role and MIME type. */
public class LinkT implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	public String url;
	public String title;
	public LinkType type = LinkType.UNKNOWN;
	public String mime;

	public LinkT() {
	}

	public LinkT(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public LinkT(String url, String title, LinkType type, String mime) {
		this(url, title);
		this.type = type;
		this.mime = mime;
	}

	/** Adds this link's fields to {@code json} (a new object when null) and returns it. */
	/** Whether both links have a title and it is the same (breadcrumbs show a title once). */
	public boolean isSameTitle(LinkT other) {
		return other != null && title != null && title.equals(other.title);
	}

	public JSONObject fillJson(JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}
		try {
			json.put("url", url);
			json.put("title", title);
			json.put("type", type != null ? type.name() : null);
			json.put("mime", mime);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	/** The link that {@link #fillJson} wrote; null when the text is no such object. */
	public static LinkT fromJson(String text) {
		try {
			JSONObject json = new JSONObject(text);
			String type = json.optString("type", null);
			return new LinkT(json.optString("url", null), json.optString("title", null),
					type != null ? LinkType.valueOf(type) : LinkType.UNKNOWN, json.optString("mime", null));
		} catch (JSONException | IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
