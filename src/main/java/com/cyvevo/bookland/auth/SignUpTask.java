/*
 * Registers a new account from an email alone on a background task. sign() asks the communication
 * manager to register the email and, on status 0, takes both the access token and the password
 * from the response. onPostExecute leaves a true result to the base class and otherwise forwards a
 * caught exception to the callback or shows a toast chosen from the status code.
 */
package com.cyvevo.bookland.auth;

import androidx.fragment.app.FragmentActivity;
import android.widget.Toast;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.managers.ManagersFactory;
import com.cyvevo.bookland.models.RegistrationResponse;

import java.io.IOException;

import org.json.JSONException;

public class SignUpTask extends BaseSignTask {

	/**
	 * Set by sign() and read in onPostExecute for the status code and description.
	 */
	private RegistrationResponse mResponse;

	SignUpTask(FragmentActivity context, OnStoreTaskCallback callback, String email) {
		super(context, callback, R.string.dialog_register_success);

		this.user = email;
	}

	@Override
	protected void sign() throws IOException, InterruptedException, JSONException {
		mResponse = ManagersFactory.getCommunicationManager().register(user);

		// status 0: registered
		if (mResponse.getStatusCode() == 0) {
			accessToken = mResponse.getAccessToken();
			// The password is set from the response here, since the constructor only takes an
			// email.
			password = mResponse.getPassword();
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			return;
		}

		// An exception takes priority over the response, so the status codes below are read only
		// when sign() finished without one.
		if (exception != null) {
			storeTaskCallback.onHandleError(exception);
		} else {
			String text;
			switch (mResponse.getStatusCode()) {
			// Codes 1 and 2 show a toast; any other code shows nothing.
			case 1:
				text = context.getString(R.string.dialog_register_email_already_taken);
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
				break;
			case 2:
				String errorDescription = mResponse.getStatusDescription();
				// Status 2 covers several errors, so the description text is matched by its start
				// and end: a description that begins with "Email" and ends with "has invalid
				// format" gets the invalid-email message, and everything else the generic one.
				if (errorDescription.startsWith("Email") && errorDescription.endsWith("has invalid format")) {
					text = context.getString(R.string.error_invalid_email);
					Toast.makeText(context, text, Toast.LENGTH_LONG).show();
				} else {
					text = context.getString(R.string.dialog_register_unknown_response);
					Toast.makeText(context, text, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}

	}
}
