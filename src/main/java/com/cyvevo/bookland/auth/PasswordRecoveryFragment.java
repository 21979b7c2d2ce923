/*
 * One fragment layout serves the three recovery steps: entering an email, entering a code and
 * choosing a new password. Each static factory packs the step type, email, code, title, subtitle,
 * hint and button string ids, a max-ems value and a watcher flag into the arguments. onCreateView
 * applies them to the views. Clicks go to the hosting activity, which must implement
 * OnPasswordRecoveryFragmentCallback because onAttach casts it. When the activity rejects a
 * submit, focus returns to the input field.
 */
package com.cyvevo.bookland.auth;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.network.CommunicationManager;

public class PasswordRecoveryFragment extends Fragment implements View.OnClickListener {
	/**
	 * Argument keys. Every factory call writes all of them, so the defaults used when reading them
	 * apply only if the arguments were built some other way.
	 */
	private static final String TITLE_ID                    = "arg.titleId";
	private static final String SUBTITLE_ID                 = "arg.subtitleId";
	private static final String EDITTEXT_HINT_ID            = "arg.editHintId";
	private static final String SUBMIT_TEXT_ID              = "arg.submitTextId";
	private static final String EDITTEXT_MAX_EMS            = "arg.maxEms";
	private static final String EDITTEXT_STRATEGY_ADD_WATCHER = "arg.addTextWatcher";
	private static final String RECOVERY_TYPE               = "arg.recoveryType";
	private static final String EMAIL                       = "arg.email";
	private static final String CODE                        = "arg.code";

	private EditText mEditText;
	private Button mSubmitBtn;

	/**
	 * Email step: the field is prefilled with the given email, and no text watcher is added.
	 */
	static PasswordRecoveryFragment newEmailInstance(final String email) {
		return newInstance(CommunicationManager.RecoveryType.EMAIL, email, null, 
				R.string.dialog_rp_email_title, R.string.dialog_rp_email_subtitle, 
				R.string.dialog_rp_email_et_hint, R.string.dialog_rp_email_submit_btn, 
				0, false);
	}

	/**
	 * Code step: the field starts empty, and the email is kept in the arguments.
	 */
	static PasswordRecoveryFragment newCodeInstance(final String email) {
		return newInstance(CommunicationManager.RecoveryType.CODE, email, null, 
				R.string.dialog_rp_code_title, R.string.dialog_rp_code_subtitle, 
				R.string.dialog_rp_code_et_hint, R.string.btn_ok, 
				50, false);
	}

	/**
	 * Password step: the email and code are both stored, and the input is masked and watched so
	 * the button follows whether it holds text.
	 */
	static PasswordRecoveryFragment newPasswordInstance(final String email, final String code) {
		return newInstance(CommunicationManager.RecoveryType.PASSWORD, email, code, 
				R.string.dialog_rp_cahnge_password_title, R.string.dialog_rp_cahnge_password_subtitle, 
				R.string.dialog_rp_cahnge_password_et_hint, R.string.btn_ok, 
				50, true);
	}

	private static PasswordRecoveryFragment newInstance(final CommunicationManager.RecoveryType type, final String email, final String code
			, final int titleTextID, final int subtitleTextID, final int editTextHintID
			, final int submitTextID, final int editTextMaxEms, final boolean editTextAddWatcher) {

		final PasswordRecoveryFragment fragment = new PasswordRecoveryFragment();

		final Bundle args = new Bundle();
		// The enum type is stored with putSerializable and cast back from getSerializable in
		// onCreateView.
		args.putSerializable(RECOVERY_TYPE, type);
		args.putString(EMAIL, email);
		args.putString(CODE, code);
		args.putInt(TITLE_ID, titleTextID);
		args.putInt(SUBTITLE_ID, subtitleTextID);
		args.putInt(EDITTEXT_HINT_ID, editTextHintID);
		args.putInt(SUBMIT_TEXT_ID, submitTextID);
		args.putInt(EDITTEXT_MAX_EMS, editTextMaxEms);
		args.putBoolean(EDITTEXT_STRATEGY_ADD_WATCHER, editTextAddWatcher);
		fragment.setArguments(args);

		return fragment;
	}

	interface OnPasswordRecoveryFragmentCallback {
		/**
		 * Returning false means the input was rejected, and onClick then moves focus back to the
		 * edit text.
		 */
		public boolean onSubmit(View submitBtn, PasswordRecoveryFragment fragment, EditText passwordChangeEditText);
	}

	private OnPasswordRecoveryFragmentCallback mOnPasswordRecoveryFragmentCallback;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the callback interface makes this cast throw
		// ClassCastException on attach.
		mOnPasswordRecoveryFragmentCallback = (OnPasswordRecoveryFragmentCallback) activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.dialogfragment_password_recovery, null);
		view.findViewById(R.id.dialog_password_recover_layout).setOnClickListener(this);
		final TextView titleText = (TextView) view.findViewById(R.id.tv_dialog_title);
		final TextView subtitleText = (TextView) view.findViewById(R.id.tv_pass_recovery);
		mEditText = (EditText) view.findViewById(R.id.et_pass_recovery);
		mSubmitBtn = (Button) view.findViewById(R.id.btn_pass_recovery);
		mSubmitBtn.setOnClickListener(this);

		final Bundle args = getArguments();
		final int titleTextID = args.getInt(TITLE_ID, 0);
		final int subtitleTextID = args.getInt(SUBTITLE_ID, 0);
		final int editTextHintID = args.getInt(EDITTEXT_HINT_ID, 0);
		final int submitTextID = args.getInt(SUBMIT_TEXT_ID, 0);
		final int editTextMaxEms = args.getInt(EDITTEXT_MAX_EMS, 0);
		final boolean editTextAddWatcher = args.getBoolean(EDITTEXT_STRATEGY_ADD_WATCHER, false);

		titleText.setText(titleTextID);
		subtitleText.setText(subtitleTextID);
		mEditText.setMaxEms(editTextMaxEms);
		mEditText.setHint(editTextHintID);
		if (editTextAddWatcher) {
			// Only the password step masks input and adds the watcher, so the other steps never
			// change the button's enabled state from here.
			mEditText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD|EditorInfo.TYPE_CLASS_TEXT);
			mEditText.addTextChangedListener(mTextWatcher);
		}
		final CommunicationManager.RecoveryType type = (CommunicationManager.RecoveryType) args.getSerializable(RECOVERY_TYPE);
		// Only the email step shows the stored email, and a null type simply fails the equals
		// check.
		if ( CommunicationManager.RecoveryType.EMAIL.equals(type) ) {
			mEditText.setText(args.getString(EMAIL));
		}

		mSubmitBtn.setText(submitTextID);
		return view;
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// For example, deleting the last character disables submit, and typing one character
			// enables it again.
			mSubmitBtn.setEnabled(s.length() != 0);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};  

	@Override
	public void onClick(final View v) {
		// Both the submit button and the outer layout send clicks here, and the clicked view is
		// passed so the callback can tell them apart.
		if (!mOnPasswordRecoveryFragmentCallback.onSubmit(v, this, mEditText)) {
			mEditText.requestFocus();
		}
	}
}
