/*
 * Lets the user pick an app activity for a reader property and shows the chosen target in the
 * summary. The constructor looks the property up through the JNI wrapper, reads its default from
 * the JSON description, chooses an HTML or plain summary format from the translations, then loads
 * the current value and renders the summary. The value lives in pValue as a string. The dialog
 * lists a custom search action plus whatever the adapter adds for send and search intents. A click
 * stores the pick and closes the dialog as if the positive button were pressed, and onDialogClosed
 * then persists the value and refreshes the summary.
 */
package com.cyvevo.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.Html;
import android.util.AttributeSet;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ReaderProperty;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

public class ChooseAppPreference extends DialogPreference implements ReaderPreference  {
	ReaderProperty rprop;

	private String dfltValue;
	/**
	 * The current value. A click in the dialog writes a flattened component name, but
	 * formatSummary also accepts an intent URI string.
	 */
	private String pValue;
	/**
	 * Set from the translations. While it is null, setSummary is never called, so any summary from
	 * XML stays.
	 */
	private String summary_format;
	private boolean summary_is_html;

	public ReaderProperty getReaderProperty() {
		return rprop;
	}

	/**
	 * Returns "" when there is no format, no stored value, or the value parses neither as a
	 * flattened component name nor as an intent URI. The format gets two arguments: the target's
	 * label and the default value, both HTML-escaped in HTML mode.
	 */
	private CharSequence formatSummary() {
		if (summary_format == null || pValue == null || pValue.length() == 0)
			return "";
		Intent pValUnparsed = null;
		try {
			// Tries the component form first, such as "pkg/.Cls". A string without a slash gives
			// null and is parsed as an intent URI instead. A parse failure is swallowed, leaving
			// null, and the summary becomes "".
			ComponentName cn = ComponentName.unflattenFromString(pValue);
			if (cn != null)
				pValUnparsed = new Intent().setComponent(cn);
			else
				pValUnparsed = Intent.parseUri(pValue, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {}
		if (pValUnparsed == null)
			return "";
		PackageManager pm = getContext().getPackageManager();

		// Only the first resolved activity is used. Its label falls back to the activity class
		// name when the label is null.
		List<ResolveInfo> listItems = pm.queryIntentActivities(pValUnparsed, 0);
		CharSequence act_txt = "";
		if (listItems.size() > 0) {
			ResolveInfo res = listItems.get(0);

			act_txt = res.loadLabel(pm);
			if (act_txt == null) {
				ActivityInfo info = res.activityInfo;
				if (info != null) {
					act_txt = info.name;
				}
			}
		} else {
			// Nothing resolves here. The message names the action, but for component values it is
			// overwritten to name the missing package.
			act_txt = "action '"+pValUnparsed.getAction() + "' is not available";
			if (pValUnparsed.getComponent() != null) {
				act_txt = "Application '"+pValUnparsed.getComponent().getPackageName()+"' is not installed";
			}
		}
		// In HTML mode both arguments are escaped, so a label containing markup characters cannot
		// alter the formatted HTML.
		if (summary_is_html)
        	return Html.fromHtml(String.format(Locale.getDefault(), summary_format, GlobalUtils.escapeHtml(act_txt), GlobalUtils.escapeHtml(dfltValue)));
        else
        	return String.format(Locale.getDefault(), summary_format, act_txt, dfltValue);
	}

	/**
	 * Does not refresh the summary, so callers that need it redrawn must follow with
	 * updateInfoView. A null or empty engine value falls back to dfltValue.
	 */
	public void updateValue() {
		JniWrapper jw = ReaderContext.getJniWrapper();
		String val = jw.getPropertyValue(getKey());
		if (val == null || val.length() == 0)
			pValue = dfltValue;
		else
			pValue = val;
	}

	private void updateInfoView() {
		if (summary_format != null)
			setSummary(formatSummary());
	}

	/**
	 * Matches both package and class name. It returns -1 for null, for a value that is not a
	 * component name such as an intent URI, or for no match, and -1 leaves no row checked in the
	 * list.
	 */
	private int findIndexOfValue(String intent, PickAppsAdapter adapter) {
		if (intent == null)
			return -1;
		ComponentName value = ComponentName.unflattenFromString(intent);
		if (value == null)
			return -1;
		for (int i=0; i < adapter.getCount(); ++i) {
			if (adapter.getItem(i).packageName.equals(value.getPackageName()) &&
				adapter.getItem(i).className.equals(value.getClassName())) {
				return i;
			}
		}
		return -1;
	}

	protected ChooseAppPreference() {
		// Passes a null context, so no property lookup or summary setup happens.
		super(null);
	}

	public ChooseAppPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For an unknown key the constructor stops here, leaving the default, format and value
		// null.
		rprop = ReaderContext.getJniWrapper().getProperty(getKey());
		if (rprop == null)
			return;
		try {
			String desc = ReaderContext.getJniWrapper().describeProperty(getKey());
			if (desc != null && desc.length() > 0)
				dfltValue = new JSONObject(desc).optString("dflt", "");
		} catch (JSONException e) {
			Log.e("PBRD PROPS", e, "Error taking description for prop " + getKey());
		}
		// The "!summary-html" translation takes precedence; only when it is missing is the plain
		// "!summary" used.
		summary_format = GlobalUtils.getTranslationRaw(getKey() + "!summary-html");
		if (summary_format != null)
			summary_is_html = true;
		else
			summary_format = GlobalUtils.getTranslationRaw(getKey() + "!summary");
		updateValue();
		updateInfoView();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// The context must be an Activity or this cast throws.
		final PickAppsAdapter adapter = new PickAppsAdapter((Activity) getContext());

		Intent intent = new Intent("goldendict.intent.action.SEARCH");
		adapter.appendItem(intent, null);

		intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		adapter.pickItems(intent);

		intent = new Intent(Intent.ACTION_SEARCH);
		adapter.pickItems(intent);

		builder.setSingleChoiceItems(adapter, findIndexOfValue(pValue, adapter), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// An index outside the list counts as cancel. Otherwise pValue is set before the
				// positive click is recorded, so the dismiss that follows reaches
				// onDialogClosed(true) with the new value.
				if (which < 0 || which >= adapter.getCount()) {
					ChooseAppPreference.this.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				} else {
					PickAppsAdapter.Item it = adapter.getItem(which);
					ComponentName val = new ComponentName(it.packageName, it.className);
					pValue = val.flattenToString();
					ChooseAppPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
				dialog.dismiss();
			}
		});
		// No positive button is shown, because tapping a row already confirms.
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// On cancel nothing is persisted and pValue keeps its previous value.
		if (!positiveResult)
			return;
		if (pValue != null)
			persistString(pValue);
		else
			persistString(null);
		updateInfoView();
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue)
			pValue = getPersistedString(dfltValue);
		else
			pValue = dfltValue;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return dfltValue;
	}

	@Override
	public void notifyChanged() {
		super.notifyChanged();
		// The context must be an OptionsActivity, which re-evaluates enabled states for this
		// property name.
		if (rprop != null)
			((OptionsActivity) getContext()).updateEnabled(rprop.name());
	}
}
