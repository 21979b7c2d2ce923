package com.cyvevo.preference;

import android.content.Context;
import android.text.InputType;

import com.cyvevo.bookviewer.lib.ReaderProperty;

/** An integer reader property: the text field takes whole numbers only. */
public class EditIntPreference extends EditTextPreference {
	public EditIntPreference(Context context, ReaderProperty rp) {
		super(context, rp);
		getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}
}
