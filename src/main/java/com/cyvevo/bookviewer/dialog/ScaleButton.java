/*
 * Toolbar button that reflects the reader's display scale: on each update it reads the scale this
 * button is configured for, compares it with the primary reader's current scale, and then sets its
 * icon and its enabled and active state. It is enabled only when a document is open and the
 * primary reader is paginated.
 */
package com.cyvevo.bookviewer.dialog;

import static com.cyvevo.bookviewer.lib.DisplayPagination.PAGINATED;
import static com.cyvevo.bookviewer.lib.DisplayScale.*;

import android.view.View;

import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.ReaderFrame;
import com.cyvevo.bookviewer.ReaderView;
import com.cyvevo.bookviewer.lib.DisplayPagination;
import com.cyvevo.bookviewer.lib.DisplayScale;
import com.cyvevo.bookviewer.lib.Document;

import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.android.widget.ButtonWidget;
import net.lanlelin.ui.theme.model.IWidget;

public class ScaleButton extends ButtonWidget {
	private String current_icon = "";
	/**
	 * Both flags are reset on every visible update, so a missing document or reader leaves the
	 * button disabled.
	 */
	private boolean to_be_enabled = false, to_be_active = false;
	public void update() {
		super.update();
		// A hidden button keeps its previous icon and state untouched.
		if (getContentView().getVisibility() == View.GONE)
			return;
		IWidget cfg = getConfig();
		DisplayScale ds = DisplayScale.DEFAULT;
		try {
			// An unreadable config value is printed and falls back to DEFAULT, which makes the
			// button follow the reader's current scale.
			ds = DisplayScale.valueOfString(cfg.getString("display-scale", "DEFAULT"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogManager dmgr = (DialogManager)getDlgMgr();
		ReaderFrame frame = dmgr.ract.frame;
		Document doc = ReaderContext.getDocument();
		ReaderView rv = frame.getPrimaryReader();
		String riid = "";
		to_be_enabled = false;
		to_be_active = false;
		if (doc != null && rv != null) {
			DisplayPagination pagination = rv.smgr.pagination;
			if (pagination == PAGINATED) {
				to_be_enabled = true;
				DisplayScale currentScale = rv.smgr.dscale;
				// Since && binds tighter than ||, each later test means a fixed ds or DEFAULT
				// following that scale; e.g. ds FIT_WIDTH with reader on FIT_PAGE reaches the
				// FIT_WIDTH branch, enabled but not active.
				if (ds == DEFAULT && currentScale == DEFAULT) {
					riid = "switchDisplayScaleFree";
					to_be_active = currentScale == DEFAULT;
				} else if (ds == FIT_PAGE || ds == DEFAULT && currentScale == FIT_PAGE) {
					riid = "switchDisplayScaleFitScreen";
					to_be_active = currentScale == FIT_PAGE;
				} else if (ds == ORIGINAL || ds == DEFAULT && currentScale == ORIGINAL) {
					riid = "switchDisplayScaleOriginal";
					to_be_active = currentScale == ORIGINAL;
				} else if (ds == FIT_WIDTH || ds == DEFAULT && currentScale == FIT_WIDTH) {
					riid = "switchDisplayScaleFitWidth";
					to_be_active = currentScale == FIT_WIDTH;
				} else if (ds == FIT_HEIGHT || ds == DEFAULT && currentScale == FIT_HEIGHT) {
					riid = "switchDisplayScaleFitHeight";
					to_be_active = currentScale == FIT_HEIGHT;
				} else {
					riid = "";
				}
			}
			// a button bound to a fixed scale keeps its configured icon
			if (ds != DEFAULT)
				riid = "";
		}
		// current_icon remembers the last id applied, so the style lookup is skipped when the same
		// id repeats.
		if (current_icon != riid) {
			setImageByStyleAttr(riid);
			current_icon = riid;
		}
		// An enabled button also carries whether its scale is the one now in use.
		if (to_be_enabled)
			Utils.enable(getContentView(), to_be_active);
		else
			Utils.disable(getContentView());
	}
}
