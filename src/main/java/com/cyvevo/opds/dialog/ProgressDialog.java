/*
 * Shows a progress dialog that the user cannot dismiss by tapping outside. With no cancel action
 * in the arguments it runs an indeterminate bar and hides the cancel button. With a cancel action
 * it shows a 0–100 bar, fed by updateProgress. Its cancel button then sends a local broadcast with
 * that action string instead of dismissing the dialog, so whoever listens decides how to stop the
 * work and close the dialog.
 */
package com.cyvevo.opds.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvevo.opds.R;
import com.cyvevo.opds.util.Util;

public class ProgressDialog extends DialogFragment implements View.OnClickListener {

	private Button				mCancelButton;
	private TextView				mMessageView;
	private ProgressBar			mProgressView;

	/**
	 * A null cancel action is simply left out of the arguments, which onCreateView reads as "no
	 * cancel support".
	 */
	public static ProgressDialog newInstance(String title, CharSequence summary, String cancelAction) {
		ProgressDialog ret = new ProgressDialog();
		Bundle args = new Bundle();
		args.putString("arg.title", title);
		args.putCharSequence("arg.summary", summary);
		if(cancelAction != null)
			args.putString("arg.cancel", cancelAction);
		ret.setArguments(args);
		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.opds_progress_dialog, null);

		((TextView) v.findViewById(android.R.id.title)).setText(getArguments().getString("arg.title"));
		((TextView) v.findViewById(android.R.id.summary)).setText(getArguments().getCharSequence("arg.summary"));
		mMessageView = (TextView) v.findViewById(android.R.id.message);
		mProgressView = (ProgressBar) v.findViewById(android.R.id.progress);
		mCancelButton = (Button) v.findViewById(android.R.id.button1);

		// The message line stays empty until the first updateProgress call fills in the size text.
		mMessageView.setText(null);
		if(getArguments().getString("arg.cancel") == null) {
			mProgressView.setIndeterminate(true);
			mCancelButton.setVisibility(View.GONE);
		} else {
			// Determinate mode uses a 0–100 scale, matching the percentage computed in
			// updateProgress.
			mProgressView.setMax(100);
			mCancelButton.setOnClickListener(this);
		}
		getDialog().setCanceledOnTouchOutside(false);

		return v;
	}
	
	public void onClick(View v) {
		if (v.getId() == android.R.id.button1) {
			String cancelAction = getArguments().getString("arg.cancel");
			if (cancelAction != null) {
				Intent intent = new Intent(cancelAction);
				// Restricting the intent to this app's package keeps the broadcast inside the app;
				// the dialog itself stays open.
				intent.setPackage(getActivity().getPackageName());
				
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			}
		}
	}
	
	public void updateProgress(int current, int total) {
		// Converts to a percentage in double arithmetic. For example, current 512 and total 2048
		// gives 0.25 × 100 = 25. The views exist only after onCreateView, so calls must come after
		// the dialog is shown.
		mProgressView.setProgress((int) ((double) current / (double) total * 100.d));
		String strPro = Util
				.formateDownloadSize(getActivity(), current, total);
		mMessageView.setText(strPro);
	}

}
