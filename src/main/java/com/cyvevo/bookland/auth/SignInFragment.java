/*
 * Shows a sign-in form with username and password fields and buttons for sign in, sign up and lost
 * password, and forwards each action to a listener carried in the arguments. The username comes
 * from the arguments on first creation and from saved state after recreation. A tap on the outer
 * layout cancels and finishes the hosting activity.
 */
package com.cyvevo.bookland.auth;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevo.bookland.R;

import java.io.Serializable;

public class SignInFragment extends Fragment implements View.OnClickListener {
	interface OnSignInFragmentListener extends Serializable {
		public void onSignInClick(final FragmentActivity activity, final EditText usernameEdit, final EditText passwordEdit);
		public void onSignUpClick(final FragmentActivity activity);
		public void onLostPasswordClick(final FragmentActivity activity, final String email);
	}

	private static final String ARG_EMAIL = "ARG_EMAIL";
	private static final String ARG_CALLBACK = "ARG_CALLBACK";

	public static SignInFragment newInstance(final String email, final OnSignInFragmentListener interfaceListener) { 
		final SignInFragment fragment = new SignInFragment(); 
		final Bundle args = new Bundle(); 
		args.putString(ARG_EMAIL, email);
		args.putSerializable(ARG_CALLBACK, interfaceListener);
		fragment.setArguments(args); 
		return fragment;
	}  

	private OnSignInFragmentListener mListener;
	private EditText mUsernameEdit;
	private EditText mPasswordEdit;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final Bundle args = getArguments();
		mListener = (OnSignInFragmentListener) args.getSerializable(ARG_CALLBACK);
		// Saved state takes priority. For example, arguments holding an empty email plus a typed
		// name saved before rotation restore the typed name.
		final String email = savedInstanceState != null ? savedInstanceState.getString(ARG_EMAIL) : args.getString(ARG_EMAIL);

		final View view = inflater.inflate(R.layout.dialogfragment_signin, container, false);
		((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.dialog_signin_title);

		mUsernameEdit = (EditText) view.findViewById(R.id.dialog_login_username);
		mPasswordEdit = (EditText) view.findViewById(R.id.dialog_login_password);

		view.findViewById(R.id.dialog_login_layout).setOnClickListener(this);
		view.findViewById(R.id.btn_sign_in).setOnClickListener(this);
		view.findViewById(R.id.btn_register_now).setOnClickListener(this);
		view.findViewById(R.id.btn_lost_password).setOnClickListener(this);

		mUsernameEdit.setText(email);
		return view;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null when the view was never created, and the restored field then shows empty
		// text.
		outState.putString(ARG_EMAIL, (mUsernameEdit != null ? mUsernameEdit.getText().toString() : null)); 
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();

		if (R.id.btn_sign_in == id) {
			// The EditText widgets themselves are passed, so the listener reads the current text
			// and can act on the fields.
			mListener.onSignInClick(getActivity(), mUsernameEdit, mPasswordEdit);
		} else if (R.id.btn_register_now == id) {
			mListener.onSignUpClick(getActivity());
		} else if (R.id.btn_lost_password == id) {
			// The current username text goes along as the email to start recovery with.
			mListener.onLostPasswordClick(getActivity(), mUsernameEdit.getText().toString());
		} else if (R.id.dialog_login_layout == id) {
			// Cancels the flow with RESULT_CANCELED, and any exception, such as one from a null
			// activity after detach, is dropped.
			final Activity activity = getActivity();
			try {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			} catch (Exception exception) {}
		}
	}
}
