/*
 * Builds a list preference for one reader property. The constructor asks the reader library for
 * the property's description, turns its "values" array into entry values and translated labels,
 * and then loads the current value. setValue keeps the summary on the chosen label, and each
 * change notification goes to the options activity with the property's name.
 */
package com.cyvevo.preference;

import android.content.Context;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.ReaderProperty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reader property with a fixed set of values (the "values" of its description); each value is
 * shown by its translation "<name>#<value>", and the chosen one is the summary.
 */
public class EditEnumPreference extends android.preference.ListPreference implements ReaderPreference {
	ReaderProperty rprop;

	public ReaderProperty getReaderProperty() {
		return rprop;
	}

	public EditEnumPreference(Context context, ReaderProperty rp) {
		super(context, null);
		rprop = rp;
		if (rprop == null)
			return;
		// Either early return leaves the preference with no key, title or entries.
		if (rprop.isAdvanced() && !((OptionsActivity) getContext()).isAdvancedEnabled())
			return;
		setKey(rprop.name());
		setTitle(GlobalUtils.getTranslation(rprop.name()));
		setDialogTitle(getTitle());
		CharSequence[] values = new CharSequence[0];
		CharSequence[] labels = new CharSequence[0];
		try {
			String desc = ReaderContext.getJniWrapper().describeProperty(getKey());
			// A null or empty description, or one without "values", leaves both arrays empty.
			JSONArray jvals = desc != null && desc.length() > 0 ? new JSONObject(desc).optJSONArray("values") : null;
			if (jvals != null) {
				values = new CharSequence[jvals.length()];
				labels = new CharSequence[jvals.length()];
				for (int i = 0; i < jvals.length(); i++) {
					values[i] = jvals.getString(i);
					// The label key joins the property name and the value: "font" and "serif" give
					// "font#serif".
					labels[i] = GlobalUtils.getTranslation(getKey() + "#" + values[i]);
				}
			}
		} catch (JSONException e) {
			Log.e("PBRD PROPS", e, "Error taking description for prop " + getKey());
		}
		setEntryValues(values);
		setEntries(labels);
		// Must come after the entries are set, because setValue looks the label up in them.
		updateValue();
	}

	public void updateValue() {
		setValue(ReaderContext.getJniWrapper().getPropertyValue(getKey()));
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		// getEntry gives the label at the value's position among the entry values. A value not
		// among them gives a null summary.
		setSummary(getEntry());
	}

	@Override
	public void notifyChanged() {
		super.notifyChanged();
		// rprop is null when the preference was built without a property.
		if (rprop != null)
			((OptionsActivity) getContext()).updateEnabled(rprop.name());
	}
}
