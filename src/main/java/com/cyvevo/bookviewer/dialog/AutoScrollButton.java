/*
 * Button that switches the primary reader between Cmd.DmodeScroll and DmodeScrollAuto, then
 * refreshes its own enabled look.
 */
package com.cyvevo.bookviewer.dialog;

import android.view.View;

import com.cyvevo.bookviewer.Cmd;
import com.cyvevo.bookviewer.ReaderView;
import com.cyvevo.bookviewer.lib.DisplayMode;

public class AutoScrollButton extends ButtonWidget {
	
	@Override
	protected void applay() {
		DialogManager dmgr = getDlgMgr();
		
		ReaderView rw = dmgr.frame.getPrimaryReader();
		if (rw == null) {
			dmgr.closeDialog(getReaderFragment());
		}else {
			if(rw.isAutoScrolling())
				dmgr.ract.onAction(rw, Cmd.DmodeScroll);
			else
				dmgr.ract.onAction(rw, Cmd.DmodeScrollAuto);
			update();
		}
	}

	@Override
	public void update() {
		super.update();
		if (getContentView().getVisibility() == View.GONE)
			return;
		ReaderView rw = getDlgMgr().frame.getPrimaryReader();
		if (rw != null) {
			// Outside scroll mode the button is disabled; in scroll mode its enabled flag follows
			// whether auto-scroll is running.
			if(rw.smgr.dmode == DisplayMode.SCROLL) {
				enable(getContentView(), rw.isAutoScrolling());
			}else {
				disable(getContentView());
			}
		}
	}

}
