package com.cyvevo.books.sharedPreferences;

import android.content.SharedPreferences;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.lanlelin.ui.theme.model.IPropertyProvider;

/**
 * Editor of the native options: the changes are kept until commit/apply, which writes each one to
 * the property provider (between the pre and post hooks subclasses use) and then saves them.
 */
public class NativeOptionsEditor implements SharedPreferences.Editor {
	protected final IPropertyProvider provider;
	private final Map<String, Object> changes = new LinkedHashMap<>();
	private boolean clear;
	NativeOptionsSharedPreferences owner;

	public NativeOptionsEditor(IPropertyProvider provider) {
		this.provider = provider;
	}

	/** Called before a property is written. */
	protected void preCheckPropertyChange(String name) {
	}

	/** Called after a property was written. */
	protected void postCheckPropertyChange(String name) {
	}

	private SharedPreferences.Editor put(String key, Object value) {
		changes.put(key, value);
		return this;
	}

	@Override
	public SharedPreferences.Editor putString(String key, String value) {
		return put(key, value);
	}

	@Override
	public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
		throw new UnsupportedOperationException("native options hold no string sets");
	}

	@Override
	public SharedPreferences.Editor putInt(String key, int value) {
		return put(key, value);
	}

	@Override
	public SharedPreferences.Editor putLong(String key, long value) {
		return put(key, value);
	}

	@Override
	public SharedPreferences.Editor putFloat(String key, float value) {
		return put(key, value);
	}

	@Override
	public SharedPreferences.Editor putBoolean(String key, boolean value) {
		return put(key, value);
	}

	/** A removed option goes back to its default. */
	@Override
	public SharedPreferences.Editor remove(String key) {
		return put(key, null);
	}

	@Override
	public SharedPreferences.Editor clear() {
		clear = true;
		return this;
	}

	@Override
	public boolean commit() {
		boolean ok = true;
		if (clear && owner != null) {
			for (String key : owner.getAll().keySet())
				if (!changes.containsKey(key))
					changes.put(key, null);
		}
		for (Map.Entry<String, Object> e : changes.entrySet()) {
			String name = e.getKey();
			preCheckPropertyChange(name);
			boolean done = e.getValue() == null ? provider.resetAppsProperty(name)
					: provider.setAppsPropertyValue(name, e.getValue());
			ok &= done;
			if (done) {
				postCheckPropertyChange(name);
				if (owner != null)
					owner.notifyChanged(name);
			}
		}
		changes.clear();
		clear = false;
		return provider.saveAppProperties() && ok;
	}

	@Override
	public void apply() {
		commit();
	}
}
