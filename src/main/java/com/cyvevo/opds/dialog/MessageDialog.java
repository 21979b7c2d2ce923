/*
 * Shows a title and message with accept and cancel buttons, and reports the choice to the hosting
 * activity. The caller's dialog id and an optional data bundle are carried through the arguments
 * untouched and handed back with each result. That lets one activity run several such dialogs and
 * tell their answers apart.
 */
package com.cyvevo.opds.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyvevo.opds.R;

public class MessageDialog extends DialogFragment implements View.OnClickListener {

	public interface OnMessageDialogCallback {

		/**
		 * The data bundle is the one supplied to newInstance and may be null.
		 */
		void onMessageDialogCanceled(int id, Bundle data);

		void onMessageDialogAccepted(int id, Bundle data);
	}

	private OnMessageDialogCallback	mCallback;
	
	private Button					mCancelButton;
	private Button					mOkButton;
	
	/**
	 * The message is a CharSequence so styled text keeps its spans. The data bundle is stored as
	 * given and returned unchanged with each callback.
	 */
	public static MessageDialog newInstance(int dialogId, String title, CharSequence message, Bundle data) {
		MessageDialog dlg = new MessageDialog();
		Bundle args = new Bundle();
		args.putInt("args.dlgId", dialogId);
		args.putString("args.title", title);
		args.putCharSequence("args.msg", message);
		args.putBundle("args.data", data);
		dlg.setArguments(args);
		return dlg;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement the callback interface or this cast throws
		// ClassCastException.
		mCallback = (OnMessageDialogCallback) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.opds_message_dialog, null);

		mCancelButton = (Button) v.findViewById(android.R.id.button1);
		mOkButton = (Button) v.findViewById(android.R.id.button2);
		((TextView) v.findViewById(android.R.id.title)).setText(getArguments().getString("args.title"));
		((TextView) v.findViewById(android.R.id.message)).setText(getArguments().getCharSequence("args.msg"));

		mCancelButton.setOnClickListener(this);
		mOkButton.setOnClickListener(this);

		// An outside tap cancels, which reaches the activity through onCancel.
		getDialog().setCanceledOnTouchOutside(true);
		return v;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case android.R.id.button1:
				// Button1 is cancel and button2 is accept; both echo the same id and data.
				mCallback.onMessageDialogCanceled(getArguments().getInt("args.dlgId"), getArguments().getBundle(
						"args.data"));
				break;
			case android.R.id.button2:
				mCallback.onMessageDialogAccepted(getArguments().getInt("args.dlgId"), getArguments().getBundle(
						"args.data"));
				break;
		}
		// Dismisses after either button, allowing state loss so a late click does not throw.
		this.dismissAllowingStateLoss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back and outside-tap cancels are reported the same way as the cancel button.
		mCallback.onMessageDialogCanceled(getArguments().getInt("args.dlgId"), getArguments().getBundle("args.data"));
	}

}
