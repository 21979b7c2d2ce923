/*
 * Form for deactivating one activation. newInstance stores the activation's user id, device id,
 * authority and user name as fragment arguments. onCreateView shows the id and authority, fills in
 * the login and watches both text fields. The deactivate button sends the typed login and
 * password, together with the stored ids, to the host's onAdobeDrmDeactivateClicked. The host must
 * be an AdobeDrmSettingsActivity.
 */
package com.cyvevo.bookstall.simpleandroid.adrm;

import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevo.adobeDrm.AdobeDrmActivation;
import com.cyvevo.bookstall.R;

public class AdobeDrmDeactivateFragment extends Fragment implements TextWatcher, View.OnClickListener {
	private Button mOkBtn;
	private EditText mLoginEdit;
	private EditText mPasswordEdit;
	private TextView mVendorTv;
	
	public static AdobeDrmDeactivateFragment newInstance(AdobeDrmActivation activation) {
		// Keeping the values in the arguments Bundle rather than in fields lets the framework
		// restore them when it recreates the fragment.
		Bundle args = new Bundle();
		args.putString("user_id", activation.user_id);
		args.putString("device_id", activation.device_id);
		args.putString("authority", activation.authority);
		args.putString("user_name", activation.user_name);
		AdobeDrmDeactivateFragment fragment = new AdobeDrmDeactivateFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sa_adrm_settings_deactivate_fragment, null);
		((TextView) view.findViewById(R.id.adrm_uuid)).setText(getArguments().getString("user_id"));
		
		mOkBtn = (Button) view.findViewById(R.id.adrm_deactivate_btn);
		mOkBtn.setOnClickListener(this);
		mLoginEdit = (EditText) view.findViewById(R.id.adrm_login);
		mPasswordEdit = (EditText) view.findViewById(R.id.adrm_password);
		// The login is filled in before the watchers are added, so the prefill itself never
		// triggers afterTextChanged or a login save.
		mLoginEdit.setText(getArguments().getString("user_name"));
		// Both fields are watched, so the button state is updated when either one changes.
		mPasswordEdit.addTextChangedListener(this);
		mLoginEdit.addTextChangedListener(this);
		// The watchers react only to later edits, so the starting state is set here. A filled-in
		// login with an empty password leaves the button disabled.
		mOkBtn.setEnabled(!TextUtils.isEmpty(mLoginEdit.getText()) && !TextUtils.isEmpty(mPasswordEdit.getText()));
		// Puts the cursor after the filled-in login so typing continues at its end.
		mLoginEdit.setSelection(mLoginEdit.getText().length());
	
		mVendorTv = (TextView) view.findViewById(R.id.adrm_vendor_spinner_tv);
		mVendorTv.setText(getArguments().getString("authority"));
		
		TextView forgotPassTv = (TextView) view.findViewById(R.id.adrm_forgot_password_tv);
		// The string resource is formatted with a custom-scheme URI and a title, then parsed as
		// HTML so the title shows as a link.
		forgotPassTv.setText(Html.fromHtml(getString(R.string.adrm_activation_forgot_password, 
				Uri.parse("com.cyvevo.reader.adobedrm://forgot_password"), 
				getString(R.string.adrm_activation_forgot_password_title))));
		// Without this movement method, links in the text can't be tapped.
		forgotPassTv.setMovementMethod(LinkMovementMethod.getInstance());
		
		return view;
	}
	

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (R.id.adrm_deactivate_btn == id) {
			// Only the login and password come from user input; the user id, device id and
			// authority always come from the arguments set in newInstance.
			final Bundle bun = getArguments();
			((AdobeDrmSettingsActivity) getActivity())
					.onAdobeDrmDeactivateClicked(mLoginEdit.getText().toString(), 
							mPasswordEdit.getText().toString(),
							bun.getString("user_id"),
							bun.getString("device_id"),
							bun.getString("authority"));
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * Deactivate is enabled only when both login and password are non-empty; the login is saved on
	 * every edit of either field.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves both fields, so both are re-read here whichever Editable changed.
		String login = mLoginEdit.getText().toString();
		String pass = mPasswordEdit.getText().toString();
		mOkBtn.setEnabled(!TextUtils.isEmpty(login) && !TextUtils.isEmpty(pass));
		((AdobeDrmSettingsActivity) getActivity()).onAdobeDrmSaveLogin(login);
	}
}
