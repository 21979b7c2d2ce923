/*
 * Dashbar variant of applay that never runs commands: it toggles the configured dialog, closing it
 * when visible and otherwise opening it after closing either the whole chain or just the other
 * dialogs.
 */
package com.cyvevo.bookviewer.dialog;

public class DashbarButton extends ButtonWidget {
	@Override
	protected void applay() {
		BaseConfig cfg = getConfig();
		DialogManager dmgr = getDlgMgr();
		
		if (dmgr.ract.frame == null) {
			dmgr.closeAllActionEnd();
			return;
		}

		BaseConfig dcfg = getConfig().getSubConfig("dialog");
		if(dcfg == null) {
			if(cfg.getBoolean("close", false))
				dmgr.closeDialog(getReaderFragment());
		}else {
			ReaderDialog dlg = (ReaderDialog) dmgr.getWidgetOf(dcfg);
			// With "close" set, the dashbar's own dialog is closed before the target dialog.
			if (dlg != null && dlg.isVisible()) {
				if (cfg.getBoolean("close", false))
					dmgr.closeDialog(getReaderFragment());
				dlg.close();
			} else {

				if (cfg.getBoolean("close", false))
					dmgr.closeAllActionEnd();
				else
					dmgr.closeOthers(getReaderFragment());
				dmgr.showDialog(getDlgMgr().makeDialog(dcfg));
			}
		}
	}
}
