package com.cyvevo.preference;

import android.content.Context;
import android.text.InputType;

import com.cyvevo.bookviewer.lib.ReaderProperty;

/** A real-number reader property: the text field takes decimal numbers only. */
public class EditFloatPreference extends EditTextPreference {
	public EditFloatPreference(Context context, ReaderProperty rp) {
		super(context, rp);
		getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
}
