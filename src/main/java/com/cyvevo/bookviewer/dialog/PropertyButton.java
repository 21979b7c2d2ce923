/*
 * Mirrors a reader property, read through the JNI wrapper, on a button's icon and activated state.
 * onCreate reads the property name, target value, default and icons from config, and asks the
 * wrapper whether the property is boolean or enum. For an enum with two or more icons it also
 * loads the value names from the property's JSON description. applay and update then refresh icon
 * and highlight from the current value.
 */
package com.cyvevo.bookviewer.dialog;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.ReaderProperty;
import com.cyvevo.widget.IconButton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Button that obeys to (compares with) ReaderProperty.
 */
public class PropertyButton extends ButtonWidget {

	private String prop, icon, pval, dval, current_icon = "";
	private String[] icons;
	private boolean is_bool, is_enum;
	private ArrayList<String> names;

	@Override
	public void onCreate(Bundle saved) {
		super.onCreate(saved);
		BaseConfig cfg = getConfig();
		prop = cfg.getString("property-name", "none");
		pval = cfg.getString("property-value", null);
		dval = cfg.getString("default-value", null);
		icon = cfg.getString("icon", "").intern();
		icons = cfg.getStringArray("icons");
		ReaderProperty rp = ReaderContext.getJniWrapper().getProperty(prop);
		is_bool = rp != null && rp.isBoolean();
		is_enum = rp != null && rp.isEnum();
		if (icons != null && icons.length >= 2 && is_enum) {
			names = new ArrayList<String>();
			try {
				JSONObject descr = new JSONObject();
				String dstr = ReaderContext.getJniWrapper().describeProperty(prop);
				if (dstr != null && dstr.length() > 0)
					descr = new JSONObject(dstr);
				// A missing or empty description leaves descr empty.
				if (dval == null)
					dval = descr.optString("dflt", "").intern();
				// A description without "values" throws here; the error is logged, names may stay
				// empty, and update then shows the single "icon".
				JSONArray vals = descr.getJSONArray("values");
				for (int i = 0; i < vals.length(); i++)
					names.add(vals.getString(i).intern());
			} catch (JSONException e) {
				Log.e("PropertyButton", e, "Error taking description for prop %s", prop);
			}
		}
	}
	
	/** Refreshes the button state after the property has been applied.
	 */
	@Override
	protected void applay() {
		super.applay();
		if (getReaderActivity() == null || getContentView() == null)
			return;
		update();
	}
	
	@Override
	public void update() {
		super.update();
		if (getContentView().getVisibility() != View.GONE) {
			// For a boolean, icons[0] stands for false and icons[1] for true. With a target value,
			// the button is active when Boolean.valueOf(pval) matches, so any pval other than
			// "true" (ignoring case) targets false.
			if (is_bool && icons != null && icons.length >= 2) {
				boolean value = ReaderContext.getJniWrapper().getPropertyBool(prop, false);
				String icon = icons[value ? 1 : 0];
				if (current_icon != icon) {
					current_icon = icon;
					setImageByStyleAttr(icon);
				}
				if (pval == null)
					activate(value);
				else
					activate(Boolean.valueOf(pval).booleanValue() == value);
			} else if (is_enum && icons != null && icons.length >= 2) {
				String value = ReaderContext.getJniWrapper().getPropertyValue(prop);
				// The icon index follows the value's place in the description: with values off,
				// auto, on and value "auto", idx is 1 and icons[1] is shown. An unlisted value
				// uses the "icon" config.
				int idx = names.indexOf(value);
				String s = idx >= 0 && icons.length > idx ? icons[idx] : icon;
				if (current_icon != s) {
					current_icon = s;
					setImageByStyleAttr(s);
				}
				activate(value.equals(pval));
			} else if (is_bool && pval == null) {
				boolean value = ReaderContext.getJniWrapper().getPropertyBool(prop, false);
				activate(value);
			} else if (dval != null && pval == null) {
				String value = ReaderContext.getJniWrapper().getPropertyValue(prop);
				activate(!value.equals(dval));
			} else {
				String value = ReaderContext.getJniWrapper().getPropertyValue(prop);
				activate(value.equals(pval));
			}
		}
	}

	@SuppressLint("NewApi")
	private void activate(boolean active) {
		View view = getContentView();
		if (view != null) {
			if (view instanceof IconButton)
				((IconButton)view).setViewActivated(active);
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				view.setActivated(active);
		}
	}
}
