/*
 * Builds a text preference for one reader property. The constructor reads the property's default
 * (the description's "dflt") and then its current value from the reader library. The overrides
 * keep that default in use whenever the framework sets or restores the value, and every text that
 * is set also becomes the summary.
 */
package com.cyvevo.preference;

import android.content.Context;
import android.content.res.TypedArray;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.ReaderProperty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reader-library property edited as text; the value is shown as the summary. The value is
 * stored through the options screen's preferences, which write the property.
 */
public class EditTextPreference extends android.preference.EditTextPreference implements ReaderPreference {
	ReaderProperty rprop;

	/**
	 * Stays "" when the description is null, empty, lacks "dflt" or fails to parse.
	 */
	private String dfltValue = "";

	public ReaderProperty getReaderProperty() {
		return rprop;
	}

	public EditTextPreference(Context context, ReaderProperty rp) {
		super(context, null);
		rprop = rp;
		if (rprop == null)
			return;
		// An advanced property while advanced options are off gets no key or title.
		if (rprop.isAdvanced() && !((OptionsActivity) getContext()).isAdvancedEnabled())
			return;
		setKey(rprop.name());
		setTitle(GlobalUtils.getTranslation(rprop.name()));
		setDialogTitle(getTitle());
		try {
			String desc = ReaderContext.getJniWrapper().describeProperty(getKey());
			if (desc != null && desc.length() > 0)
				dfltValue = new JSONObject(desc).optString("dflt", "");
		} catch (JSONException e) {
			Log.e("PBRD PROPS", e, "Error taking description for prop " + getKey());
		}
		updateValue();
	}

	public void updateValue() {
		String val = ReaderContext.getJniWrapper().getPropertyValue(getKey());
		// A null property value falls back to the description's default.
		setText(val != null ? val : dfltValue);
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		setSummary(text);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, uses the persisted string, or the default if none is stored. Otherwise
		// uses the default directly.
		setText(restoreValue ? getPersistedString(dfltValue) : dfltValue);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Ignores the resource attribute, so the default always comes from the description.
		return dfltValue;
	}

	@Override
	public void notifyChanged() {
		super.notifyChanged();
		// This check matches the constructor, which accepts a null property.
		if (rprop != null)
			((OptionsActivity) getContext()).updateEnabled(rprop.name());
	}
}
