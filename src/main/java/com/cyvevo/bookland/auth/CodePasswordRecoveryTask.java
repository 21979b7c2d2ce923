/*
 * Checks the recovery code sent to the user. Status 0 succeeds with no toast and calls
 * onResponseSuccessed with the same email, code and password. Status 2 shows the incorrect-code
 * message, and any other status shows the network error.
 */
package com.cyvevo.bookland.auth;

import androidx.fragment.app.FragmentActivity;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.network.CommunicationManager;

public class CodePasswordRecoveryTask extends BasePasswordRecoveryTask {

	CodePasswordRecoveryTask(final FragmentActivity activity, 
			final String email, final String code, final String password, 
			final OnPasswordRecoveryTaskCallback callback) {
		super(activity, CommunicationManager.RecoveryType.CODE, email, code, password, callback);
	}

	@Override
	protected int handleStatusCode(final int statusCode) {
		int msgRes = R.string.error_network_error;
		switch (statusCode) {
		case 0:
			msgRes = 0;
			// Called before the base class acts on the returned 0, which shows no toast.
			passwordRecoveryTaskCallback.onResponseSuccessed(type, email, code, password);
			break;
		case 2:
			msgRes = R.string.dialog_rp_recovery_incorrect_code;
			break;
		}
		return msgRes; 
	}
}
