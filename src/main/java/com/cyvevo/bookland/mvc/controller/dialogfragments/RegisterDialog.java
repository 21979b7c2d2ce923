/*
 * Collects an email address, checks it, and registers an account through an AsyncTask that calls
 * the account model off the main thread. The task is kept in a static field and points back at
 * whichever dialog instance is current, so a dialog rebuilt after recreation can still receive the
 * result. onStop detaches the dialog while the task runs. onStart reattaches it and replays
 * onPostExecute if the task has already finished, and the saved waitingForRegister flag tells the
 * new instance to do this. A footer line holds clickable terms-of-service and privacy-policy
 * links.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.RegistrationResponse;
import com.cyvevo.bookland.models.StartPage;
import com.cyvevo.bookland.mvc.controller.activity.BaseActivity;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;

public class RegisterDialog extends DialogFragment {
	private static final String WAITING_FOR_REGISTER_KEY = "RegisterDialog.waitingForregister";
	private EditText emailVEt;

	/**
	 * True from submission until onPostExecute hands a result to an attached dialog; it is saved
	 * and restored so onStart knows whether to reattach.
	 */
	private boolean waitingForRegister = false;
	/**
	 * Static so it outlives the fragment instance; onPostExecute clears it once a result has been
	 * shown.
	 */
	private static CreateAccountTask createAccountTask;
	private TextView termsVTv;

	public static RegisterDialog newInstance(StartPage startPage) {
		RegisterDialog f = new RegisterDialog();
		return f;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (bundle != null) {
			waitingForRegister = bundle.getBoolean(WAITING_FOR_REGISTER_KEY);
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OST_Theme_Dialog_NoActionBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialogfragment_register, container, false);
		emailVEt = (EditText) v.findViewById(R.id.dialog_create_account_email_edittext);
		termsVTv = (TextView) v.findViewById(R.id.sign_up_terms);

		TextView titleTv = (TextView) v.findViewById(R.id.tv_dialog_title);
		titleTv.setText(R.string.dialog_register_title);

		v.findViewById(R.id.dialog_create_account_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View viewForFocus = null;
				String email = emailVEt.getText().toString();

				email = StringUtils.removeLeadingAndTrailingSpaces(email);
				emailVEt.setText(email);

				if (!StringUtils.isValidEmail(email)) {
					setErrorToEt(emailVEt, getString(R.string.error_invalid_email));
					viewForFocus = emailVEt;
				}

				if (viewForFocus != null) {
					viewForFocus.requestFocus();
				} else {
					// The dialog reference must be set before execute, because onPreExecute runs
					// on this thread during execute and reads the dialog to show the progress
					// dialog.
					waitingForRegister = true;
					createAccountTask = new CreateAccountTask();
					createAccountTask.setDialog(RegisterDialog.this);
					createAccountTask.execute(email);
				}
			}
		});

		prepareLinks();
		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		Dialog result = super.onCreateDialog(bundle);
		result.requestWindowFeature(Window.FEATURE_NO_TITLE);
		result.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reattach to a registration task that outlived the previous instance
		if (waitingForRegister) {
			// With no task left, nothing can deliver a result, so the progress dialog is dropped
			// and this dialog closes.
			if (createAccountTask != null) {
				createAccountTask.setDialog(this);
				// A task that finished while detached skipped its result handling, so that
				// handling is called here directly with the now-attached dialog.
				if (createAccountTask.getStatus() == AsyncTask.Status.FINISHED) {
					createAccountTask.onPostExecute(null);
				}
			} else {
				((BaseActivity) getActivity()).dismissProgressDialog();
				dismiss();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Detaching while the task runs makes onPostExecute skip all UI work and leave the static
		// task in place for the next onStart.
		if (createAccountTask != null && createAccountTask.getStatus() == AsyncTask.Status.RUNNING) {
			createAccountTask.setDialog(null);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean(WAITING_FOR_REGISTER_KEY, waitingForRegister);
	}

	/**
	 * Wraps the message in a font tag with the resolved resource color, so the error popup text is
	 * drawn in that color.
	 */
	private void setErrorToEt(EditText et, String message) {
		int color = getResources().getColor(R.color.text_title_regular);
		Spanned errorHTML = Html.fromHtml("<font color='" + color + "'>" + message + "</font>");
		et.setError(errorHTML);
	}

	/**
	 * Builds one string from four resource texts and puts a ClickableSpan over the second and
	 * fourth parts; the offsets are sums of the preceding parts' lengths, so the append order must
	 * match them.
	 */
	private void prepareLinks() {
		SpannableStringBuilder strBuilder = new SpannableStringBuilder();

		String textPart1 = getString(R.string.dialog_register_tos_part1);
		String textTermOfService = getString(R.string.dialog_register_terms_of_service);
		String textPart2 = getString(R.string.dialog_register_tos_part2);
		String textPrivacyPolicy = getString(R.string.dialog_register_privacy_policy);

		strBuilder.append(textPart1).append(textTermOfService).append(textPart2).append(textPrivacyPolicy);

		ClickableSpan termsOfService = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Puts the current content language into the URL path by replacing the placeholder
				// segment, then opens the page through the activity.
				if (getActivity() != null) {
					String contentLang = ModelsFactory.getContentSettingsModel().getContentLanguage();
					((BaseActivity) getActivity()).startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.bookstore.example/dummy_lang_substitute/account/agreement?view"
									.replaceAll("dummy_lang_substitute", contentLang))));
				}
			}
		};

		ClickableSpan privacyPolicy = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				if (getActivity() != null) {
					String contentLang = ModelsFactory.getContentSettingsModel().getContentLanguage();
					((BaseActivity) getActivity()).startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.bookstore.example/dummy_lang_substitute/help/privacy-policy"
									.replaceAll("dummy_lang_substitute", contentLang))));
				}
			}
		};

		// Example: a 10-character part1 and a 16-character terms text give the span 10 to 26; a
		// 5-character part2 then starts the privacy span at 31.
		int termsStart = textPart1.length();
		int termsEnd = termsStart + textTermOfService.length();

		strBuilder.setSpan(termsOfService, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		int privacyStart = termsEnd + textPart2.length();
		int privacyEnd = privacyStart + textPrivacyPolicy.length();

		strBuilder.setSpan(privacyPolicy, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		termsVTv.setText(strBuilder);
		// Without LinkMovementMethod the spans would not receive taps.
		termsVTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Stores the exception or the response in fields during doInBackground, so onPostExecute can
	 * read them on the main thread.
	 */
	private static class CreateAccountTask extends AsyncTask<String, Void, Void> {
		private RegisterDialog dialog;
		private Exception e;
		private RegistrationResponse response;

		public void setDialog(RegisterDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected void onPreExecute() {
			((BaseActivity) dialog.getActivity()).showProgressDialog(dialog.getString(R.string.progress_loading), false);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				response = ModelsFactory.getAccountModel().register(params[0]);
			} catch (Exception e) {
				OSTLogger.e("Could not create account", e);
				this.e = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Status code 0 shows success and closes the dialog; codes 1 and 2 show a message and
			// keep it open; any other code shows nothing.
			if (dialog != null) {
				((BaseActivity) dialog.getActivity()).dismissProgressDialog();
				if (e != null) {
					((BaseActivity) dialog.getActivity()).showErrorDialog(e);
				} else {
					switch (response.getStatusCode()) {
					case 0:
						Toast.makeText(dialog.getActivity(), dialog.getString(R.string.dialog_register_success),
								Toast.LENGTH_LONG).show();
						dialog.dismiss();
						break;

					case 1:
						Toast.makeText(dialog.getActivity(), dialog.getString(R.string.dialog_register_email_already_taken),
								Toast.LENGTH_LONG).show();
						break;
					case 2:
						String statusDescrition = response.getStatusDescription();
						// A description that starts with "Email" and ends with "has invalid
						// format" maps to the invalid-email message; any other text gets the
						// generic unknown-response message.
						if (statusDescrition.startsWith("Email") && statusDescrition.endsWith("has invalid format")) {
							Toast.makeText(dialog.getActivity(), dialog.getString(R.string.error_invalid_email),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(dialog.getActivity(), dialog.getString(R.string.dialog_register_unknown_response),
									Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
				// These are reset only when a dialog received the result, so a task that finished
				// while detached stays available for replay.
				dialog.waitingForRegister = false;
				RegisterDialog.createAccountTask = null;
			}
		}
	}

}
