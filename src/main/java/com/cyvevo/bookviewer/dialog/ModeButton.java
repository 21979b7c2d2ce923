/*
 * Shows and highlights the reader's display mode according to the config "display-mode". With
 * DEFAULT it shows the icon for the primary reader's current mode and is never highlighted. With a
 * fixed mode it clears the image id and is highlighted only while the reader is in that mode.
 * SCREEN and PAGE count as one group.
 */
package com.cyvevo.bookviewer.dialog;

import android.view.View;

import com.cyvevo.bookviewer.ReaderFrame;
import com.cyvevo.bookviewer.ReaderView;
import com.cyvevo.bookviewer.lib.DisplayMode;
import com.cyvevo.bookviewer.lib.Document;

public class ModeButton extends ButtonWidget {

	private String current_icon = "";
	
	@Override
	public void update() {
		super.update();
		if (getContentView().getVisibility() != View.GONE) {
			DisplayMode dm = DisplayMode.DEFAULT;
			// An unknown or malformed value is logged and DEFAULT is kept.
			try {
				dm = DisplayMode.valueOfString(getConfig().getString("display-mode", "DEFAULT"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean use_icon = dm == DisplayMode.DEFAULT;

			ReaderFrame frame = getDlgMgr().ract.frame;
	
			Document doc = frame.jdev.getDocument();
			ReaderView rv = frame.getPrimaryReader();
			String riid = use_icon ? "iconDisplayModeScreen" : "switchDisplayModeScreen";
			boolean to_be_active = false;
			if (doc != null) {
				// With no primary reader the mode counts as DEFAULT. With no document the screen
				// image is kept and to_be_active stays false.
				DisplayMode rv_dmode = rv == null ? DisplayMode.DEFAULT : rv.smgr.dmode;
				if (dm == DisplayMode.SCREEN || dm == DisplayMode.PAGE || 
						(dm == DisplayMode.DEFAULT && (rv_dmode == DisplayMode.SCREEN || rv_dmode == DisplayMode.PAGE))) {
					riid = use_icon ? "iconDisplayModeScreen" : "switchDisplayModeScreen";
					to_be_active = rv_dmode == DisplayMode.PAGE || rv_dmode == DisplayMode.SCREEN;
				} else if (dm == DisplayMode.BOOK || 
						(dm == DisplayMode.DEFAULT && rv_dmode == DisplayMode.BOOK)) {
					riid = use_icon ? "iconDisplayModeBook" : "switchDisplayModeBook";
					to_be_active = rv_dmode == DisplayMode.BOOK;
				} else if (dm == DisplayMode.SCROLL || 
						(dm == DisplayMode.DEFAULT && rv_dmode == DisplayMode.SCROLL)) {
					riid = use_icon ? "iconDisplayModeScroll" : "switchDisplayModeScroll";
					to_be_active = rv_dmode == DisplayMode.SCROLL;
				}
			}
			if (dm != DisplayMode.DEFAULT) riid = "";
			// The image is applied again only when the chosen id differs from current_icon.
			if (current_icon != riid) {
				setImageByStyleAttr(riid);
				current_icon = riid;
			}
			if (use_icon) to_be_active = false;
			enable(getContentView(), to_be_active);
		}
	}
}
