package com.cyvevo.preference;

import android.content.Context;
import android.text.InputType;

import com.cyvevo.bookviewer.lib.ReaderProperty;

/** A CSS length reader property (a number with its unit, e.g. "1.5em"), edited as one line of text. */
public class EditLengthPreference extends EditTextPreference {
	public EditLengthPreference(Context context, ReaderProperty rp) {
		super(context, rp);
		getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}
}
