/*
 * Wraps one named native setting for the theme's property interface, reading its current value
 * through the provider on each call. The type word fixed at construction drives every kind and
 * flag test and picks the matching PropertyType.
 */
package com.cyvevo.bookviewer.lib;

import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;
import net.lanlelin.ui.theme.model.PropertyType;

/**
 * A property of the native library's settings. Its type word from the library holds the kind in
 * the low four bits (1 string, 2 boolean, 3 enum, 4 integer, 5 real, 6 CSS length, 7 void) and
 * the flags hidden (0x10), advanced (0x20) and book tag (0x40).
 */
public final class ReaderProperty implements IPropertyInfo {
	static final int T_STRING = 1, T_BOOL = 2, T_ENUM = 3, T_INT = 4, T_REAL = 5, T_CSSLEN = 6, T_VOID = 7;
	static final int F_HIDDEN = 0x10, F_ADVANCED = 0x20, F_BOOK_TAG = 0x40;

	private final IPropertyProvider provider;
	private final String name;
	private final int type;

	public ReaderProperty(IPropertyProvider provider, String name, int type) {
		this.provider = provider;
		this.name = name;
		this.type = type;
	}

	public String name() { return name; }
	/**
	 * Asked of the provider on every call and never cached, so it reflects the current setting.
	 */
	public String value() { return provider.getAppsPropertyValue(name); }

	/**
	 * Masks off the flag bits: for example, type 0x32 gives kind 2 (boolean) with the hidden and
	 * advanced flags set.
	 */
	private int kind() { return type & 0x0F; }
	public boolean isString() { return kind() == T_STRING; }
	public boolean isBoolean() { return kind() == T_BOOL; }
	public boolean isEnum() { return kind() == T_ENUM; }
	public boolean isInteger() { return kind() == T_INT; }
	public boolean isReal() { return kind() == T_REAL; }
	public boolean isCSSLength() { return kind() == T_CSSLEN; }
	public boolean isVoid() { return kind() == T_VOID; }
	public boolean isHidden() { return (type & F_HIDDEN) != 0; }
	public boolean isAdvanced() { return (type & F_ADVANCED) != 0; }
	public boolean isBookTag() { return (type & F_BOOK_TAG) != 0; }

	@Override public String getKey() { return name; }
	@Override public IPropertyProvider getProvider() { return provider; }
	@Override public String getValue() { return value(); }

	@Override public PropertyType getType() {
		switch (kind()) {
			case T_BOOL: return PropertyType.Bool;
			case T_ENUM: return PropertyType.Enum;
			case T_INT: return PropertyType.Int;
			case T_REAL: return PropertyType.Real;
			case T_CSSLEN: return PropertyType.CssLen;
			case T_VOID: return PropertyType.Void;
			// T_STRING and any kind outside 1..7 (0 or 8 to 15) map to Str, though isString stays
			// false for those others.
			default: return PropertyType.Str;
		}
	}

	@Override public String toString() { return name; }
}
