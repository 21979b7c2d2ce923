/*
 * Runs a sign-in style request on a background thread behind a non-cancelable progress dialog. The
 * subclass's sign() performs the request and leaves an access token in accessToken. When a token
 * arrives and account info loads, the account keyed by user is saved to AccountManager with
 * password, info and token, and the task returns true. onPostExecute then records success, shows
 * an optional toast and calls onSigned. Otherwise it passes the caught exception, or null, to
 * abortSigned.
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
import com.cyvevo.bookland.mvc.controller.dialogfragments.ProgressDialog;
import com.cyvevo.bookland.mvc.model.ModelsFactory;

import java.io.IOException;

import org.json.JSONException;

abstract class BaseSignTask extends AsyncTask<String, Void, Boolean> {

	protected FragmentManager fragmentManager;
	protected Context context;
	protected AccountManager accountManager;

	protected ProgressDialog progressDialog;
	protected Exception exception;
	/**
	 * A value of 0 or less turns off the success toast.
	 */
	protected int successMsgRes;
	protected AccessToken accessToken;
	/**
	 * user and password must be set by the time sign() returns, because the stored account is
	 * keyed by user and given this password.
	 */
	protected String user;
	protected String password;

	protected OnStoreTaskCallback storeTaskCallback;

	BaseSignTask(final FragmentActivity activity, final OnStoreTaskCallback callback, final int successMsgRes) {
		context = activity.getApplicationContext();
		fragmentManager = activity.getSupportFragmentManager();
		accountManager = AccountManager.get(context);

		storeTaskCallback = callback;
		this.successMsgRes = successMsgRes;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.newInstance(context.getString(R.string.loading));
		progressDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OST);
		progressDialog.setCancelable(false);
		progressDialog.show(fragmentManager, "dlg.login.progress");
	}

	@Override
	protected Boolean doInBackground(final String... args) {
		try {
			// If sign() returns without setting accessToken, the task ends with false and no
			// exception.
			sign();
			if (accessToken != null) {
				final AccountInfo accountInfo = ManagersFactory.getCommunicationManager().getAccountInfo(accessToken);
				if (accountInfo != null) {
					final Account account = StoreAccount.getAccount(user);
					// setPassword follows because addAccountExplicitly leaves an existing
					// account's password unchanged.
					accountManager.addAccountExplicitly(account, password, null);
					accountManager.setPassword(account, password);
					StoreAccount.setAccountInfo(accountManager, account, accountInfo);
					StoreAccount.setAccessToken(accountManager, account, accessToken);
					return true;
				}
			}
		} catch (final Exception e) {
			exception = e;
		}
		// false covers three cases: a thrown exception, a null token and null account info. Only
		// the first sets exception.
		return false;
	}

	/**
	 * Called on the worker thread, and it may block on network I/O.
	 */
	protected abstract void sign() throws IOException, InterruptedException, JSONException;

	@Override
	protected void onPostExecute(final Boolean result) {
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
			progressDialog = null;
		}
		// doInBackground returns only true or false, never null, so this unboxing always gets a
		// value.
		if (result) {
			ModelsFactory.getAccountModel().successSigned(user);
			if (successMsgRes > 0) {
				Toast.makeText(context, successMsgRes, Toast.LENGTH_LONG).show();
			}
			storeTaskCallback.onSigned(result);
		} else {
			try {
				// exception is null when the failure was a missing token or missing account info
				// rather than a thrown error.
				ModelsFactory.getAccountModel().abortSigned(exception);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/* package */interface OnStoreTaskCallback {
		public void onSigned(final boolean result);
		public void onHandleError(final Exception exception);
	} 
}
