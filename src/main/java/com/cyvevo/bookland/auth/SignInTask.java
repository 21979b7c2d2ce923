/*
 * Signs a user in with an email and password on a background task and reports failures to the
 * user. sign() calls the communication manager's authorize and keeps the access token only when
 * the status code is 0; onPostExecute then leaves a true result to the base class and, for a false
 * one, hands a caught exception to the callback or picks a toast from the response's status code.
 */
package com.cyvevo.bookland.auth;

import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.AuthorizationResponse;

import java.io.IOException;

import org.json.JSONException;

public class SignInTask extends BaseSignTask {

	/**
	 * Set by sign() and read in onPostExecute to choose the failure message.
	 */
	private AuthorizationResponse mResponse;

	public SignInTask(FragmentActivity context, OnStoreTaskCallback callback, String email, String password) {
		super(context, callback, R.string.dialog_signin_auth_succeseed);

		this.user = email;
		this.password = password;
	}

	@Override
	protected void sign() throws IOException, InterruptedException, JSONException {
		// The returned status code decides the outcome: only 0 fills accessToken, so the other
		// codes leave it unset.
		mResponse = ManagersFactory.getCommunicationManager().authorize(user, password);
		// status 0: authorized
		if (mResponse.getStatusCode() == 0) {
			accessToken = mResponse.getAccessToken();
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// A true result ends here, so the code below runs only for a failed sign-in.
		if (result) {
			return;
		}

		if (exception != null) {
			storeTaskCallback.onHandleError(exception);
		} else {
			// Codes 1, 2 and 3 each show a long toast, and any other code shows nothing.
			switch (mResponse.getStatusCode()) {
			case 1:
				Toast.makeText(context, context.getString(R.string.dialog_signin_wrong_password), Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				Toast.makeText(context, context.getString(R.string.dialog_signin_user_not_found), Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				Toast.makeText(context, context.getString(R.string.dialog_signin_unknown_response), Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	}

}
