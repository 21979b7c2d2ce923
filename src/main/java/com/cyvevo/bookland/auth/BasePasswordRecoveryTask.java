/*
 * Runs one password recovery request on a background thread while a non-cancelable progress dialog
 * is shown. If the server answers with an access token and account info can then be fetched, it
 * stores the account, password, info and token in AccountManager. The inputs come from the
 * constructor, and the execute arguments are ignored. Subclasses fix the recovery type, map server
 * status codes to message resources through handleStatusCode, and may override absentAccountInfo.
 * onPostExecute reads the fields set in the background and picks one outcome: the error callback,
 * a signed callback, or a toast. It then reports an abort to the account model when the flow
 * cannot go on.
 */
package com.cyvevo.bookland.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.AccessToken;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.PasswordRecoveryResponse;
import com.cyvevo.bookland.mvc.controller.dialogfragments.ProgressDialog;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.network.CommunicationManager;
import com.cyvevo.bookland.util.OSTLogger;

import java.io.IOException;

abstract class BasePasswordRecoveryTask extends AsyncTask<String, Void, Void> {

	protected FragmentManager fragmentManager;
	protected Context context;
	protected AccountManager accountManager;

	protected ProgressDialog progressDialog;
	protected Exception exception;
	protected PasswordRecoveryResponse response;
	protected String email;
	protected String code;
	protected String password;
	protected CommunicationManager.RecoveryType type;
	protected boolean isLoggedSuccessfully;

	protected OnPasswordRecoveryTaskCallback passwordRecoveryTaskCallback;

	BasePasswordRecoveryTask(final FragmentActivity activity, final CommunicationManager.RecoveryType type, final String email, final String code, final String password, final OnPasswordRecoveryTaskCallback callback) {
		this.type = type;
		this.email = email;
		this.code = code;
		this.password = password;
		passwordRecoveryTaskCallback = callback;
		// The application context is kept for toasts and AccountManager, and the activity's
		// fragment manager is used only to show the dialog.
		context = activity.getApplicationContext();
		fragmentManager = activity.getSupportFragmentManager();
		accountManager = AccountManager.get(context);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.newInstance(context.getString(R.string.progress_requesting_recovery));
		progressDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OST);
		progressDialog.setCancelable(false);
		progressDialog.show(fragmentManager, "dlg.passrecovery.progress");
	}

	@Override
	protected Void doInBackground(final String... args) {
		try {
			// response and isLoggedSuccessfully are written here on the worker thread and read
			// only in onPostExecute, which AsyncTask runs after this returns.
			response = ManagersFactory.getCommunicationManager().passwordRecovery(email, code, password);
			if (response != null && response.getAccessToken() != null) {
				final AccessToken accessToken = response.getAccessToken();
				final AccountInfo accountInfo = ManagersFactory.getCommunicationManager().getAccountInfo(accessToken);
				if (accountInfo != null) {
					final Account account = StoreAccount.getAccount(email);
					// addAccountExplicitly does nothing for an account that already exists, so
					// setPassword follows to make sure the stored password is the new one in both
					// cases.
					accountManager.addAccountExplicitly(account, password, null);
					accountManager.setPassword(account, password);
					StoreAccount.setAccountInfo(accountManager, account, accountInfo);
					StoreAccount.setAccessToken(accountManager, account, accessToken);
					isLoggedSuccessfully = true;
				}
			}
		} catch (final Exception e) {
			// A set exception outranks every other outcome in onPostExecute, even a partly
			// finished store.
			exception = e;
			OSTLogger.e("password recovery problem");
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
			progressDialog = null;
		}
		if (exception != null) {
			passwordRecoveryTaskCallback.onHandleError(exception);
		} else {
			// Outcomes are checked in order. A full sign-in does not abort. absentAccountInfo
			// calls onSigned with a message and aborts. A null response shows a network toast and
			// aborts. Anything else toasts the subclass message and does not abort.
			boolean isAbort = true;
			if (isLoggedSuccessfully) {
				ModelsFactory.getAccountModel().successSigned(email);
				toast(R.string.dialog_signin_auth_succeseed);
				passwordRecoveryTaskCallback.onSigned(0);
				isAbort = false;
			} else if (absentAccountInfo()) {
				// For example, the password step gets status 0 but no token. The caller is told
				// through onSigned with this message, and abortSigned follows.
				passwordRecoveryTaskCallback.onSigned(R.string.dialog_rp_recovery_password_changed_but_authorization_failed);
			} else if ( response == null) { 
				toast(R.string.error_network_error);
			} else {
				// For example, EmailPasswordRecoveryTask with status 2 toasts the unknown-email
				// message.
				final int msgRes = handleStatusCode(response.getServerResponseStatusCode());
				toast(msgRes);
				isAbort = false;
			}
			if (isAbort) {
				try {
					// This branch runs only when no exception was caught, so abortSigned always
					// receives null here.
					ModelsFactory.getAccountModel().abortSigned(exception);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Defaults to false, so only subclasses that override it reach the partial-success branch.
	 */
	protected boolean absentAccountInfo() {
		return false;
	}

	protected void toast(final int resMsgID) {
		// A resource id of 0 means no message, which lets handleStatusCode report a silent
		// success.
		if (resMsgID > 0) {
			Toast.makeText(context, resMsgID, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs on the main thread from onPostExecute and may call onResponseSuccessed as well as
	 * return a message id.
	 */
	protected abstract int handleStatusCode(final int code);

	/* package */interface OnPasswordRecoveryTaskCallback {
		/**
		 * Receives 0 on a full sign-in, otherwise a string resource explaining the partial result.
		 */
		public void onSigned(final int messageReferenceID);
		public void onHandleError(final Exception exception);
		public void onResponseSuccessed(final CommunicationManager.RecoveryType type, final String email, final String code, final String password);
	} 
}
