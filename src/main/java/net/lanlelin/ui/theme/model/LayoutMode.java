/*
 * Layout modes whose lookups never throw and fall back to AUTO for null, unknown names or
 * out-of-range numbers.
 */
package net.lanlelin.ui.theme.model;

public enum LayoutMode
{
	AUTO,
	ICON,
	HORZ,
	VERT,
	RECT,
	DISK;

	/**
	 * Equals the ordinal, so reordering or inserting constants changes what valueOfInt and valueOf
	 * return for a stored number.
	 */
	public final int number;

	LayoutMode()
	{
		this.number = ordinal();
	}

	private static final LayoutMode[] VALUES = values();

	public static LayoutMode valueOfString(String name) {
		if (name==null)
			return AUTO;
		for (LayoutMode a : VALUES){
			// Match ignores case, so "horz" gives HORZ.
			if (a.name().equalsIgnoreCase(name))
				return a;
		}
		return AUTO;
	}

	public static LayoutMode valueOfInt(int number) {
		if (number<0 || number>=VALUES.length)
			return AUTO;
		return VALUES[number];
	}

	public static LayoutMode valueOf(int number) {
		if (number<0 || number>=VALUES.length)
			return AUTO;
		return VALUES[number];
	}
}
