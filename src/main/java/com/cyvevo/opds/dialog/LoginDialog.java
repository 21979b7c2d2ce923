/*
 * Shows a login/password form for one catalog and reports the choice to the hosting activity,
 * which must implement the callback interface. Field values come from the arguments, or from saved
 * state after recreation. Accept returns both the originally supplied credentials and the edited
 * ones so the caller can compare them. Cancel, back or an outside tap reports only the catalog id.
 */
package com.cyvevo.opds.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.cyvevo.opds.R;

public class LoginDialog extends DialogFragment implements View.OnClickListener, TextWatcher {

	public interface OnLoginDialogCallback {

		void onLoginDialogCanceled(long catalogId);

		/**
		 * Passes the old pair from the arguments alongside the new pair typed by the user.
		 */
		void onLoginDialogAccepted(long catalogId, String oldLogin, String oldPass, String login, String pass);

	}

	private OnLoginDialogCallback	mCallback;
	
	private EditText				mLoginView;
	private EditText				mPasswordView;
	private Button					mOkButton;
	private Button					mCancelButton;	
	
	/**
	 * Stores the catalog id and initial credentials in arguments, which survive fragment
	 * recreation.
	 */
	public static final LoginDialog newInstance(long catalogId, String login, String password) {
		LoginDialog dlg = new LoginDialog();
		Bundle args = new Bundle();
		args.putLong("arg.catalogId", catalogId);
		args.putString("arg.login", login);
		args.putString("arg.password", password);
		dlg.setArguments(args);
		return dlg;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Unlike the catalog editor there is no setter, so the activity is the only callback
		// source; a host without the interface causes a ClassCastException here.
		mCallback = (OnLoginDialogCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		String login = null;
		String password = null;
		// Typed values from saved state take priority over the initial arguments so edits survive
		// rotation.
		if (savedInstanceState != null) {
			login = savedInstanceState.getString("arg.login");
			password = savedInstanceState.getString("arg.password");
		} else {
			login = getArguments().getString("arg.login");
			password = getArguments().getString("arg.password");			
		}
		
		View v = inflater.inflate(R.layout.opds_login_dialog, null);

		mLoginView = (EditText) v.findViewById(R.id.opds_edit_login);
		mPasswordView = (EditText) v.findViewById(R.id.opds_edit_password);

		mCancelButton = (Button) v.findViewById(android.R.id.button1);
		mOkButton = (Button) v.findViewById(android.R.id.button2);		
				
		mCancelButton.setOnClickListener(this);
		mOkButton.setOnClickListener(this);
		mLoginView.setText(login);
		mPasswordView.setText(password);
		// An outside tap cancels the dialog, which is reported through onCancel.
		getDialog().setCanceledOnTouchOutside(true);	
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The password is saved as plain text in the instance state bundle, just like the login.
		outState.putString("arg.login", mLoginView.getText().toString());
		outState.putString("arg.password", mPasswordView.getText().toString());
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Button ids follow the framework convention used across these dialogs: button1
			// cancels and button2 accepts.
			case android.R.id.button1:
				mCallback.onLoginDialogCanceled(getArguments().getLong("arg.catalogId"));
				break;					
			case android.R.id.button2:
				mCallback.onLoginDialogAccepted(getArguments().getLong("arg.catalogId"),
						getArguments().getString("arg.login"), getArguments().getString("arg.password"),
						mLoginView.getText().toString(), mPasswordView.getText().toString());				
				break;
		}
		// Dismisses after either button, tolerating a click that arrives after state was saved.
		this.dismissAllowingStateLoss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Covers back and outside-tap cancels, which bypass onClick.
		mCallback.onLoginDialogCanceled(getArguments().getLong("arg.catalogId"));
	}

	@Override
	public void afterTextChanged(Editable s) {
		mOkButton.setEnabled(mLoginView.getText().length() == 0
				|| mPasswordView.getText().length() == 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing.	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do nothing.
	}
}
