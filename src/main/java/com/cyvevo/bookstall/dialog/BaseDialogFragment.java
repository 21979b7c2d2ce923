/*
 * Base for dialogs that report to their host activity: the activity must implement
 * OnBaseDialogCallback, and each dismiss passes it the dialog id, chosen action and a result
 * bundle.
 */
package com.cyvevo.bookstall.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

	public static interface OnBaseDialogCallback {
		public void onDialogResult(int dialogId, int action, Bundle data);
	}

	protected int dialogId;
	protected int action;
	protected Bundle resultData = new Bundle();
	protected OnBaseDialogCallback mOnBaseDialogCallback;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Any other activity throws here, so onDismiss can call the callback without a null check.
		if (act instanceof OnBaseDialogCallback)
			mOnBaseDialogCallback = (OnBaseDialogCallback)act;
		else
			throw new RuntimeException("activity must implements OnBaseDialogFragment interface");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments holding dlgId are required; inputData is echoed back in resultData under the
		// same key.
		dialogId = getArguments().getInt("dlgId");
		Bundle inputData = getArguments().getBundle("inputData");
		resultData.putBundle("inputData", inputData);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		mOnBaseDialogCallback.onDialogResult(dialogId, action, resultData);
	}
}
