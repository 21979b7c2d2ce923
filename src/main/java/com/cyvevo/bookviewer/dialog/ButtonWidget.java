/*
 * Icon button widget that inflates an IconButton, sends its clicks to the inherited applay, and
 * offers a single icon cell mode.
 */
package com.cyvevo.bookviewer.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvevo.bookviewer.R;
import com.cyvevo.widget.CellLayout;
import com.cyvevo.widget.IconButton;

public class ButtonWidget extends ActionWidget {
	private static final CellLayout.Info[] BUTTON_MODES = {
		new CellLayout.Info(CellLayout.Mode.ICON, 2, 2, 2, 2, false, 0),
	};
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.button_widget_normal, container, false);
		setBackground(view);
		setDescription(view, getConfig());
		IconButton btn = (IconButton) view;
		btn.setOnClickListener(this);
		Drawable icon = getDlgMgr().getIcon(getConfig());
		// A bitmap with centered gravity forces a centered scale type. Otherwise, if the button
		// already centers its image, a mutated copy of the bitmap gets centered gravity, so state
		// shared with other users of the icon is not changed.
		if(icon instanceof BitmapDrawable) {
			BitmapDrawable dr = (BitmapDrawable) icon;
			if(dr.getGravity() == Gravity.CENTER)
				btn.setScaleType(ImageView.ScaleType.CENTER);
			else if(btn.getScaleType() == ImageView.ScaleType.CENTER)
					((BitmapDrawable)dr.mutate()).setGravity(Gravity.CENTER);
		}
		btn.setImageDrawable(icon);
		return view;
	}
	
	@Override
	public CellLayout.Info[] getModes() {
		return BUTTON_MODES;
	}
	
	
	/**
	 * Replaces the icon with a drawable built from a named style attribute and this config's
	 * icon-flags, which may be null.
	 */
	protected void setImageByStyleAttr(String name) {
		((IconButton)getContentView()).setImageDrawable(getDlgMgr().makeDrawable(name, getConfig().getStringArray("icon-flags")));
	}
}
