/*
 * A pair of text fields lets the user add or edit an OPDS catalog's URL and title, and reports the
 * outcome to a callback keyed by the catalog id. The entries are seeded from the fragment
 * arguments, or from saved state after recreation. Each keystroke re-checks the URL: it enables
 * the OK button only for an http or https address with more than the scheme, and shows the URL as
 * the title hint. OK passes both the original values from the arguments and the edited ones.
 * Cancel, back or an outside touch reports only the id.
 */
package com.cyvevo.opds.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyvevo.opds.R;

public class CatalogEditDialog extends DialogFragment implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

	/**
	 * Either supplied through the setter or, failing that, taken from the hosting activity in
	 * onAttach.
	 */
	private OnCatalogEditDialogCallback	mOnCatalogEditDialogCallback;
	private EditText					mUrlView;
	private EditText					mTitleView;
	private Button mOkButton;

	/**
	 * Packs every value into the argument bundle so a fragment recreated by the system can rebuild
	 * itself. The url and title kept here stay the "old" values reported on accept.
	 */
	public static CatalogEditDialog newInstance(String dialogTitle, long id, String mOpdsUrl, String mOpdsTitle) {
		CatalogEditDialog ret = new CatalogEditDialog();
		Bundle args = new Bundle();
		args.putString("arg.dialog.title", dialogTitle);
		args.putLong("arg.id", id);
		args.putString("arg.url", mOpdsUrl);
		args.putString("arg.title", mOpdsTitle);
		
		ret.setArguments(args);
		return ret; 
	}
	
	public interface OnCatalogEditDialogCallback {
		void onCatalogEditDialogCanceled(long id);

		void onCatalogEditDialogAccepted(long id, String oldUrl, String oldTitle, String url, String title);
	}
	
	public void setOnCatalogEditDialogCallback(OnCatalogEditDialogCallback callback) {
		mOnCatalogEditDialogCallback = callback;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A callback set before attachment wins; otherwise the activity must implement the
		// interface or the cast throws ClassCastException.
		if (mOnCatalogEditDialogCallback == null)
			mOnCatalogEditDialogCallback = (OnCatalogEditDialogCallback) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String url = null;
		String title = null;
		
		// Saved state holds what the user had typed, so it takes priority over the original
		// arguments after rotation or process recreation.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("arg.url");
			title = savedInstanceState.getString("arg.title");
		} else {
			url = getArguments().getString("arg.url");
			title = getArguments().getString("arg.title");
		}

		View v = inflater.inflate(R.layout.opds_catalog_edit_dialog, null);

		((TextView) v.findViewById(android.R.id.title)).setText(getArguments().getString("arg.dialog.title"));
		
		v.findViewById(android.R.id.button1).setOnClickListener(this);		
		mOkButton = (Button) v.findViewById(android.R.id.button2);
		mOkButton.setOnClickListener(this);		

		mUrlView = (EditText) v.findViewById(R.id.opds_edit_url);
		mTitleView = (EditText) v.findViewById(R.id.opds_edit_title);
		
		// Watchers are added before setText so the initial text also runs afterTextChanged, which
		// sets the OK button's enabled state and the title hint from the start.
		mUrlView.addTextChangedListener(this);
		mTitleView.addTextChangedListener(this);
		
		mUrlView.setText(url);
		mTitleView.setText(title);
		
		// Puts the cursor after the last character of the URL.
		mUrlView.setSelection(mUrlView.getText().length());
		mUrlView.setOnFocusChangeListener(this);
		mUrlView.requestFocus();
		
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The same keys as the arguments are reused, but in a separate bundle, so onCreateView can
		// read either one the same way.
		super.onSaveInstanceState(outState);
		
		// Keep current field values
		outState.putString("arg.url", mUrlView.getText().toString());
		outState.putString("arg.title", mTitleView.getText().toString());
	}

    public void onClick(View v) {
		switch (v.getId()) {
			case android.R.id.button2:
				String title = mTitleView.getText().toString();
				if(TextUtils.isEmpty(title))
					title = mTitleView.getHint().toString();
				Bundle args =	getArguments();
				mOnCatalogEditDialogCallback.onCatalogEditDialogAccepted(args.getLong("arg.id"),
						args.getString("arg.url"), args.getString("arg.title"),
						mUrlView.getText().toString(), title);
				break;
			case android.R.id.button1:
				mOnCatalogEditDialogCallback.onCatalogEditDialogCanceled(getArguments().getLong("arg.id"));
				break;
		}
		// Runs after either button, and allows state loss so a click arriving after state was
		// saved does not throw.
		this.dismissAllowingStateLoss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Reached for back presses or outside touches, which do not go through onClick, so the
		// caller still hears about the cancel.
		mOnCatalogEditDialogCallback.onCatalogEditDialogCanceled(getArguments().getLong("arg.id"));
	}


	@Override
	public void afterTextChanged(Editable s) {
		String url = mUrlView.getText().toString();
		boolean ok = !TextUtils.isEmpty(url) && (url.startsWith("http://")||url.startsWith("https://")) 
		&& !url.equalsIgnoreCase("http://") && !url.equalsIgnoreCase("https://");
		if (!ok)
			url = getString(R.string.opds_dlg_title_title);
		mTitleView.setHint(url);
		mOkButton.setEnabled(ok);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing.	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do nothing.
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// Keeps the soft keyboard open whenever the URL field gains focus, including the
			// requestFocus call made during view creation.
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

}
