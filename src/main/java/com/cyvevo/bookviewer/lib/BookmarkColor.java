package com.cyvevo.bookviewer.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.cyvevo.bookviewer.R;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/* ************************************************************************** *
 *  Colours of bookmarks, highlights and hand-drawn notes
 * ************************************************************************** */
public enum BookmarkColor {
	NONE   (0xFF000000, R.color.bookmark_color_highlight_light_none,    R.color.bookmark_color_highlight_dark_none),
	BLACK  (0xFF000000, R.color.bookmark_color_highlight_light_black,   R.color.bookmark_color_highlight_dark_black),
	BLUE   (0xFF1E63D6, R.color.bookmark_color_highlight_light_blue,    R.color.bookmark_color_highlight_dark_blue),
	RED    (0xFFE0282E, R.color.bookmark_color_highlight_light_red,     R.color.bookmark_color_highlight_dark_red),
	YELLOW (0xFFF2C200, R.color.bookmark_color_highlight_light_yellow,  R.color.bookmark_color_highlight_dark_yellow),
	GREEN  (0xFF2E9E3A, R.color.bookmark_color_highlight_light_green,   R.color.bookmark_color_highlight_dark_green),
	CIAN   (0xFF00A9C6, R.color.bookmark_color_highlight_light_cain,    R.color.bookmark_color_highlight_dark_cain),
	MAGENTA(0xFFC2279E, R.color.bookmark_color_highlight_light_magenta, R.color.bookmark_color_highlight_dark_magenta),
	WHITE  (0xFFFFFFFF, R.color.bookmark_color_highlight_light_white,   R.color.bookmark_color_highlight_dark_white);

	public static final BookmarkColor[] VALUES = values();
	/** Colours a hand-drawn note can take. */
	public static final Set<BookmarkColor> AVAILABLE_DRAW = Collections.unmodifiableSet(
			EnumSet.of(BLACK, BLUE, RED, YELLOW, GREEN, CIAN, MAGENTA, WHITE));

	private final String jni_name;
	private final int track_color;
	private final int res_light, res_dark;
	private volatile int bg_light, bg_dark;

	BookmarkColor(int track_color, int res_light, int res_dark) {
		this.jni_name = name().toLowerCase(Locale.ENGLISH).intern();
		this.track_color = track_color;
		this.res_light = res_light;
		this.res_dark = res_dark;
		// until loadAllColors reads the resources, highlights are the track colour, translucent
		this.bg_light = this.bg_dark = (track_color & 0x00FFFFFF) | 0x60000000;
	}

	public String native_name() { return jni_name; }

	/** Name as stored by native_name(), in any case; null, empty and unknown names give NONE. */
	public static BookmarkColor valueOfString(String str) {
		if (str == null || str.length() == 0)
			return NONE;
		for (BookmarkColor c : VALUES)
			if (c.jni_name.equalsIgnoreCase(str))
				return c;
		return NONE;
	}

	/** Reads the highlight colours of the light and dark themes from the resources. */
	public static void loadAllColors(Context ctx) {
		Resources res = ctx.getResources();
		for (BookmarkColor c : VALUES) {
			c.bg_light = res.getColor(c.res_light);
			c.bg_dark = res.getColor(c.res_dark);
		}
	}

	public int background_color() { return bg_light; }
	public int background_color_dark() { return bg_dark; }

	/** Text drawn on the highlight: black on light backgrounds, white on dark ones. */
	public int text_color() { return contrast(bg_light, 0xFFFFFFFF); }
	public int text_color_dark() { return contrast(bg_dark, 0xFF000000); }

	public int trackpath_color() { return track_color; }
	/** On a dark page black strokes would vanish: they are drawn white, and white ones black. */
	public int trackpath_color_dark() {
		if (this == BLACK || this == NONE) return 0xFFFFFFFF;
		if (this == WHITE) return 0xFF000000;
		return track_color;
	}

	private static int contrast(int argb, int under) {
		float a = Color.alpha(argb) / 255f;
		float r = Color.red(argb) * a + Color.red(under) * (1 - a);
		float g = Color.green(argb) * a + Color.green(under) * (1 - a);
		float b = Color.blue(argb) * a + Color.blue(under) * (1 - a);
		return 0.299f * r + 0.587f * g + 0.114f * b < 128 ? 0xFFFFFFFF : 0xFF000000;
	}
}
