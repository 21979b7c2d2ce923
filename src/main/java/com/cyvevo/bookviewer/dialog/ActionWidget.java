/*
 * Turns a click into the action its config describes: applay first runs a "cmd" through the reader
 * fragment, else toggles or opens the "dialog" sub-config, else closes the dialog chain. When
 * hosted in a BaseBar, the bar's gravity, beginning and horizontal flags choose where anchored
 * dialogs drop and which layout-mode chooseDialogMode writes into the dialog config.
 */
package com.cyvevo.bookviewer.dialog;

import android.view.Gravity;
import android.view.View;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.ReaderFragment;

public class ActionWidget extends BaseWidget implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		applay();
	}

	/**
	 * Null when the host fragment is not a BaseBar; callers then treat the widget as centered.
	 */
	private BaseBar getMyBaseBar() {
		ReaderFragment dlg = getReaderFragment();
		if(dlg instanceof BaseBar)
			dlg = (BaseBar) dlg;
		else
			dlg = null;
		return (BaseBar) dlg;
	}
	
	public ReaderDialog.DropDirection getDropDirection() {
		BaseBar tb = getMyBaseBar();
		// Dialogs open away from the bar's edge: a horizontal bar at the beginning drops down and
		// at the end drops up; a vertical bar drops right at the beginning and left at the end.
		return tb == null ? ReaderDialog.DropDirection.DROP_CENTER
				: tb.gravity == Gravity.CENTER ? ReaderDialog.DropDirection.DROP_CENTER
				: tb.beginning && tb.horizontal ? ReaderDialog.DropDirection.DROP_TO_DOWN
				: !tb.beginning && tb.horizontal ? ReaderDialog.DropDirection.DROP_TO_UP
				: tb.beginning && !tb.horizontal ? ReaderDialog.DropDirection.DROP_TO_RIGHT
				: !tb.beginning && !tb.horizontal ? ReaderDialog.DropDirection.DROP_TO_LEFT
				: ReaderDialog.DropDirection.DROP_CENTER;
	}
	
	private boolean isMyToolbarVert() {
		BaseBar tb = getMyBaseBar();
		return tb != null && tb.gravity != Gravity.CENTER
				&& !tb.horizontal;
	}
	
	private boolean isMyToolbarHorz() {
		BaseBar tb = getMyBaseBar();
		return tb != null && tb.gravity != Gravity.CENTER
				&& tb.horizontal;
	}
	
	private void chooseDialogMode(BaseConfig dcfg) {
		String mode = getConfig().getString("dialog-mode", "");
		ReaderDialog.DropDirection dir = getDropDirection();
		// Example: "perp" on a vertical bar gives "horz" and "para" gives "vert". Unknown values,
		// such as the empty default, follow the drop direction, so DROP_TO_DOWN gives "vert". A
		// null mode leaves dcfg untouched.
		if("perp".equals(mode)) {
			if(isMyToolbarVert())	mode = "horz";
			else if(isMyToolbarHorz()) mode = "vert";
			else mode = null;
		}else if("para".equals(mode)) {
			if(isMyToolbarVert())	mode = "vert";
			else if(isMyToolbarHorz()) mode = "horz";
			else mode = null;
		}else if(!"auto".equals(mode) && !"rect".equals(mode) 
				&& !"vert".equals(mode) && !"horz".equals(mode))
		{
			if(dir == ReaderDialog.DropDirection.DROP_TO_DOWN || dir == ReaderDialog.DropDirection.DROP_TO_UP)
				mode = "vert";
			else if(dir == ReaderDialog.DropDirection.DROP_TO_LEFT || dir == ReaderDialog.DropDirection.DROP_TO_RIGHT)
				mode = "horz";
			else
				mode = null;
		}
		if(mode != null)
			dcfg.putString("layout-mode", mode);
	}

	protected void applay() {
		BaseConfig cfg = getConfig();
		DialogManager dmgr = getDlgMgr();
		if(cfg.has("cmd")) {
			try {
				// An unknown command name makes valueOf throw; the catch reports it and falls
				// through to dialog handling.
				Cmd cmd = Cmd.valueOf(cfg.getString("cmd", "NoOp"));
				
				// If the fragment does not handle the command, it goes to the activity's onAction
				// after the configured closing.
				if(getReaderFragment().act(cmd)) {
					if(cfg.getBoolean("close", true))
						dmgr.closeAllActionEnd();
					return;
				}else if(cfg.getBoolean("close", true))
					dmgr.closeAllActionEnd();
				else if("menuitem".equals(cfg.getString("type", null))) {
					getReaderFragment().close();
				}
				
				dmgr.ract.onAction(null, cmd);
				return;
			}catch(Exception e) {
				dmgr.ract.showText("Error executing command: " + cfg.getString("cmd", "NoOp"));
				Log.e("dialogs", e, "Execution of cmd " + cfg.getString("cmd", "?"));
			}
		}
		if (dmgr.ract.frame == null)
			dmgr.closeAllActionEnd();
		else if(cfg.has("dialog")) {
			BaseConfig dcfg = cfg.getSubConfig("dialog");
			ReaderDialog dlg = (ReaderDialog) dmgr.getWidgetOf(dcfg);
			// Pressing again while the dialog is showing closes it, so the button works as a
			// toggle.
			if(dlg != null && dlg.isVisible()) {
				dlg.close();
				if(cfg.getBoolean("close", false))
					dmgr.closeAllActionEnd();
			}else {
				// Runs before makeDialog so the dialog is built with the chosen layout-mode.
				chooseDialogMode(dcfg);
				dlg = getDlgMgr().makeDialog(dcfg);
				if(cfg.getBoolean("anchor", false)) {
					if(cfg.getBoolean("close-others", true)) 
						dmgr.closeOthers(getReaderFragment());
					dlg.setAnchor(getDropDirection(), getContentView());
					dmgr.showDialog(dlg);
				}else {
					if(cfg.has("anchor"))
						dlg.setAnchor(null, null);
					if(cfg.getBoolean("close", false))
						dmgr.closeAllActionEnd();
					else if(cfg.getBoolean("close-others", true)) 
						dmgr.closeOthers(getReaderFragment());
					dmgr.showDialog(dlg);
				}
			}
		}else if(cfg.getBoolean("close", true)) {
			dmgr.closeAllActionEnd();
		}
	}
}
