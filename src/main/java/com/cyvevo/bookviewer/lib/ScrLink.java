package com.cyvevo.bookviewer.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A link on a screen, as the library describes it in JSON: {"uri", "type" (a DisplayLink name),
 * "coords": [x, y, w, h], and for an object that is several things at once the links "jump",
 * "play" and "image"}.
 */
public final class ScrLink {
	public final String uri;
	public final DisplayLink dlink;
	/** x, y, width, height on the screen. */
	public final int[] coords;
	private final ScrLink jump, play, image;

	/** Throws when the text is not a JSON object. */
	public ScrLink(String serialized) throws JSONException {
		this(new JSONObject(serialized != null ? serialized : "{}"));
	}

	/** As the constructor, but takes a bare URI as the link's uri. */
	static ScrLink of(String serialized) {
		return new ScrLink(parse(serialized));
	}

	private ScrLink(JSONObject js) {
		uri = js.optString("uri", null);
		dlink = DisplayLink.valueOfString(js.optString("type", null));
		coords = new int[4];
		JSONArray c = js.optJSONArray("coords");
		for (int i = 0; c != null && i < 4 && i < c.length(); i++)
			coords[i] = c.optInt(i);
		jump = sub(js, "jump");
		play = sub(js, "play");
		image = sub(js, "image");
	}

	private static JSONObject parse(String s) {
		try {
			return new JSONObject(s != null ? s : "{}");
		} catch (JSONException e) {
			// a bare URI
			JSONObject js = new JSONObject();
			try { js.put("uri", s); } catch (JSONException ignored) { }
			return js;
		}
	}

	private static ScrLink sub(JSONObject js, String name) {
		JSONObject o = js.optJSONObject(name);
		return o == null ? null : new ScrLink(o);
	}

	private boolean is(DisplayLink... kinds) {
		for (DisplayLink k : kinds)
			if (dlink == k)
				return true;
		return false;
	}

	/** The link to follow (a place in the book, a footnote, a page or a command), if there is one. */
	public ScrLink getJumpLink() {
		if (jump != null) return jump;
		return uri != null && is(DisplayLink.INTERNAL, DisplayLink.FOOTNOTE, DisplayLink.WEBVIEW, DisplayLink.EXTERNAL, DisplayLink.COMMAND) ? this : null;
	}

	/** The audio or video to play, if there is one. */
	public ScrLink getPlayLink() {
		if (play != null) return play;
		return uri != null && is(DisplayLink.AUDIO_URL, DisplayLink.VIDEO_URL) ? this : null;
	}

	/** The image to show, if there is one. */
	public ScrLink getImageLink() {
		if (image != null) return image;
		return uri != null && is(DisplayLink.IMAGE_URL) ? this : null;
	}

	@Override
	public String toString() { return dlink + ":" + uri; }
}
