/*
 * Picks the toolbar's presentation modes and slide-in animation from the screen edge it is placed
 * on.
 */
package com.cyvevo.bookviewer.dialog;

import java.util.List;

import net.lanlelin.ui.theme.android.AnimationStyle;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.Location;

public class Toolbar extends BaseBar {
    @Override
	public List getPresentationModes() {
		// Toolbars on the top or bottom edge use horizontal modes; all other locations use
		// vertical ones.
		return location == Location.TOP || location == Location.BOTTOM ?
                Utils.ALLOWED_HORZ_MODES: Utils.ALLOWED_VERT_MODES;
	}

    @Override
	public AnimationStyle getAnimationStyle() {
		switch (location) {
		case TOP:
			return AnimationStyle.FROM_TOP;
		case BOTTOM:
			return AnimationStyle.FROM_DOWN;
		case LEFT:
			return AnimationStyle.FROM_LEFT;
		case RIGHT:
			return AnimationStyle.FROM_RIGHT;
		// Any other location falls back to the base bar's animation.
		default:
			return super.getAnimationStyle();
		}
	}
}
