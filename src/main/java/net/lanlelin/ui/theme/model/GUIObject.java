/*
 * A UI element description holding name, class, type, action, paddings, variants and an ordered
 * map of extra named values. The typed getters read that map and convert loosely: booleans from
 * Boolean or String, numbers from any Number or a numeric string, strings from any non-null value.
 * They fall back to the caller's default when the key is missing or conversion yields null. Names
 * are interned when set and after deserialization. clone copies the map and variants and gives a
 * named copy a fresh identity-based name.
 */
package net.lanlelin.ui.theme.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lanlelin.ui.theme.control.Action;

public class GUIObject implements Serializable, Cloneable {

	private static final long serialVersionUID = -4387301203724077417L;
	/**
	 * Insertion order is kept, so getOthersValues lists entries in the order they were added.
	 */
	private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
	public String name;
	public String clazz;
	public String type;
	public Action action;
	public List<String> paddings;
	public List<Variant> varnts = new ArrayList<Variant>();

	/**
	 * Returns the live map, so changes made through it alter this object.
	 */
	public Map<String, Object> getOthers() {
		return values;
	}

	public void putOtherRaw(String name, Object value) {
		values.put(name, value);
	}

	public boolean hasOther(String name) {
		return values.containsKey(name);
	}

	/**
	 * Returns null rather than an empty list when there are no values.
	 */
	public NameValueList getOthersValues() {
		if (values.isEmpty())
			return null;
		return new NameValueList(values);
	}

	public void setOthersValues(NameValueList othersValues) {
		if (othersValues == null)
			return;
		for (Object item : othersValues.list) {
			NameValue nv = (NameValue) item;
			Object value = nv.value;
			// String lists are stored as String[], which getStringArray then returns directly.
			if (value instanceof NameValue.ArrayListOfString) {
				NameValue.ArrayListOfString arrayListOfString = (NameValue.ArrayListOfString) value;
				values.put(nv.name, arrayListOfString.toArray(new String[arrayListOfString.size()]));
				continue;
			} else {
				values.put(nv.name, value);
			}
		}

	}

	public GUIObject() {
		super();
	}

	public void setName(String name) {
		if (name != null)
			this.name = name.intern();
		else
			this.name = null;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Deserialized strings are new instances, so interning is applied again after the default
		// read.
		if (this.name != null)
			name = name.intern();
	}

	public List<? extends Variant> getVariants() {
		return varnts;
	}

	@Override
	protected GUIObject clone() {
		GUIObject object;
		try {
			object = (GUIObject) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		// Shallow copy: the map is new but its values are shared with the original.
		object.values = new LinkedHashMap<>(values);
		// Only a named original gets a new name, built from the copy's identity hash as 8 hex
		// digits, for example "id:00a1b2c3"; an unnamed copy stays unnamed.
		if (null != object.name) {
			object.setName(String.format("id:%08x", System.identityHashCode(object)));
		}
		// super.clone shares the list, so it is replaced by copies whose parent points to the
		// clone.
		List<Variant> varnts = object.varnts;
		object.varnts = new ArrayList<>();
		if (null != varnts && !varnts.isEmpty()) {
			for (Variant varnt : varnts) {
				object.varnts.add(varnt.copy(object));

			}
		}
		return object;
	}

	public interface IVariant {

	}

	public static class Variant implements IVariant, Serializable, Cloneable {
		private static final long serialVersionUID = -7076567787758696644L;
		/**
		 * parent of that variant
		 */
		public GUIObject parent;

		/**
		 * Shallow clone with the parent rebound; returns null if cloning fails.
		 */
		Variant copy(GUIObject parent) {
			try {
				Variant copy = (Variant) super.clone();
				copy.parent = parent;
				return copy;
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}

		public GUIObject getParent() {
			return parent;
		}

	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Boolean ret = toBoolean(values.get(key));
		if (null != ret)
			return ret;
		return defaultValue;
	}

	public float getFloat(String key, float fdef) {
		Float ret = toFloat(values.get(key));
		if (null != ret)
			return ret;
		return fdef;
	}

	public int getInt(String key, int def) {
		Integer ret = toInteger(values.get(key));
		if (null != ret)
			return ret;
		return def;
	}

	public String getString(String key, String fdef) {
		String ret = toString(values.get(key));
		if (null != ret)
			return ret;
		return fdef;
	}

	/**
	 * A stored String[] is returned as is, not copied; a Collection becomes strings via
	 * String.valueOf, so [1, null] gives {"1", "null"}; any other type gives null.
	 */
	public String[] getStringArray(String key) {
		Object value = values.get(key);
		if (value == null)
			return null;
		if (value instanceof String[])
			return (String[]) value;
		if (value instanceof Collection) {
			Collection<?> collection = (Collection<?>) value;
			String[] ret = new String[collection.size()];
			int i = 0;
			for (Object val : collection) {
				ret[i++] = String.valueOf(val);
			}
			return ret;
		}
		return null;
	}

	private static Boolean toBoolean(Object value) {
		if (value instanceof Boolean)
			return (Boolean) value;
		// Boolean.valueOf yields false for any string other than "true" in any case, so "yes"
		// gives false rather than the default.
		if (value instanceof String)
			return Boolean.valueOf((String) value);
		return null;
	}

	private static Float toFloat(Object value) {
		if (value instanceof Float)
			return (Float) value;
		if (value instanceof Number)
			return ((Number) value).floatValue();
		if (value instanceof String)
			try {
				// Parsed as double and then narrowed, so "2.5" gives 2.5f and "abc" gives null,
				// which lets the caller's default apply.
				return (float) Double.parseDouble((String) value);
			} catch (NumberFormatException nex) {
				return null;
			}
		return null;
	}

	private static Integer toInteger(Object value) {
		if (value instanceof Integer)
			return (Integer) value;
		if (value instanceof Number)
			return ((Number) value).intValue();
		if (value instanceof String)
			try {
				// The cast truncates toward zero, so "2.9" gives 2 and "-2.9" gives -2.
				return (int) Double.parseDouble((String) value);
			} catch (NumberFormatException nex) {
				return null;
			}
		return null;
	}

	private static String toString(Object value) {
		if (value instanceof String)
			return (String) value;
		if (value != null)
			return String.valueOf(value);
		return null;
	}

}
