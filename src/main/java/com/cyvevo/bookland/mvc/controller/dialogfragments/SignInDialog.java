/*
 * Signs the user in with an email and password through a background AsyncTask, and also leads to
 * registration or password recovery. Login uses a static task whose dialog reference onStop clears
 * while it runs and onStart restores, with waitingForLogin saved across recreation. Opening
 * registration may first need the start page from the shared StartPageModel. In that case the
 * dialog shows progress, registers a listener, and hands over to RegisterDialog once the model
 * reports state 2. The waitingForStartPage flag lets a recreated instance resume that wait.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.models.AuthorizationResponse;
import com.cyvevo.bookland.models.StartPage;
import com.cyvevo.bookland.mvc.controller.activity.BaseActivity;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.mvc.model.StartPageModel;
import com.cyvevo.bookland.mvc.model.StartPageState;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;

public class SignInDialog extends DialogFragment {
	private static final String WAITING_FOR_LOGIN_KEY = "SignInDialog.waitingForLogin";
	private static final String WAITING_FOR_RESULT_KEY = "SignInDialog.waitingforResult";

	private EditText loginVEt;
	private EditText passwordVEt;

	private StartPageModel startPageModel = ModelsFactory.getStartPageModel();
	/**
	 * Set while a register-now click waits for the start page; it is saved so onStart can resume
	 * or abandon the wait.
	 */
	private boolean waitingForStartPage = false;
	private boolean waitingForLogin = false;

	/**
	 * Static so a recreated dialog can reattach; onPostExecute sets it to null after it handles a
	 * result.
	 */
	private static Logintask loginTask;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();

			if (viewId == R.id.btn_sign_in) {
				View viewForFocus = null;

				String email = loginVEt.getText().toString();
				String password = passwordVEt.getText().toString();

				// The password is checked before the email, and each failure overwrites
				// viewForFocus, so when both fail, focus lands on the email field.
				if (!StringUtils.isValidPassword(password)) {
					setErrorToEt(passwordVEt, getString(R.string.error_wrong_password));
					viewForFocus = passwordVEt;
				}

				email = StringUtils.removeLeadingAndTrailingSpaces(email);
				loginVEt.setText(email);

				if (!StringUtils.isValidEmail(email)) {
					setErrorToEt(loginVEt, getString(R.string.error_invalid_email));
					viewForFocus = loginVEt;
				}

				if (viewForFocus != null) {
					viewForFocus.requestFocus();
				} else {
					// The task gets the field text read again, which for the email is the trimmed
					// value just written back.
					loginTask = new Logintask();
					loginTask.setDialog(SignInDialog.this);
					loginTask.execute(loginVEt.getText().toString(), passwordVEt.getText().toString());
				}

			} else if (viewId == R.id.btn_register_now) {
				StartPageState modelState = startPageModel.getState();

				// A start page already held in state 2 opens registration at once; otherwise the
				// listener is added, and loadStartPage is called only when the state is not 1.
				if (modelState.getState() == 2 && modelState.getStartPage() != null) {
					showRegistrationDialogHideCurrent(modelState.getStartPage());
				} else {
					((BaseActivity) getActivity()).showProgressDialog(getString(R.string.progress_loading), false);
					waitingForStartPage = true;
					startPageModel.addListener(startPageStateListener);

					if (modelState.getState() != 1) {
						startPageModel.loadStartPage();
					}
				}

			} else if (viewId == R.id.btn_lost_password) {
				// Opens password recovery and closes this dialog.
				PasswordRecoveryDialog.showDialog(getActivity(), null, null);
				dismiss();
			}
		}
	};

	public static SignInDialog newInstance() {
		SignInDialog dialog = new SignInDialog();
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			waitingForStartPage = savedInstanceState.getBoolean(WAITING_FOR_RESULT_KEY);
			waitingForLogin = savedInstanceState.getBoolean(WAITING_FOR_LOGIN_KEY);
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OST_Theme_Dialog_NoActionBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialogfragment_signin, container, false);

		loginVEt = (EditText) v.findViewById(R.id.dialog_login_username);
		passwordVEt = (EditText) v.findViewById(R.id.dialog_login_password);

		TextView titleVTv = (TextView) v.findViewById(R.id.tv_dialog_title);
		titleVTv.setText(R.string.dialog_signin_title);

		v.findViewById(R.id.btn_sign_in).setOnClickListener(onClickListener);
		v.findViewById(R.id.btn_register_now).setOnClickListener(onClickListener);
		v.findViewById(R.id.btn_lost_password).setOnClickListener(onClickListener);

		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog result = super.onCreateDialog(savedInstanceState);
		result.requestWindowFeature(Window.FEATURE_NO_TITLE);
		result.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reattach to a login task that outlived the previous instance
		if (waitingForLogin) {
			if (loginTask != null) {
				loginTask.setDialog(SignInDialog.this);
				if (loginTask.getStatus() == AsyncTask.Status.FINISHED) {
					loginTask.onPostExecute(null);
				}
			} else {
				((BaseActivity) getActivity()).dismissProgressDialog();
				dismiss();
			}
		}

		// onStop removed the listener, so state 1 adds it back; state 2 is handled right away
		// because no further change event will arrive; any other state ends the wait and drops the
		// progress dialog.
		if (waitingForStartPage) {
			if (startPageModel.getState().getState() == 1) {
				startPageModel.addListener(startPageStateListener);
			} else if (startPageModel.getState().getState() == 2) {
				onStartPageLoaded(startPageModel.getState());
			} else {
				waitingForStartPage = false;
				((BaseActivity) getActivity()).dismissProgressDialog();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Detaching lets onPostExecute skip UI work while this dialog is stopped, and removing the
		// listener keeps the model from calling onStartPageLoaded on a stopped fragment.
		if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
			loginTask.setDialog(null);
		}

		if (waitingForStartPage) {
			startPageModel.removeListener(startPageStateListener);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean(WAITING_FOR_RESULT_KEY, waitingForStartPage);
		savedInstanceState.putBoolean(WAITING_FOR_LOGIN_KEY, waitingForLogin);
	}

	private void setErrorToEt(EditText et, String message) {
		int color = getResources().getColor(R.color.text_title_regular);
		Spanned errorHTML = Html.fromHtml("<font color='" + color + "'>" + message + "</font>");
		et.setError(errorHTML);
	}

	private StartPageState.StartPageStateListener startPageStateListener = new StartPageState.StartPageStateListener() {

		@Override
		public void onStateChanged(StartPageState modelState) {
			// Ignores other states, and removes itself before handling, so one load opens only one
			// registration dialog.
			if (modelState.getState() == 2 && waitingForStartPage) {
				startPageModel.removeListener(startPageStateListener);
				onStartPageLoaded(modelState);
			}
		}
	};

	/**
	 * Clears the wait flag first and dismisses the progress dialog, then shows an error if there
	 * is an exception or no start page, or moves on to registration.
	 */
	private void onStartPageLoaded(StartPageState modelState) {
		waitingForStartPage = false;
		StartPage startPage = modelState.getStartPage();
		Exception e = modelState.getException();

		((BaseActivity) getActivity()).dismissProgressDialog();
		
		if (e != null || startPage == null) {
			((BaseActivity) getActivity()).showErrorDialog(e);
		} else {
			showRegistrationDialogHideCurrent(modelState.getStartPage());
		}
	}

	/**
	 * Shows the registration dialog through the activity's fragment manager before dismissing this
	 * one, which needs the activity to still be attached.
	 */
	private void showRegistrationDialogHideCurrent(StartPage startPage) {
		RegisterDialog dialog = RegisterDialog.newInstance(startPage);
		dialog.show(getActivity().getSupportFragmentManager(), null);
		dismiss();
	}

	/**
	 * Stores the exception or the response for onPostExecute on the main thread; onPreExecute
	 * reads the dialog, so setDialog must be called before execute.
	 */
	private static class Logintask extends AsyncTask<String, Void, Void> {
		private SignInDialog dialog;
		private Exception e;
		private AuthorizationResponse response;

		public void setDialog(SignInDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected void onPreExecute() {
			((BaseActivity) dialog.getActivity()).showProgressDialog(dialog.getString(R.string.progress_authorizing), false);
			// Set here rather than in the click handler, so it turns true only once the task has
			// actually started.
			dialog.waitingForLogin = true;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				response = ModelsFactory.getAccountModel().login(params[0], params[1]);
			} catch (Exception e) {
				OSTLogger.e("Could not authorize", e);
				this.e = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Code 0 reports success and dismisses the dialog; codes 1, 2 and 3 each show their
			// own message and keep it open; any other code shows nothing. The flag and the static
			// task are cleared only when a dialog was attached, so a task that finished while
			// detached is kept for onStart to replay.
			if (dialog != null) {
				((BaseActivity) dialog.getActivity()).dismissProgressDialog();
				if (e != null) {
					((BaseActivity) dialog.getActivity()).showErrorDialog(e);
				} else {
					switch (response.getStatusCode()) {
					case 0:
						Toast.makeText(dialog.getActivity(), dialog.getString(R.string.dialog_signin_auth_succeseed),
								Toast.LENGTH_LONG).show();
						dialog.dismiss();
						break;

					case 1:
						Toast.makeText(dialog.getActivity(), dialog.getString(R.string.dialog_signin_wrong_password),
								Toast.LENGTH_LONG).show();
						break;
					case 2:
						Toast.makeText(dialog.getActivity(), dialog.getString(R.string.dialog_signin_user_not_found),
								Toast.LENGTH_LONG).show();
						break;

					case 3:
						Toast.makeText(dialog.getActivity(), dialog.getString(R.string.dialog_signin_unknown_response),
								Toast.LENGTH_LONG).show();
						break;
					}
				}
				dialog.waitingForLogin = false;
				SignInDialog.loginTask = null;
			}
		}
	}
}
