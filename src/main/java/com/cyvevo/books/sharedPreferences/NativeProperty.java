package com.cyvevo.books.sharedPreferences;

import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;
import net.lanlelin.ui.theme.model.PropertyType;

/**
 * One app-wide native property. Its flags come from the native side (0: no such property); their
 * low byte is the property type as PropertyType's ordinal.
 */
public class NativeProperty implements IPropertyInfo {
	private final String path;
	private final int flags;

	public NativeProperty(String path, int flags) {
		this.path = path;
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	@Override
	public String getKey() {
		return path;
	}

	@Override
	public IPropertyProvider getProvider() {
		return NativePropertyProvider.getInstance();
	}

	@Override
	public PropertyType getType() {
		int t = flags & 0xff;
		PropertyType[] types = PropertyType.values();
		return t < types.length ? types[t] : PropertyType.Str;
	}

	@Override
	public String getValue() {
		return getProvider().getAppsPropertyValue(path);
	}
}
