/*
 * Lists six locations and parses names without regard to case, falling back to AUTO.
 */
package net.lanlelin.ui.theme.model;

public enum Location {
	AUTO,
	CENTER,
	TOP,
	BOTTOM ,
	LEFT,
	RIGHT;


	public static final Location[] VALUES = Location.values();


	public static Location valueOfString(String name) {
		if (name == null) return AUTO;

		for (Location element : VALUES) {
			if (element.name().equalsIgnoreCase(name)) return element;
		}

		// An unmatched name such as "middle" also yields AUTO instead of throwing.
		return AUTO;
	}
}
