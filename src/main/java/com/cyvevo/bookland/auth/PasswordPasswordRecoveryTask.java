/*
 * Submits the new password in the final recovery step. Only status 0 is treated as success, with
 * no toast, and every other status gives the network error message. It also marks the case where
 * the password changed but automatic sign-in did not complete.
 */
package com.cyvevo.bookland.auth;

import androidx.fragment.app.FragmentActivity;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.network.CommunicationManager;

public class PasswordPasswordRecoveryTask extends BasePasswordRecoveryTask {

	PasswordPasswordRecoveryTask(final FragmentActivity activity, 
			final String email, final String code, final String password, 
			final OnPasswordRecoveryTaskCallback callback) {
		super(activity, CommunicationManager.RecoveryType.PASSWORD, email, code, password, callback);
	}

	@Override
	protected int handleStatusCode(final int statusCode) {
		int msgRes = R.string.error_network_error;
		switch (statusCode) {
		case 0:
			msgRes = 0;
			break;
		}
		return msgRes; 
	}

	@Override
	protected boolean absentAccountInfo() {
		return  !isLoggedSuccessfully && 
				response != null  && 
				response.getServerResponseStatusCode() == 0;
	}
}
