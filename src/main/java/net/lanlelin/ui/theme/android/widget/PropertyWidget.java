/*
 * Builds a one-row property editor: a name label followed by a value control picked from the
 * property's type, which is a CheckBox for Bool, a Spinner for Enum and a TextView otherwise.
 * onCreateView resolves the property named by the "property" config key through the dialog manager
 * and builds the views. update resolves the property again, sets the label to the translated key
 * and pushes the provider's current value into the control. update casts tv_value to the control
 * that matches the property type, so it relies on onCreateView having built the views for that
 * same type.
 */
package net.lanlelin.ui.theme.android.widget;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.lanlelin.ui.theme.android.IDialogManager;
import net.lanlelin.ui.theme.android.ProxyResources;
import net.lanlelin.ui.theme.android.Utils;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;
import net.lanlelin.ui.theme.model.LayoutMode;
import net.lanlelin.ui.theme.model.PropertyType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyWidget extends AndroidWidget {
	TextView tv_name;
	View tv_value;
	/**
	 * Immutable one-element list shared by all instances and returned by getLayoutModes, so this
	 * widget only offers horizontal layout.
	 */
	private static final List<net.lanlelin.ui.theme.model.LayoutMode>//
	PROPERTY_LOUT_MODES = Collections
			.unmodifiableList(Arrays
					.asList(new net.lanlelin.ui.theme.model.LayoutMode[] { net.lanlelin.ui.theme.model.LayoutMode.HORZ }));

	/**
	 * Spinner item that keeps the raw value for matching and the display text for showing;
	 * ArrayAdapter draws items through toString, which is why toString returns text.
	 */
	final class EnumValue {
		final String value;
		final String text;

		public String toString() {
			return text;
		}

		EnumValue(String property, String value, IDialogManager dlgMgr) {
			this.value = value;
			// Builds the translation key as property, a dot, then value; for example property
			// "mode" with value "fast" looks up "mode.fast".
			property += '.';
			property += value;
			String text = dlgMgr.getTranslation(property);
			// an untranslated key comes back as the same instance
			if (text == property)
				this.text = value;
			else
				this.text = text;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getString falls back to "" here, so a missing key is looked up as an empty name rather
		// than skipped; the name is interned before resolution.
		String propName = getConfig().getString("property", "");
		IPropertyInfo p = null;
		if (null != propName) {
			p = getDlgMgr().resolveAppsProperty(propName.intern(), this);
		}
		// pt stays null when the property cannot be resolved, which sends it to the plain TextView
		// branch below.
		PropertyType pt = p == null ? null : p.getType();
		LinearLayout ll = new LinearLayout(inflater.getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		tv_name = new TextView(inflater.getContext());
		tv_name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// A freshly created LinearLayout has no layout params yet, so the first branch runs; the
		// label is 6 cells wide and 1 high, for example 240 by 40 with a cell size of 40.
		if (null == ll.getLayoutParams()) {
			ll.addView(tv_name, new ViewGroup.LayoutParams(6 * getDlgMgr().getCellSize(), getDlgMgr().getCellSize()));
		} else if (ll.getLayoutParams() instanceof AbsListView.LayoutParams) {
			ll.addView(tv_name,
					new ViewGroup.LayoutParams(6 * getDlgMgr().getCellSize(), getDlgMgr().getCellSize()));
		}
		// Each value control is 4 cells wide, so label plus value span 10 cells.
		if (pt == PropertyType.Bool) {
			CheckBox cb_value = new CheckBox(inflater.getContext());
			this.tv_value = cb_value;
			cb_value.setGravity(Gravity.CENTER);
			if (null == ll.getLayoutParams()) {
				ll.addView(this.tv_value,
						new ViewGroup.LayoutParams(4 * getDlgMgr().getCellSize(), getDlgMgr().getCellSize()));
			} else if (ll.getLayoutParams() instanceof AbsListView.LayoutParams) {
				ll.addView(this.tv_value,
						new ViewGroup.LayoutParams(4 * getDlgMgr().getCellSize(), getDlgMgr().getCellSize()));
			}
		} else if (pt == PropertyType.Enum) {
			// The spinner is left empty here; update fills its adapter on its first run.
			Spinner sp_value = new Spinner(inflater.getContext());
			this.tv_value = sp_value;
			sp_value.setGravity(Gravity.FILL);
			if (null == ll.getLayoutParams()) {
				ll.addView(this.tv_value,
						new ViewGroup.LayoutParams(4 * getDlgMgr().getCellSize(), getDlgMgr().getCellSize()));
			} else if (ll.getLayoutParams() instanceof AbsListView.LayoutParams) {
				ll.addView(this.tv_value,
						new ViewGroup.LayoutParams(4 * getDlgMgr().getCellSize(), getDlgMgr().getCellSize()));
			}
		} else {
			TextView txt_value = new TextView(inflater.getContext());
			this.tv_value = txt_value;
			txt_value.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if (null == ll.getLayoutParams()) {
				ll.addView(this.tv_value,
						new ViewGroup.LayoutParams(4 * getDlgMgr().getCellSize(), getDlgMgr().getCellSize()));
			} else if (ll.getLayoutParams() instanceof AbsListView.LayoutParams) {
				ll.addView(this.tv_value,
						new ViewGroup.LayoutParams(4 * getDlgMgr().getCellSize(), getDlgMgr().getCellSize()));
			}
		}
		// Background comes from this widget's config.
		Utils.setBackground(ll, this, getConfig());
		final Resources RES = inflater.getContext().getResources();
		// Styling happens only under ProxyResources; CheckBox is a TextView subclass and gets the
		// value style too, while Spinner does not.
		if (RES instanceof ProxyResources) {
			ProxyResources pres = (ProxyResources) RES;
			pres.styleTextView("textviewPropertyName", null, tv_name);
			if (tv_value instanceof TextView) {
				pres.styleTextView("textviewPropertyValue", null, (TextView) tv_value);
			}
		}
		return ll;
	}

	@Override
	public List<LayoutMode> getLayoutModes() {
		return PROPERTY_LOUT_MODES;
	}

	@Override
	public void update() {
		super.update();
		String propName = getConfig().getString("property", "");
		IPropertyInfo p = null;
		if (null != propName) {
			p = getDlgMgr().resolveAppsProperty(propName.intern(), this);
		}
		// An unresolved property shows "unknown property" and leaves the value control untouched.
		if (p == null) {
			if (null != tv_name) {
				tv_name.setText("unknown property");
				return;
			}
		} else {
			if (null != tv_name) {
				tv_name.setText(getDlgMgr().getTranslation(p.getKey()));

			}
			// Without a provider the label is set but no value is shown.
			IPropertyProvider provider = p.getProvider();
			if (provider == null)
				return;
			String value = provider.getAppsPropertyValue(p.getKey());
			PropertyType pt = p.getType();
			if (pt == PropertyType.Bool) {
				CheckBox cb = (CheckBox) tv_value;
				// parseBoolean is true only for "true" in any case; null or any other text leaves
				// the box unchecked.
				cb.setChecked(Boolean.parseBoolean(value));
			} else if (pt == PropertyType.Enum) {
				Spinner spinner = (Spinner) tv_value;
				// The adapter and selection are set only once, so later updates do not move the
				// spinner to a changed value.
				if (spinner.getAdapter() == null) {
					List<EnumValue> values = new ArrayList<>();
					int selected = -1;
					try {
						// The description must be a JSON object with a "values" array; for example
						// {"values":["a","b"]} with value "b" selects index 1.
						final JSONObject describeObject = new JSONObject(provider.describeAppsProperty(p.getKey()));
						final JSONArray enumeration = describeObject.getJSONArray("values");
						for (int i = 0; i < enumeration.length(); ++i) {
							String item = enumeration.getString(i);
							// If the value is listed twice the later index wins; if it is absent,
							// selected stays -1.
							if (item.equals(value)) {
								selected = i;
							}
							values.add(new EnumValue(p.getKey(), item, getDlgMgr()));
						}
					} catch (JSONException ex) {
						// On a parse error the items read so far are kept and the adapter is still
						// installed.
						ex.printStackTrace();
					}
					spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, values));
					spinner.setSelection(selected);
				}

			} else if (tv_value instanceof TextView) {
				((TextView) tv_value).setText(value);
			}
			return;
		}
	}

}
