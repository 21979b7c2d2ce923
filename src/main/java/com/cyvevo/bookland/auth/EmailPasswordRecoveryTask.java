/*
 * Asks the server to send recovery instructions for an email. Status 0 shows the instructions-sent
 * message and calls onResponseSuccessed, status 1 means an incorrect email, status 2 an unknown
 * email, and any other status a network error.
 */
package com.cyvevo.bookland.auth;

import androidx.fragment.app.FragmentActivity;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.network.CommunicationManager;

public class EmailPasswordRecoveryTask extends BasePasswordRecoveryTask {

	EmailPasswordRecoveryTask(final FragmentActivity activity, 
			final String email, final String code, final String password, 
			final OnPasswordRecoveryTaskCallback callback) {
		super(activity, CommunicationManager.RecoveryType.EMAIL, email, code, password, callback);
	}

	@Override
	protected int handleStatusCode(final int statusCode) {
		int msgRes = 0; 
		switch (statusCode) {
		case 0:
			msgRes = R.string.dialog_rp_recovery_instructions_sent;
			// The callback runs before the toast, because the base class shows the message only
			// after this method returns.
			passwordRecoveryTaskCallback.onResponseSuccessed(type, email, code, password);
			break;
		case 1:
			msgRes = R.string.dialog_rp_recovery_incorrect_email;
			break;
		case 2:
			msgRes = R.string.dialog_rp_recovery_unknown_email;
			break;
		// For example, status 5 falls through to the network error message.
		default:
			msgRes = R.string.error_network_error;
		}
		return msgRes; 
	} 
}
