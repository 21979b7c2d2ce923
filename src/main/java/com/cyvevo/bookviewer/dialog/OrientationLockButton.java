/*
 * Locks or unlocks screen rotation through the reader activity. With neither "property-value" nor
 * "dialog", each press toggles the lock. With "property-value", a press sets the lock to that
 * value, true by default. Otherwise applay runs only the base action.
 */
package com.cyvevo.bookviewer.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

public class OrientationLockButton extends ButtonWidget {

	private boolean has_value, locked, toggle;

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		
		has_value = getConfig().has("property-value");
		toggle = !has_value && !getConfig().has("dialog");
	}
	
	@Override
	protected void applay() {
		BaseConfig cfg = getConfig();
		if (toggle) {
			locked = !locked;
			getDlgMgr().ract.setOrientationLocked(locked);
			update();
		} else if (has_value) {
			locked = cfg.getBoolean("property-value", true);
			getDlgMgr().ract.setOrientationLocked(locked);
			update();
		}
		super.applay();
	}
	
	@Override
	public void update() {
		super.update();
		if (getContentView().getVisibility() != View.GONE) {
			BaseConfig cfg = getConfig();
			// Read again from the activity on each visible update, so locked follows the real lock
			// state.
			locked = getDlgMgr().ract.isOrientationLocked();
			if (!has_value) {
				if (locked)
					setImageByStyleAttr("iconOrientationLocked");
				else
					setImageByStyleAttr("iconOrientationUnlocked");
				activate(locked);
			} else {
				activate(cfg.getBoolean("property-value", true));
			}
		}
	}

	@SuppressLint("NewApi")
	private void activate(boolean active) {
	}
}
