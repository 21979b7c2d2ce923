package com.cyvevo.bookviewer.lib;

import com.cyvevo.bookviewer.ReaderContext;

import java.util.Locale;

/**
 * How a new screen manager shows the book: its role, mode, scale, page scale, font size, size,
 * columns and the location it opens at. The display settings of the book are kept in its
 * "doc.display.*" properties.
 */
public final class DisplayParams {
	public DisplayRole displayRole = DisplayRole.PRIMARY;
	public DisplayMode displayMode = DisplayMode.DEFAULT;
	public DisplayScale displayScale = DisplayScale.DEFAULT;
	public float page_scale = 1.0f;
	public float font_size;
	public int screen_width;
	public int screen_height;
	public int column_width;
	public int orientation;
	public float backlight = -1f;
	public boolean sbar;
	public String init_location;
	/** The view this one replaces (0 for none), so the frame swaps them in place. */
	public long replace_id;
	public ScrViewInitializer first_transit_initializer;

	/** Reads the book's display settings and its last reading position. */
	public void loadFromDocProps() {
		JniWrapper jw = ReaderContext.getJniWrapper();
		displayMode = DisplayMode.valueOfString(jw.getPropertyValue("doc.display.mode"));
		displayScale = DisplayScale.valueOfString(jw.getPropertyValue("doc.display.scale"));
		page_scale = jw.getPropertyFloat("doc.display.page-scale", 1.0f);
		font_size = jw.getPropertyFloat("doc.display.font-size", jw.getPropertyFloat("prf.font_size", 0f));
		column_width = jw.getPropertyInt("doc.display.column-width", 0);
		orientation = jw.getPropertyInt("prf.display.orientation", 0);
		sbar = jw.getPropertyBool("prf.display.sbar.show", false);
		init_location = jw.getPropertyValue("doc.last_read_position");
	}

	/** Keeps the display settings as the book's, and the location as its reading position when there is one. */
	public void saveIntoDocProps(JniWrapper jw, boolean commit) {
		jw.setPropertyValue("doc.display.mode", displayMode.native_name(), false);
		if (displayRole == DisplayRole.PRIMARY && displayMode != DisplayMode.DEFAULT) // the reading mode the menus show
			jw.setPropertyValue("prf.gui.render_mode", displayMode.native_name(), false);
		jw.setPropertyValue("doc.display.scale", displayScale.native_name(), false);
		jw.setPropertyValue("doc.display.page-scale", String.format(Locale.ROOT, "%.4f", page_scale), false);
		if (font_size > 0)
			jw.setPropertyValue("doc.display.font-size", String.format(Locale.ROOT, "%.2f", font_size), false);
		jw.setPropertyValue("doc.display.column-width", Integer.toString(column_width), false);
		if (init_location != null && init_location.length() > 0)
			jw.setPropertyValue("doc.last_read_position", init_location, false);
		if (commit)
			jw.saveSettings("doc");
	}
}
