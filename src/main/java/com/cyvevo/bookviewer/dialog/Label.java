/*
 * Shows configured label text in a TextView, replacing each {name} placeholder with a live reader
 * value such as the current page, page count, history page or crop mode. onCreate reads the type
 * and raw text once. onStart and each later update() resolve the placeholders again through
 * resolveFunc and render the result as HTML, so the text follows reader state without rebuilding
 * the view. Button and menuitem types also get the widget itself as click listener.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.Document;
import com.cyvevo.widget.CellLayout;

public class Label extends ActionWidget {

	/**
	 * Set from the config "type" in onCreate; either one makes the view clickable, but only
	 * is_button picks BUTTON_MODES.
	 */
	private boolean is_button, is_menuitem;
	private static final CellLayout.Info LABEL_MODES[] = new CellLayout.Info[] {
			new CellLayout.Info(CellLayout.Mode.HORZ, 4, 1, 8, 2, true, 0)
	};
	private static final CellLayout.Info BUTTON_MODES[] = new CellLayout.Info[] {
			new CellLayout.Info(CellLayout.Mode.HORZ, 4, 1, 8, 2, true, 0)
	};
	/**
	 * Raw template with placeholders, kept unresolved so every update() starts again from it.
	 */
	private String text = "";

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		String type = getConfig().getString("type", "label");
		is_button = "button".equals(type);
		is_menuitem = "menuitem".equals(type);

		text = getDlgMgr().getLabelString(getConfig());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved) {
		View view = getDlgMgr().makeTextView(getConfig(), "textview");
		setBackground(view);
		if (view != null && (is_button || is_menuitem))
			view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		update();
	}

	@Override
	public CellLayout.Info[] getModes() {
		return is_button ? BUTTON_MODES : LABEL_MODES;
	}

	/**
	 * Returns null only for a null or unknown name, which update() handles differently from an
	 * empty string. Page numbers are one-based: a current virtual page of 4 yields "5".
	 */
	protected String resolveFunc(String func) {
		if (func == null || func.length() == 0)
			return func;
		if ("pageno".equals(func)) {
			func = Integer.toString(getDlgMgr().frame.getCurrVPage() + 1);
		} else if ("docpages".equals(func)) {
			Document doc = ReaderContext.getJniWrapper().getDocument();
			if (doc == null)
				func = "?";
			else {
				int pages = doc.getPageCount();
				func = Integer.toString(pages);
			}
		} else if ("pageback".equals(func) || "pageback?".equals(func)) {
			float page = ReaderContext.getNavBackPage();
			if (Float.isNaN(page) || page < 1)
				func = "?";
			else
				func = func.endsWith("?") ? "" : Integer.toString((int)page);
		} else if ("pageforw".equals(func) || "pageforw?".equals(func)) {
			float page = ReaderContext.getNavForwPage();
			if (Float.isNaN(page) || page < 1)
				func = "?";
			else
				func = func.endsWith("?") ? "" : Integer.toString((int)page);
		} else if ("pageoddeven".equals(func)) {
			int page = getDlgMgr().frame.getCurrVPage() + 1;
			if ((page & 1) == 0)
				func = getReaderActivity().getString(R.string.txt_interlaced_even);
			else
				func = getReaderActivity().getString(R.string.txt_interlaced_odd);
		} else if ("cropmode".equals(func)) {
			String crop_mode = null;
			// Crop names are read only while the screen context is in state 2; in any other state
			// crop_mode stays null and the fallback string is used.
			if (getReaderActivity().getScrContext().getState() == 2)
				crop_mode = getReaderActivity().getScrContext().cmd;

			if ("interlaced".equals(crop_mode))
				func = getReaderActivity().getString(R.string.txt_crop_kind_interlaced);
			else if ("curr".equals(crop_mode))
				func = getReaderActivity().getString(R.string.txt_crop_kind_curr);
			else if ("auto".equals(crop_mode))
				func = getReaderActivity().getString(R.string.txt_crop_kind_auto);
			else if ("none".equals(crop_mode))
				func = getReaderActivity().getString(R.string.txt_crop_kind_none);
			else
				func = getReaderActivity().getString(R.string.txt_crop_kind_all);
		} else if ("cropdescr".equals(func)) {
			String crop_mode = null;
			if (getReaderActivity().getScrContext().getState() == 2)
				crop_mode = getReaderActivity().getScrContext().cmd;

			if ("reset".equals(crop_mode))
				func = getReaderActivity().getString(R.string.msg_crop_kind_reset);
			else if ("auto".equals(crop_mode))
				func = getReaderActivity().getString(R.string.msg_crop_kind_auto);
			else if ("none".equals(crop_mode))
				func = getReaderActivity().getString(R.string.txt_crop_kind_none);
			else
				func = "";
		} else {
			// unknown function: the caller keeps its name as plain text
			func = null;
		}
		
		return func;
	}

	@Override
	public void update() {
		super.update();
		String res = text;
		int sp, ep, start = 0;
		// A '{' with no later '}' ends the loop. After a substitution, scanning restarts at sp, so
		// the inserted value is scanned too. For an unknown name only the braces are dropped and
		// start becomes ep - 2: "a {foo} b" becomes "a foo b" with start 4, inside the copied
		// name.
		while ((sp = res.indexOf('{', start)) >= 0 && (ep = res.indexOf('}', sp + 1)) > sp) {
			String func = res.substring(sp + 1, ep);
			String val = resolveFunc(func);

			if (val == null) {
				String str = res.substring(0, sp) + func + res.substring(ep + 1);
				start = ep + str.length() - res.length();
				res = str;
			} else {
				String str = res.substring(0, sp) + val + res.substring(ep + 1);
				start = sp;
				res = str;
			}
		}
		Spanned spn = Html.fromHtml(res);

		// The content view is either the TextView itself or a container with a child tagged
		// "textview"; if neither is found, no text is set.
		View tv = getContentView();
		if (!(tv instanceof TextView))
			tv = tv.findViewWithTag("textview");
		if (tv instanceof TextView)
			((TextView)tv).setText(spn);
	}
}
