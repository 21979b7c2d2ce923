/*
 * Lets the user pick a text encoding from a single-choice list of Java charsets or type a charset
 * name. readProperty loads the current and default values from the native store, then builds the
 * parallel values and texts arrays. These hold a short curated list normally, or every registered
 * charset with its aliases when advanced options are on or the current value matches no curated
 * entry. Choosing an item, or confirming a valid typed name, saves the value through persistString
 * and refreshes the summary.
 */
package com.cyvevo.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ReaderProperty;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class EditEncodingPreference extends DialogPreference implements ReaderPreference
{
	ReaderProperty rprop;
	
    /**
     * Curated choices offered when advanced options are off; names the platform cannot load are
     * logged and skipped when the list is built.
     */
    private static final String [] defaultEncodings = new String [] {
    	"US-ASCII",
    	"UTF-8",
    	"UTF-16",
    	"ISO-8859-1",
    	"ISO-8859-2",
    	"ISO-8859-3",
    	"ISO-8859-4",
    	"ISO-8859-5",
    	"ISO-8859-6",
    	"ISO-8859-7",
    	"ISO-8859-8",
    	"ISO-8859-9",
    	"ISO-8859-10",
    	"ISO-8859-11",
    	"ISO-8859-13",
    	"ISO-8859-14",
    	"ISO-8859-15",
    	"Windows-31J",
    	"Windows-874",
    	"Windows-949",
    	"Windows-1250",
    	"Windows-1251",
    	"Windows-1252",
    	"Windows-1253",
    	"Windows-1254",
    	"Windows-1255",
    	"Windows-1256",
    	"Windows-1257",
    	"Windows-1258",
    	"KOI8-R",
    	"KOI8-U",
    	"IBM850"
    };
	
    private String [] values; // charset names
    private CharSequence [] texts; // display texts for the charsets
    
    /**
     * Current charset name; list entries match it by exact, case-sensitive equality.
     */
    private String pValue = "";
	private String summary_format;
    private boolean summary_is_html;
    private String dfltValue = "";
    
	public EditEncodingPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(ReaderContext.getJniWrapper().getProperty(getKey()));
	}
	
	public EditEncodingPreference(Context context, ReaderProperty prop)
	{
		super(context, null);
		init(prop);
	}
	
	@Override
	public ReaderProperty getReaderProperty() { return rprop; }
	
	/**
	 * Does nothing without a property, or for an advanced property while advanced options are off;
	 * the context must be an OptionsActivity. The summary is set only here and after a saved
	 * change.
	 */
	private void init(ReaderProperty property) {
    	rprop = property;
    	if (rprop == null) return;
    	if (!rprop.isAdvanced() || ((OptionsActivity) getContext()).isAdvancedEnabled())
    	{
		    setPositiveButtonText(android.R.string.ok);
		    setNegativeButtonText(android.R.string.cancel);
		    setKey(rprop.name());
		    setTitle(GlobalUtils.getTranslation(rprop.name()));
		    setDialogTitle(GlobalUtils.getTranslation(rprop.name()));
			
	    	readProperty();

    		String target = GlobalUtils.getTranslationRaw(getKey() + "!summary-html");
    	    if (target != null) {
            	summary_is_html = true;
            	summary_format = target;
            } else {
            	summary_format = GlobalUtils.getTranslationRaw(getKey() + "!summary");
            }
            
            if (summary_format != null)
            	setSummary(formatSummary());

	    }
	}
	
	
	/**
	 * Linear lookup of the display text for a charset name; an unknown name is shown as it is.
	 */
	private CharSequence getEnumTransl(String value) {
        for (int i=0; i<values.length; i++)
        {
            if (values[i].equals(value))
                return texts[i];
        }
        return value;
	}
	
    /**
     * In HTML mode the display texts are escaped before entering the pattern. The first argument
     * is the current value and the second the default.
     */
    private CharSequence formatSummary() {
    	if (summary_format == null) return "";
        if (summary_is_html) {
        	return Html.fromHtml(String.format(Locale.getDefault(), summary_format, GlobalUtils.escapeHtml(getEnumTransl(pValue)), GlobalUtils.escapeHtml(getEnumTransl(dfltValue))));
        } else {
        	return String.format(Locale.getDefault(), summary_format, getEnumTransl(pValue), getEnumTransl(dfltValue));
        }
    }

	/**
	 * The default comes from "lib.default-encoding", and updateValue runs first so pValue is set.
	 * In curated mode the value is rewritten to a canonical charset name, first by a
	 * case-insensitive name match such as "utf-8" to "UTF-8", then by alias. The alias break
	 * leaves only the inner loop, so later charsets are still checked.
	 */
	private void readProperty() {
    	JniWrapper jni = ReaderContext.getJniWrapper();
    	dfltValue = jni.getPropertyValue("lib.default-encoding");
		updateValue();

		boolean adv = ((OptionsActivity) getContext()).isAdvancedEnabled();

        if (!adv && (pValue.length() > 0)) {
        	boolean found = false;
	    	for (String s: defaultEncodings) {
		    	try {
			    	if (pValue.equalsIgnoreCase(s)) {
		        		pValue = Charset.forName(s).name();
		        		found = true;
		        		break;
			    	}
				} catch (Exception e) {
					Log.e("PBRD PROPS", e, "Encoding %s", s);
				}
	    	}
	    	if (!found) {
	        	for (String s: defaultEncodings) {
			    	try {
			    		Charset cs = Charset.forName(s);
			        	for (String alias: cs.aliases()) {
				        	if (pValue.equalsIgnoreCase(alias)) {
				        		pValue = cs.name();
				        		found = true;
				        		break;
				        	}
			        	}
	    			} catch (Exception e) {
	    				Log.e("PBRD PROPS", e, "Encoding %s", s);
	    			}
		    	}
	    	}
	    	
	    	// an unknown encoding is only selectable from the full list
	    	if (!found) 
	    		adv = true;
		}
        	
		
		// These locals shadow the fields and are copied into them at the end, so a failure
		// part-way still leaves arrays of the entries added so far. Charsets that fail to load or
		// are not IANA-registered are skipped, which keeps values and texts the same length.
		ArrayList<String> values = new ArrayList<String>();
        ArrayList<CharSequence> texts = new ArrayList<CharSequence>();

        try {
    		Iterable<String> names;
    		if (adv) {
    			ArrayList<String> availableCharsetNames = new ArrayList<String>(Charset.availableCharsets().keySet());
    			names = availableCharsetNames;
    		} else {
    			names = Arrays.asList(defaultEncodings);
    		}
    		for (String s: names)
    		{
    	    	Charset cs;
    	    	try {
    	    		cs = Charset.forName(s);
    	    		if (!cs.isRegistered())
    	    			continue;
    	    	} catch (Exception e) {
    	    		Log.w("PBRD PROPS", "Unsupported charset: %s", s);
    	    		continue;
    	    	}
    			values.add(cs.name());
    			if (adv)
    				texts.add(Html.fromHtml(String.format("<b>%s</b> %s", 
    					cs.displayName(Locale.getDefault()), cs.aliases().toString())));
    			else
    				texts.add(cs.displayName(Locale.getDefault()));
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        this.values = values.toArray(new String[values.size()]);
    	this.texts = texts.toArray(new CharSequence[texts.size()]);
	}

    /**
     * Falls back to the default for a missing or empty stored value; the summary is not refreshed
     * here.
     */
    @Override
    public void updateValue() {
    	JniWrapper api = ReaderContext.getJniWrapper();
        String value = api.getPropertyValue(getKey());
        if (value != null && value.length() != 0)
            pValue = value;
        else
            pValue = dfltValue;
    }

    private void updateInfoView() {
        if (summary_format != null) {
        	setSummary(formatSummary());
        }
    }

    /**
     * Returns -1 when nothing matches or the list is not built, which leaves no item checked in
     * the dialog.
     */
    private int findIndexOfValue(String value)
	{
	    if (value != null && values != null) {
	    	for (int i=values.length-1; i>=0; --i)
	    	{
	    		if (values[i].equals(value))
	    			return i;
	    	}
	    }
	    return -1;
	}

	/**
	 * Picking an item records it and reports BUTTON_POSITIVE to DialogPreference.onClick before
	 * dismissing, so onDialogClosed receives true and saves without an OK press. An index outside
	 * the list reports a negative result instead.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
	    super.onPrepareDialogBuilder(builder);
	    if (values == null || texts == null)
	        throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");

	    int idx = findIndexOfValue(pValue);
	    builder.setSingleChoiceItems(texts, idx,
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                if (which >= 0 && which < values.length) {
		                pValue = values[which];
			            EditEncodingPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	                } else {
	        	    	EditEncodingPreference.this.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	                }
	                dialog.dismiss();
	            }
	        });
	    
	    // Adds a free-text field preset with the current value. On Done the name is tried with
	    // Charset.forName: an unknown name is logged and the dialog stays open. A known name is
	    // stored exactly as typed, not canonicalised, and saved like a list pick. Returning false
	    // leaves the action unconsumed.
	    LayoutInflater inflater = ((OptionsActivity) getContext()).getLayoutInflater();
	    View other = inflater.inflate(R.layout.pref_edit_list_other, null);
	   	View edt = other.findViewById(R.id.tv_editText);
	   	if (edt instanceof TextView) {
	   		TextView tv_edt = (TextView) edt;
	   		tv_edt.setText(pValue);
	   		tv_edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
	   		tv_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
                    // The typed name is checked to be a valid charset and then saved as pValue.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
	            		String s = v.getText().toString();
	            		Charset cs = null;
            	    	try {
            	    		cs = Charset.forName(s);
            	    	} catch (Exception ex) {
            	    		Log.e("PBRD PROPS", ex, "Bad encoding name: %s", s);
            	    	}
	            		if (cs != null) {
	            			pValue = s;
	            			Dialog dialog = EditEncodingPreference.this.getDialog();
				            onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	            			dialog.dismiss();
	            		}
                    }
                    return false;
				}
			});
	   	}
	    builder.setView(other);
	}

    /**
     * Cancel leaves the stored value untouched; a positive result persists the current name and
     * updates the summary.
     */
    @Override
	protected void onDialogClosed(boolean positiveResult)
	{
        if (!positiveResult) {
    		return;
        }
        if (pValue != null)
            persistString(pValue);
        else
            persistString(null);
        updateInfoView();
	}

	/**
	 * Runs when the preference is attached, after init, so a persisted value replaces the one read
	 * from the native store; without restore the default is used.
	 */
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
	
	/**
	 * Passes the property name to OptionsActivity.updateEnabled after each change notification.
	 */
	@Override
	public void notifyChanged() {
		super.notifyChanged();
		if (rprop != null)
			((OptionsActivity) getContext()).updateEnabled(rprop.name());
	}
}
