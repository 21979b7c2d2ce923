/*
 * Edits the reader's text, link and background colors together in one dialog, whichever of the
 * color keys the preference is bound to. Each color is a six-slot array of red, green, blue, hue,
 * saturation and value, kept in step by setRGB, updateHSV and updateRGB, and pColor marks the
 * array being edited. updateValue loads the colors from the native property store. Seek bars, a
 * hex field and a cycling button change them, and OK writes all three to shared preferences and
 * asks sibling color preferences to reload.
 */
package com.cyvevo.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.books.Log;
import com.cyvevo.bookviewer.OptionsActivity;
import com.cyvevo.bookviewer.R;
import com.cyvevo.bookviewer.ReaderContext;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.bookviewer.lib.ReaderProperty;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditColorPreference extends DialogPreference implements ReaderPreference
{
	ReaderProperty rprop;

    // each array holds R, G, B, H, S, V components
    private 	int pTextColor [] = new int [6];
    private 	int pLinkColor [] = new int [6];
    private 	int pBackgroundColor [] = new int [6];
	// points to the array currently being edited
	private 	int pColor [] = null;
	/**
	 * Pattern from the translations that takes this key's hex color as its first argument and
	 * dfltValue as its second; null disables the summary and the dialog message.
	 */
	private String summary_format;
    private boolean summary_is_html;
	private String dfltValue = "";

	public EditColorPreference(Context contx, AttributeSet attrs)
	{
		super(contx, attrs);
		init(ReaderContext.getJniWrapper().getProperty(getKey()));
	}

	public EditColorPreference(Context contx, ReaderProperty prop)
	{
		super(contx, null);
        init(prop);
	}

	@Override
	public ReaderProperty getReaderProperty() { return rprop; }
	
    /**
     * The font key selects the text color, the link key the link color, and any other key the
     * background. It reads getKey, so init must call it after setKey.
     */
    private int [] initialColorPtr() {
    	if ("prf.css.color_font".equals(getKey()))
    		return pTextColor;
    	else if ("prf.css.color_link".equals(getKey()))
    		return pLinkColor;
    	else
    		return pBackgroundColor;
    }
    
    /**
     * Returns early, leaving the dialog unconfigured, when there is no property or when it is
     * advanced while advanced options are off; the context must be an OptionsActivity.
     */
    private void init(ReaderProperty prop) {
    	rprop = prop;
    	if (rprop == null)
    		return;
		if (rprop.isAdvanced() && !((OptionsActivity) getContext()).isAdvancedEnabled())
			return;

    	setDialogLayoutResource(R.layout.color_editor_layout);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		setKey(rprop.name());
		setTitle(GlobalUtils.getTranslation(rprop.name()));
		setDialogTitle(GlobalUtils.getTranslation(rprop.name()));
		pColor = initialColorPtr();

		readProperty();

		// An HTML pattern wins over the plain one; with neither, summary_format stays null and
		// updateInfoView does nothing.
		String target = GlobalUtils.getTranslationRaw(getKey() + "!summary-html");
		if (target != null) {
        	summary_is_html = true;
        	summary_format = target;
        } else {
        	summary_format = GlobalUtils.getTranslationRaw(getKey() + "!summary");
        }
    	updateInfoView();
	}
	
    /**
     * Uses only the RGB slots, so {255, 128, 0, ...} becomes "FF8000", with no leading '#'.
     */
    private String formatColor(int color []) {
    	return String.format(Locale.ENGLISH, "%02x%02x%02x", color[0], color[1], color[2]).toUpperCase(Locale.ENGLISH);
    }
    
    /**
     * Formats the bound key's array rather than pColor, so the summary shows this preference's own
     * color.
     */
    private CharSequence formatSummary() {
    	if (summary_format == null) return "";
        if (summary_is_html) {
        	return Html.fromHtml(String.format(Locale.getDefault(), summary_format, formatColor(initialColorPtr()), dfltValue));
        } else {
        	return String.format(Locale.getDefault(), summary_format, formatColor(initialColorPtr()), dfltValue);
        }
    }

	/**
	 * A missing or empty JSON description gives an empty default; a parse error is logged and
	 * keeps the previous default.
	 */
	private void readProperty() {
		JniWrapper jni = ReaderContext.getJniWrapper();
		String name = getKey();
		try {
			String s = jni.describeProperty(name);
			JSONObject j = null;
			if (s != null && s.length() > 0) {
				j = new JSONObject(s);
			}
			dfltValue = ((j != null) ? j.optString("dflt", "") : "");
		} catch (JSONException e) {
			Log.e("PBRD PROPS", e, "Error taking description for prop %s", name);
		}
		updateValue();
	}     
    
    
    private void setRGB(int color, int rgb []) {
    	rgb[0] = (color >> 16) & 0xff;
    	rgb[1] = (color >> 8) & 0xff;
    	rgb[2] = color & 0xff;
		updateHSV(rgb);
    }
    
    
    /**
     * Scratch buffer shared by both conversions.
     */
    private float temp_hsv [] = new float [3];
    
    /**
     * Hue is kept as whole degrees and saturation and value as 0-255, all truncated: pure red
     * gives hue 0, saturation 255, value 255.
     */
    private int updateHSV(int rgb []) {
    	int color = 0xff000000 | ((rgb[0] & 0xff) << 16) | ((rgb[1] & 0xff) << 8) | (rgb[2] & 0xff);
    	Color.colorToHSV(color, temp_hsv);
		rgb[3] = (int) temp_hsv[0];
		rgb[4] = (int) (temp_hsv[1] * 255f);
		rgb[5] = (int) (temp_hsv[2] * 255f);
		return color;
    }
    
    /**
     * Rebuilds RGB from the stored HSV, so lowering value to 128 on pure red gives about (128, 0,
     * 0). Truncation in updateHSV can shift a channel slightly on a round trip.
     */
    private int updateRGB(int rgb []) {
		temp_hsv[0] = rgb[3];
		temp_hsv[1] = rgb[4] / 255f;
		temp_hsv[2] = rgb[5] / 255f;
		int color = Color.HSVToColor(temp_hsv);
    	rgb[0] = (color >> 16) & 0xff;
    	rgb[1] = (color >> 8) & 0xff;
    	rgb[2] = color & 0xff;
    	return 0xff000000 | color;
    }

    /**
     * Reloads all three colors, not only the bound key, since the dialog edits them together. A
     * missing, empty or unparseable value falls back to black text, blue links or a white
     * background.
     */
    @Override
    public void updateValue() {
    	JniWrapper api = ReaderContext.getJniWrapper();
        String value = api.getPropertyValue("prf.css.color_font");
        if (value != null && value.length() != 0) {
        	try {
        		setRGB(Color.parseColor(value), pTextColor);
        	} catch (IllegalArgumentException e) {
        		Log.e("PBRD PROPS", e, "Error parsing color %s", value);
        		setRGB(0xff000000, pTextColor);
        	}
        } else {
        	setRGB(0xff000000, pTextColor);
        }
        
        value = api.getPropertyValue("prf.css.color_link");
        if (value != null && value.length() != 0) {
        	try {
        		setRGB(Color.parseColor(value), pLinkColor);
        	} catch (IllegalArgumentException e) {
        		Log.e("PBRD PROPS", e, "Error parsing color %s", value);
        		setRGB(0xff0000ff, pLinkColor);
        	}
        } else {
        	setRGB(0xff0000ff, pLinkColor);
        }
        
        value = api.getPropertyValue("prf.css.color_background");
        if (value != null && value.length() != 0) {
        	try {
        		setRGB(Color.parseColor(value), pBackgroundColor);
        	} catch (IllegalArgumentException e) {
        		Log.e("PBRD PROPS", e, "Error parsing color %s", value);
        		setRGB(0xffffffff, pBackgroundColor);
        	}
        } else {
        	setRGB(0xffffffff, pBackgroundColor);
        }
        updateInfoView();
        
    }

    private void updateInfoView() {
        if (summary_format != null) {
            CharSequence value = formatSummary();
            setSummary(value);
            setDialogMessage(value);
        }
    }
    
    /**
     * The hex text is replaced only when it differs, which ends the loop through the text watcher:
     * setText re-parses and calls back here, and the second pass finds the text equal. Seek bars
     * set from code report fromUser false, so their listener ignores the change.
     */
    private void updateDialogView(View view) {
    	TextView tv;
    	tv = view.findViewById(R.id.tv_color_value);
    	if (tv != null && !tv.getText().toString().equals(formatColor(pColor))) {
    		tv.setText(formatColor(pColor));
    	}
    	tv = view.findViewById(R.id.tv_color_sample);
    	if (tv != null) {
        	int c = 0xff000000 | ((pTextColor[0] & 0xff) << 16) | ((pTextColor[1] & 0xff) << 8) | (pTextColor[2] & 0xff);
			tv.setTextColor(c);
        	c = 0xff000000 | ((pLinkColor[0] & 0xff) << 16) | ((pLinkColor[1] & 0xff) << 8) | (pLinkColor[2] & 0xff);
			tv.setLinkTextColor(c);
        	c = 0xff000000 | ((pBackgroundColor[0] & 0xff) << 16) | ((pBackgroundColor[1] & 0xff) << 8) | (pBackgroundColor[2] & 0xff);
			tv.setBackgroundColor(c);
		}
    	Button btn = view.findViewById(R.id.btn_color_fg_bg);
    	if (pColor == pTextColor) 
    		btn.setText(R.string.txt_color_text);
    	else if (pColor == pLinkColor)
    		btn.setText(R.string.txt_color_link);
    	else
    		btn.setText(R.string.txt_color_background);
    	
    	// Hue and saturation have no slider; they change only through the other components.
    	updateSeekBar(view, R.id.sb_color_r, 0);
    	updateSeekBar(view, R.id.sb_color_g, 1);
    	updateSeekBar(view, R.id.sb_color_b, 2);
    	updateSeekBar(view, R.id.sb_color_v, 5);
    }
    
	@Override
	protected void onBindDialogView(final View view)
	{
		super.onBindDialogView(view);

		// Each opening starts at the bound key's color, whatever was cycled to before.
		pColor = initialColorPtr();
    	
    	setupSeekBar(view, R.id.sb_color_r, 0);
    	setupSeekBar(view, R.id.sb_color_g, 1);
    	setupSeekBar(view, R.id.sb_color_b, 2);
    	setupSeekBar(view, R.id.sb_color_v, 5);

    	View btn = view.findViewById(R.id.btn_color_fg_bg);
    	btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	if (pColor == pTextColor) 
		    		pColor = pLinkColor;
		    	else if (pColor == pLinkColor)
		    		pColor = pBackgroundColor;
		    	else
		    		pColor = pTextColor;
		    	updateDialogView(view);
			}
		});
        TextView tv = view.findViewById(R.id.tv_color_sample);
        if (tv != null) {
        	tv.setText(Html.fromHtml(getContext().getText(R.string.txt_color_sample).toString()));
    	}
        // Acts only at exactly six characters; invalid hex is swallowed and leaves the colors as
        // they were.
        final EditText edt = view.findViewById(R.id.tv_color_value);
        edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
	            	CharSequence cs = edt.getText();
	            	if (cs.length() == 6) {
	            		int c = Color.parseColor("#" + cs.toString().toUpperCase());
	            		setRGB(c, pColor);
	    		    	updateDialogView(view);
	            	}
				} catch (Exception e) {}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
        updateDialogView(view);
	}
	
    /**
     * Keeps the keyboard hidden on open although the dialog holds a text field.
     */
    @Override
	protected void showDialog(Bundle state)
	{
		super.showDialog(state);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Indices 0 to 2 are RGB, so HSV is recomputed from them; higher indices are HSV, so RGB is
	 * rebuilt from them.
	 */
	private void updateComponent(int idx, int v) {
		pColor[idx] = v;
		if (idx <= 2)
			updateHSV(pColor);
		else
			updateRGB(pColor);
	}
	
	/**
	 * Only a hue component would get a 0-360 range. Touch start and stop apply the current
	 * position, while progress changes apply only when user-made.
	 */
	private void setupSeekBar(final View view, int id, final int component) {
    	SeekBar sb = view.findViewById(id);
    	int mx = (component == 3) ? 360 : 255;
    	sb.setMax(mx);
    	sb.setProgress(pColor[component]);
    	sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				updateComponent(component, seekBar.getProgress());
		    	updateDialogView(view);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				updateComponent(component, seekBar.getProgress());
		    	updateDialogView(view);
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					updateComponent(component, seekBar.getProgress());
			    	updateDialogView(view);
				}
			}
		});

	}
	
	
	private void updateSeekBar(View view, int id, int component) {
    	SeekBar sb = view.findViewById(id);
    	if (sb != null)
    		sb.setProgress(pColor[component]);
	}
    

    /**
     * On OK all three colors are saved as "#RRGGBB" under the fixed color keys, whatever this key
     * is, and the background file entry is emptied. Other preferences under those keys then
     * reload. On cancel updateValue discards edits left in the arrays.
     */
    @Override
	protected void onDialogClosed(boolean positiveResult)
	{
    	pColor = initialColorPtr();
		if (positiveResult)
		{
			if (shouldPersist()) {
				SharedPreferences.Editor sp = getEditor();
		    	sp.putString("prf.css.color_font", "#" + formatColor(pTextColor));
		    	sp.putString("prf.css.color_link", "#" + formatColor(pLinkColor));
		    	sp.putString("prf.css.color_background", "#" + formatColor(pBackgroundColor));
		    	sp.putString("prf.background.file", "");
		    	sp.commit();
		    }
	    	updateInfoView();
			
			Preference pref;
			pref = findPreferenceInHierarchy("prf.css.color_font");
	    	if (pref != this && pref instanceof ReaderPreference) {
				((ReaderPreference) pref).updateValue();
			}
			pref = findPreferenceInHierarchy("prf.css.color_link");
	    	if (pref != this && pref instanceof ReaderPreference) {
				((ReaderPreference) pref).updateValue();
			}
			pref = findPreferenceInHierarchy("prf.css.color_background");
	    	if (pref != this && pref instanceof ReaderPreference) {
				((ReaderPreference) pref).updateValue();
			}
			pref = findPreferenceInHierarchy("prf.background.file");
	    	if (pref != this && pref instanceof ReaderPreference) {
				((ReaderPreference) pref).updateValue();
			}
		} else {
			updateValue();
		}
	}

	/**
	 * Ignores persisted and default values and reads the colors from the native store instead.
	 */
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        updateValue();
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
