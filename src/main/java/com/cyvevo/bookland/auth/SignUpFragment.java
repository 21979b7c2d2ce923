/*
 * Shows the registration form: an email field, a terms-of-service line with two tappable links,
 * and a submit button. The listener comes from the fragment arguments as a Serializable, and
 * submit passes the email field to it with no password field. The email text is saved across
 * recreation through the instance state. Tapping the outer layout cancels the host activity.
 */
package com.cyvevo.bookland.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.mvc.model.ModelsFactory;

import java.io.Serializable;

public class SignUpFragment extends Fragment implements View.OnClickListener {

	/**
	 * Serializable so that newInstance can store it in the fragment's argument Bundle;
	 * onCreateView reads it back from there.
	 */
	interface OnSignUpFragmentListener extends Serializable {
		void onSignUpClick(FragmentActivity activity, EditText emailEt, EditText passwordEt);
	}

	/**
	 * Bundle key for the email text in the saved instance state.
	 */
	private static final String ARG_EMAIL = "ARG_EMAIL";
	private static final String ARG_CALLBACK = "ARG_CALLBACK";

	private EditText mUsernameEdit;
	private TextView termsVTv;
	/**
	 * Restored from the arguments on each onCreateView, so it is null until the view has been
	 * created.
	 */
	private OnSignUpFragmentListener mListener;

	public static SignUpFragment newInstance(OnSignUpFragmentListener listener) {
		SignUpFragment fragment = new SignUpFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_CALLBACK, listener);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads the listener on every view creation, so it is present again after the fragment is
		// recreated.
		mListener = (OnSignUpFragmentListener) getArguments().getSerializable(ARG_CALLBACK);
		String email = null;

		// On a first creation there is no saved state, so email stays null and the field starts
		// empty.
		if (savedInstanceState != null) {
			email = savedInstanceState.getString(ARG_EMAIL);
		}

		View view = inflater.inflate(R.layout.dialogfragment_register, null);
		TextView titleTv = (TextView) view.findViewById(R.id.tv_dialog_title);
		titleTv.setText(R.string.dialog_register_title);
		mUsernameEdit = (EditText) view.findViewById(R.id.dialog_create_account_email_edittext);
		mUsernameEdit.setText(email);
		termsVTv = (TextView) view.findViewById(R.id.sign_up_terms);
		prepareLinks();

		view.findViewById(R.id.dialog_register_layout).setOnClickListener(this);
		view.findViewById(R.id.dialog_create_account_submit).setOnClickListener(this);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null when the view was never created, so restoring then leaves the field empty.
		outState.putString(ARG_EMAIL, mUsernameEdit != null ? mUsernameEdit.getText().toString() : null);
	}

	/**
	 * Builds the terms line as text part 1, link 1, text part 2, link 2, and marks each link's
	 * range with a click span and a colour span.
	 */
	private void prepareLinks() {
		SpannableStringBuilder linkBuilder = new SpannableStringBuilder();
		final String prt1 = getString(R.string.dialog_register_tos_part1), lnk1 = getString(R.string.dialog_register_terms_of_service), prt2 = getString(R.string.dialog_register_tos_part2), lnk2 = getString(R.string.dialog_register_privacy_policy);
		linkBuilder.append(prt1).append(lnk1).append(prt2).append(lnk2);

		ClickableSpan clickSpan1 = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// The span can be tapped after the fragment has left its activity, so that case is
				// ignored.
				if (getActivity() == null) {
					return;
				}
				final String lang = ModelsFactory.getContentSettingsModel().getContentLanguage();
				try {
					// The current content language replaces the placeholder token in the URL, so
					// the agreement page opens in that language.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.shop.example/dummy_lang_substitute/account/agreement?view"
									.replaceAll("dummy_lang_substitute", lang)));
					// When no app can handle the view intent, the exception is swallowed and the
					// tap does nothing.
					getActivity().startActivity(browserIntent);
				} catch (ActivityNotFoundException ex) {

				}
			}
		};

		ClickableSpan clickSpan2 = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				if (getActivity() == null) {
					return;
				}
				final String lang = ModelsFactory.getContentSettingsModel().getContentLanguage();
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.shop.example/dummy_lang_substitute/help/privacy-policy"
									.replaceAll("dummy_lang_substitute", lang)));
					getActivity().startActivity(browserIntent);
				} catch (ActivityNotFoundException ex) {

				}
			}
		};

		// Link ranges come from the string lengths: with part 1 of 10 characters and link 1 of 16,
		// link 1 spans 10 to 26; with part 2 of 5, link 2 starts at 31. EXCLUSIVE_EXCLUSIVE keeps
		// text inserted at either edge out of the span.
		int start = prt1.length();
		linkBuilder.setSpan(clickSpan1, start, start + lnk1.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_dark_light)), start,
				start + lnk1.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		start = start + lnk1.length() + prt2.length();
		linkBuilder.setSpan(clickSpan2, start, start + lnk2.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		linkBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_dark_light)), start,
				start + lnk2.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsVTv.setText(linkBuilder);
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
		termsVTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (R.id.dialog_create_account_submit == id) {
			// Only the email field is passed; the password argument is null because the server
			// assigns the password on sign-up.
			mListener.onSignUpClick(getActivity(), mUsernameEdit, null);
		} else if (R.id.dialog_register_layout == id) {
			Activity activity = getActivity();
			try {
				// Returning RESULT_CANCELED tells the caller no account was created; any exception
				// here, for example with no attached activity, is dropped.
				activity.setResult(Activity.RESULT_CANCELED, null);
				activity.finish();
			} catch (Exception ex) {
			}
		}
	}

}
