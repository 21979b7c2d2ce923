/*
 * Builds a menu whose entries are child widgets described by the config "items" list. onCreate
 * sizes the item array and one RECT layout mode from the item count. onViewCreated creates each
 * child through the dialog manager and appends its content view to the inflated layout. update and
 * setEditMode then forward to each child that was built.
 */
package com.cyvevo.bookviewer.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvevo.bookviewer.R;
import com.cyvevo.widget.CellLayout;

import java.util.List;

public class MenuWidget extends BaseWidget {
	
	private CellLayout.Info MENU_MODES[];
	private ReaderWidget items[];
	
	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		List<? extends BaseConfig> widgets = getConfig().getList("items");
		int count = widgets.size();
		items = new ReaderWidget[count];
		// count*2 goes in as both the second and fourth arguments, so 3 items give 6.
		CellLayout.Info cli = new CellLayout.Info(CellLayout.Mode.RECT, 6, count*2, 12, count*2, false, 0);
		MENU_MODES = new CellLayout.Info[]{cli};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved) {
		View view = inflater.inflate(R.layout.menu_widget, container, false);

		BaseConfig cfg = getConfig();
		// A divider is set only on a LinearLayout and on Honeycomb or newer; the "divider" config
		// names the drawable, with "drawableMenuDivider" as default.
		if (view instanceof LinearLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			((LinearLayout)view).setDividerDrawable(
					getDlgMgr().makeDrawable(cfg.getString("divider", "drawableMenuDivider"), null)); 

		setBackground(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle saved) {
		BaseConfig config = getConfig();
		try {
			List<? extends BaseConfig> widgets = config.getList("items");
			for (int i=0; i<items.length; i++) {
				BaseConfig wcfg = widgets.get(i);
				items[i] = getDlgMgr().makeWidget(this, wcfg);
			}
			int count = widgets.size();
			CellLayout.Info cli = new CellLayout.Info(CellLayout.Mode.RECT, 6, count*2, 12, count*2, false, 0);
			MENU_MODES = new CellLayout.Info[]{cli};
		} catch (Exception e) {
			e.printStackTrace();
			MENU_MODES = new CellLayout.Info[0];
		}

		// Runs after the catch, so a slot that was never built is skipped here.
		for (int i=0; i<items.length; i++)
			if (items[i] != null)
				((ViewGroup)view).addView(items[i].getContentView());
	}

	@Override
	public void update() {
		super.update();
		for (ReaderWidget widget : items)
			if (widget != null)
				widget.update();
	}

	@Override
	public CellLayout.Info[] getModes() {
		return MENU_MODES;
	}

	@Override
	public void setEditMode(boolean on) {
		for (ReaderWidget widget : items)
			if (widget != null)
				widget.setEditMode(on);
	}
}
