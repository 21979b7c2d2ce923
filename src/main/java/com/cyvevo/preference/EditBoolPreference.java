/*
 * Checkbox for a boolean reader property. Its key, title, default and value all come from the
 * native engine. init stops early when the property is missing, or when it is advanced and the
 * activity has advanced options off; key and title then stay unset. The default is read from the
 * JSON description's "dflt", and the checked state comes from the engine with that default as
 * fallback. The summary is formatted only once, in init.
 */
package com.cyvevo.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ReaderProperty;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditBoolPreference extends CheckBoxPreference implements ReaderPreference {
	ReaderProperty rprop;

	/**
	 * Stays false unless the description supplies "dflt".
	 */
	private boolean dfltValue;
	private String summary_format;

	public ReaderProperty getReaderProperty() {
		return rprop;
	}

	public EditBoolPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(ReaderContext.getJniWrapper().getProperty(getKey()));
	}

	public EditBoolPreference(Context context, ReaderProperty rp) {
		super(context, null);
		init(rp);
	}

	private void init(ReaderProperty rp) {
		rprop = rp;
		if (rprop == null)
			return;
		// Hidden advanced properties skip all setup, including setKey, so getKey keeps whatever
		// the attributes gave.
		if (rprop.isAdvanced() && !((OptionsActivity)getContext()).isAdvancedEnabled())
			return;
		setKey(rprop.name());
		setTitle(GlobalUtils.getTranslation(rprop.name()));
		readProperty();
		// The format gets two Boolean arguments, the checked state and the default, so "%1$b"
		// renders as "true" or "false".
		if ((summary_format = GlobalUtils.getTranslationRaw(getKey() + '!' + "summary")) != null) {
            setSummary(String.format(Locale.getDefault(), summary_format, isChecked(), dfltValue));
		}
	}

	private void readProperty() {
		JniWrapper jw = ReaderContext.getJniWrapper();
		String propName = getKey();
		try {
			String desc = jw.describeProperty(propName);
			JSONObject jso = null;
			if (desc != null && desc.length() > 0)
				jso = new JSONObject(desc);
			if (jso != null)
				dfltValue = jso.optBoolean("dflt");
		} catch (JSONException e) {
			Log.e("PBRD PROPS", e, "Error taking description for prop " + propName);
		}
		updateValue();
	}

	public void updateValue() {
		JniWrapper jw = ReaderContext.getJniWrapper();
		// dfltValue is passed as the fallback, so readProperty must load the default before this
		// runs.
		boolean newval = jw.getPropertyBool(getKey(), dfltValue);
		setChecked(newval);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When not restoring, the property's own default is used and the XML-supplied defaultValue
		// is ignored.
		setChecked(restoreValue ? getPersistedBoolean(dfltValue) : dfltValue);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return dfltValue;
	}

	@Override
	public void notifyChanged() {
		super.notifyChanged();
		if (rprop != null)
			((OptionsActivity) getContext()).updateEnabled(rprop.name());
	}
}
