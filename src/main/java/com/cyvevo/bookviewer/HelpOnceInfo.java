package com.cyvevo.bookviewer;

import android.app.Activity;
import android.widget.Toast;

import com.cyvevo.books.GlobalUtils;

/**
 * A hint the reader shows once: 1 how to open the menu, 2 the way back after a jump, 3 zooming
 * the page, 4 the font size, 5 the bookmark menu. Once shown it is remembered in the user's
 * preferences ("help_once.<code>").
 */
public final class HelpOnceInfo {
	private static final int[] TEXTS = {0, R.string.help_once_menu, R.string.help_once_jump_back,
			R.string.help_once_page_zoom, R.string.help_once_font_size, R.string.help_once_bookmark_menu};

	private final int code;

	private HelpOnceInfo(int code) {
		this.code = code;
	}

	/** The hint of the code; null for a code the reader has no hint for. */
	public static HelpOnceInfo getHelpInfo(int code) {
		return code > 0 && code < TEXTS.length ? new HelpOnceInfo(code) : null;
	}

	private String key() { return "help_once." + code; }

	public boolean isShown() {
		return GlobalUtils.getUserSharedPreference().getBoolean(key(), false);
	}

	/** Shows the hint and remembers that it was shown. */
	public void show(Activity act) {
		if (act == null || act.isFinishing())
			return;
		Toast.makeText(act, TEXTS[code], Toast.LENGTH_LONG).show();
		GlobalUtils.getUserSharedPreference().edit().putBoolean(key(), true).apply();
	}
}
