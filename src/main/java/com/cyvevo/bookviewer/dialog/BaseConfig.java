/*
 * Holds a widget or dialog description as a Bundle of typed values parsed from JSON: scalars,
 * LayoutRect entries for keys containing "rect", nested BaseConfig objects, string arrays for
 * "flags" and "icons" keys, and lists of BaseConfig for other arrays. It parcels itself by
 * exporting back to JSON and reparsing on the other side, so anything exportBaseConfig drops does
 * not survive a Parcel. Getters coerce between stored types, and eq compares two configs while
 * ignoring layout-, tmp- and save- keys.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvevo.widget.CellLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BaseConfig implements Parcelable {
	/**
	 * Container key names: a config parsed under one of these keys gets an empty name, so only
	 * specifically named entries keep their key as name.
	 */
	private final static String[] STD_KEYS = new String[] { "toolbar", "dashbar", "diskbar", "widget",
			"dialog", "item", "button", "label",
			"widgets", "dialogs", "items", "buttons", "labels"};

	private String name;

	/**
	 * Holds Booleans, Numbers, Strings, String arrays, LayoutRects, nested BaseConfigs or
	 * ArrayLists of BaseConfig.
	 */
	private final Bundle values;

	protected BaseConfig() {
		this.name = "";
		this.values = new Bundle();
	}

	protected BaseConfig(String name, JSONObject jobj) {
		// Names and keys are interned so that the == test against "define-colors" below matches
		// the string literal.
		this.name = name == null ? "" : name.intern();
		this.values = new Bundle();
		try {
			Iterator<String> keys = jobj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object obj = jobj.get(key);
				// JSON scalars are kept with their own boxed type, so an integer stays an Integer
				// and getFloat has to convert it.
				if ((obj instanceof Boolean) || (obj instanceof Number) || (obj instanceof String)) {
					this.values.putSerializable(key, (Serializable) obj);
				} else if (obj instanceof JSONObject) {
					key = key.intern();
					JSONObject jo = (JSONObject) obj;
					// define-colors objects are dropped, so they are neither stored nor
					// re-exported.
					if (key == "define-colors") {
						continue;
					} else if (key.contains("rect")) {
						LayoutRect rect = new LayoutRect(
								CellLayout.Mode.valueOfString(jo.getString("mode")),
								jo.optInt("x", 0), jo.optInt("y", 0),
								jo.optInt("w", 2), jo.optInt("h", 2),
								jo.optBoolean("anchor-right", false),
								jo.optBoolean("anchor-bottom", false),
								jo.optBoolean("do-not-expand", false),
								jo.optBoolean("is-background", false),
								jo.optBoolean("add-no-margin", false)
								);
						this.values.putParcelable(key, rect);
					} else {
						BaseConfig bc = new BaseConfig(key, jo);
						this.values.putParcelable(key, bc);
					}
				} else if (obj instanceof JSONArray) {
					JSONArray jarr = (JSONArray) obj;
					// Arrays under "flags" or "icons" keys become String[]; any other array must
					// hold only objects, each appended in order as a child config.
					if (key.contains("flags") || key.contains("icons")) {
						String[] sarr = new String[jarr.length()];
						for (int i = 0; i < jarr.length(); ++i) {
							sarr[i] = jarr.getString(i);
						}
						this.putStringArray(key, sarr);
					} else {
						for (int i = 0; i < jarr.length(); ++i) {
							JSONObject jo = jarr.getJSONObject(i);
							BaseConfig bc = new BaseConfig(key, jo);
							this.append(key, bc);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed entry stops the loop, so only keys read before it are kept.
			e.printStackTrace();
		}
		fixupName();
	}

	private void fixupName() {
		if (this.name != null) {
			for (String nm : STD_KEYS) {
				if (nm.equals(name)) {
					name = "";
					return;
				}
			}
		} else {
			this.name = "";
		}
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The name is written first, then the JSON text; createFromParcel reads them back in that
		// order.
		JSONObject jobj = exportBaseConfig();
		out.writeString(name);
		out.writeString(jobj.toString());
	}

	public static final Parcelable.Creator<BaseConfig> CREATOR = new Parcelable.Creator<BaseConfig>() {
		@Override
		public BaseConfig createFromParcel(Parcel in) {
			try {
				String name = in.readString();
				JSONObject jobj = new JSONObject(in.readString());

				return new BaseConfig(name, jobj);
			} catch (JSONException e) {
				e.printStackTrace();
				// Corrupt JSON in a parcel cannot be recovered, so it is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}

		@Override
		public BaseConfig[] newArray(int size) {
			return new BaseConfig[size];
		}
	};

	/**
	 * Structural comparison skipping layout-, tmp- and save- keys: nested configs and list items
	 * go through eq recursively, string arrays are compared element-wise, and other values with
	 * equals, so an Integer 2 and a Float 2.0 differ.
	 */
	public boolean eq(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		BaseConfig other = (BaseConfig) obj;
		for (String key : this.values.keySet()) {
			if (key.startsWith("layout-")
					|| key.startsWith("tmp-")
					|| key.startsWith("save-"))
				continue;
			if (!other.has(key)) {
				return false;
			}
			Object val = values.get(key);
			if (val instanceof BaseConfig) {
				BaseConfig bc = (BaseConfig) val;
				if (!(other.getRawObject(key) instanceof BaseConfig)
						|| !bc.eq(other.getSubConfig(key))) {
					return false;
				}
			} else if (val instanceof ArrayList<?>) {
				ArrayList<?> lst = (ArrayList<?>) val;
				if (!(other.getRawObject(key) instanceof ArrayList<?>)) {
					return false;
				}
				ArrayList<?> olst = (ArrayList<?>) other.getRawObject(key);
				if (lst.size() != olst.size()) {
					return false;
				}
				for (int i = 0; i < lst.size(); i++) {
					Object item0 = lst.get(i);
					Object item1 = olst.get(i);
					if (item0 instanceof BaseConfig && item1 instanceof BaseConfig) {
						if(!((BaseConfig) item0).eq((BaseConfig) item1))
							return false;
					}else if (!item0.equals(item1)){
						return false;
					}
				}
			} else if (val instanceof String[]) {
				Object oval = other.getRawObject(key);
				if (!(oval instanceof String[]) || !Arrays.equals((String[]) val, (String[]) oval)) {
					return false;
				}
			} else if (!val.equals(other.getRawObject(key))) {
				return false;
			}
		}
		// Only checks for keys present in other but missing here; shared keys were already
		// compared above.
		for (String key : other.keySet()) {
			if (key.startsWith("layout-")
					|| key.startsWith("tmp-")
					|| key.startsWith("save-"))
				continue;
			if (!has(key))
				return false;
		}
		return true;
	}

	/**
	 * Writes in three passes: scalars, rects and string arrays first, then nested configs, then
	 * lists. The first pass skips configs and collections so the later passes handle them; null
	 * values are never written.
	 */
	public JSONObject exportBaseConfig() {
		JSONObject jobj = new JSONObject();
		for (String key : this.values.keySet()) {
			try {
				Object val = this.values.get(key);
				if (val == null
						|| val instanceof BaseConfig
						|| val instanceof Collection<?>) {
					continue;
				} else if (val instanceof LayoutRect) {
					LayoutRect rect = (LayoutRect) val;
					JSONObject jo = new JSONObject();
					jo.put("mode", rect.mode.name().toLowerCase(Locale.ENGLISH));
					jo.put("x", rect.x);
					jo.put("y", rect.y);
					jo.put("w", rect.w);
					jo.put("h", rect.h);
					// Only true flags are written, because false is the default on import.
					if (rect.anchor_right)
						jo.put("anchor-right", rect.anchor_right);
					if (rect.anchor_bottom)
						jo.put("anchor-bottom", rect.anchor_bottom);
					if (rect.do_not_expand)
						jo.put("do-not-expand", rect.do_not_expand);
					if (rect.is_background)
						jo.put("is-background", rect.is_background);
					if (rect.add_no_margin)
						jo.put("add-no-margin", rect.add_no_margin);
					val = jo;
				} else if (val instanceof String[]) {
					JSONArray jarr = new JSONArray();
					for (String s : (String[]) val) {
						jarr.put(s);
					}
					val = jarr;
				}
				jobj.put(key, val);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for(String key : this.values.keySet()) {
			Object val = this.values.get(key);
			if(val instanceof BaseConfig) {
				try {
					jobj.put(key, ((BaseConfig)val).exportBaseConfig());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		for(String key : this.values.keySet()) {
			Object val = this.values.get(key);
			if(val instanceof ArrayList) {
				try {
					ArrayList<?> lst =  (ArrayList<?>) val;
					JSONArray jarr = new JSONArray();
					for(int i =0; i < lst.size(); i++) {
						Object item = lst.get(i);
						if(item instanceof BaseConfig) {
							jarr.put(((BaseConfig) item).exportBaseConfig());
						}else {
							// Non-config list items are written as they are.
							jarr.put(item);
						}
					}
					jobj.put(key, jarr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jobj;
	}

	// Modify access methods:

	public int length() {
		return this.values.size();
	}
	
	public Set<String> keySet() {
		return this.values.keySet();
	}

	public boolean has(String name) {
		return this.values.containsKey(name);
	}

	public BaseConfig putBoolean(String name, boolean value) {
		this.values.putBoolean(name, value);
		return this;
	}

	public BaseConfig putFloat(String name, float value) {
		this.values.putFloat(name, value);
		return this;
	}

	public BaseConfig putInt(String name, int value) {
		this.values.putInt(name, value);
		return this;
	}

	public BaseConfig putString(String name, String value) {
		this.values.putString(name, value);
		return this;
	}

	public BaseConfig putStringArray(String name, String[] value) {
		this.values.putStringArray(name, value);
		return this;
	}

	public BaseConfig putRect(String name, LayoutRect value) {
		this.values.putParcelable(name, value);
		return this;
	}

	public BaseConfig putConfig(String name, BaseConfig value) {
		this.values.putParcelable(name, value);
		return this;
	}

	/**
	 * Creates the list on first use; index follows ArrayList.add, so it must lie between 0 and the
	 * current size. Null elements are rejected.
	 */
	public BaseConfig insert(String name, int index, BaseConfig elem) {
		if(elem == null)
			throw new NullPointerException();
		// The list is changed in place inside the Bundle, so no put is needed once it exists.
		ArrayList<BaseConfig> object = this.values.getParcelableArrayList(name);
		if (object == null) {
			object = new ArrayList<BaseConfig>();
			this.values.putParcelableArrayList(name, object);
		}
		object.add(index, elem);
		return this;
	}
	
	public BaseConfig append(String name, BaseConfig elem) {
		if(elem == null)
			throw new NullPointerException();
		ArrayList<BaseConfig> object = this.values.getParcelableArrayList(name);
		if (object == null) {
			object = new ArrayList<BaseConfig>();
			this.values.putParcelableArrayList(name, object);
		}
		object.add(elem);
		return this;
	}
	
	public BaseConfig prepend(String name, BaseConfig elem) {
		return insert(name, 0, elem);
	}
	
	/**
	 * Removes the first element equal by equals; BaseConfig does not override equals, so only the
	 * same instance matches.
	 */
	public BaseConfig remove(String name, BaseConfig elem) {
		if(elem == null)
			throw new NullPointerException();
		ArrayList<BaseConfig> object = this.values.getParcelableArrayList(name);
		if(object != null) {
			object.remove(elem);
		}
		return this;
	}

	public BaseConfig remove(String name) {
		this.values.remove(name);
		return this;
	}

	// Get access methods:

	protected Object getRawObject(String name) {
		return this.values.get(name);
	}

	/**
	 * Strings are accepted too: Boolean.valueOf gives true only for "true" in any case, so "yes"
	 * yields false rather than the fallback.
	 */
	public boolean getBoolean(String name, boolean fallback) {
		Object object = values.get(name);
		Boolean result = toBoolean(object);
		return result == null ? fallback : result;
	}

	public float getFloat(String name, float fallback) {
		Object object = values.get(name);
		Float result = toFloat(object);
		return result == null ? fallback : result;
	}

	/**
	 * Numbers are truncated toward zero, so 2.9 gives 2; numeric strings are parsed as double
	 * first, so "3.7" gives 3; unparsable strings give the fallback.
	 */
	public int getInt(String name, int fallback) {
		Object object = values.get(name);
		Integer result = toInteger(object);
		return result == null ? fallback : result;
	}

	/**
	 * Any non-null value is rendered with String.valueOf, so a stored 5 returns "5"; the fallback
	 * applies only to a missing or null key.
	 */
	public String getString(String name, String fallback) {
		Object object = values.get(name);
		String result = toString(object);
		return result == null ? fallback : result;
	}

	public String[] getStringArray(String name) {
		Object object = values.get(name);
		return object instanceof String[] ? (String[]) object : null;
	}

	public LayoutRect getRect(String name, LayoutRect fallback) {
		Object object = values.get(name);
		object = object instanceof LayoutRect ? (LayoutRect) object : fallback;
		return (LayoutRect) object;
	}

	public BaseConfig getSubConfig(String name) {
		Object object = values.get(name);
		object = object instanceof BaseConfig ? (BaseConfig) object : null;
		return (BaseConfig) object;
	}

	/**
	 * Returns a read-only view, or an empty list for a missing key; changes go through insert,
	 * append and remove.
	 */
	public List<? extends BaseConfig> getList(String name) {
		ArrayList<BaseConfig> object = this.values.getParcelableArrayList(name);
		return object == null ? Collections.<BaseConfig> emptyList()
				: Collections.unmodifiableList(object);
	}

	// Cast methods:

	private static Boolean toBoolean(Object value) {
		return value instanceof Boolean ? (Boolean) value
				: value instanceof String ? Boolean.valueOf((String) value)
						: null;
	}

	private static Float toFloat(Object value) {
		if (value instanceof Float) {
			return (Float) value;
		} else if (value instanceof Number) {
			return ((Number) value).floatValue();
		} else if (value instanceof String) {
			try {
				return (float) Double.parseDouble((String) value);
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}

	static Integer toInteger(Object value) {
		if (value instanceof Integer) {
			return (Integer) value;
		} else if (value instanceof Number) {
			return ((Number) value).intValue();
		} else if (value instanceof String) {
			try {
				return (int) Double.parseDouble((String) value);
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}

	static String toString(Object value) {
		return value instanceof String ? (String) value
				: value != null ? String.valueOf(value) : null;
	}

	
	/**
	 * Display text: "text", else "class", else "Unknown".
	 */
	public String toText() {
		return getString("text", getString("class", "Unknown"));
	}
}
