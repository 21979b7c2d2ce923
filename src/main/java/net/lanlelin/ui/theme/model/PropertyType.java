/*
 * Declares seven plain enum constants, Void through Str, with no fields or methods.
 */
package net.lanlelin.ui.theme.model;

public enum PropertyType {
	Void,
	Bool,
	Enum,
	Int,
	Real,
	CssLen,
	Str;
}
