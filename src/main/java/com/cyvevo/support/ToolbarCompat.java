package com.cyvevo.support;

import android.app.Activity;
import android.view.View;
import androidx.appcompat.widget.Toolbar;

/** Finds an activity's toolbar by id; null when the activity is gone or holds no such toolbar. */
public final class ToolbarCompat {
	private ToolbarCompat() {
	}

	public static Toolbar getToolbar(Activity activity, int id) {
		if (activity == null)
			return null;
		View v = activity.findViewById(id);
		return v instanceof Toolbar ? (Toolbar) v : null;
	}
}
