/*
 * A reusable confirm/cancel dialog. newInstance packs the title, message, optional button labels
 * and a Serializable callback into the fragment arguments, so they come back when the fragment is
 * recreated. showDialog builds the fragment and hands it to FragmentUtils.showDialogSafely under a
 * fixed tag. onCreateDialog reads the listener back before onCreateView wires both buttons to one
 * click handler, which calls onConfirm or onCancel and then dismisses. With no title the title bar
 * is hidden, and with no label text the layout's own button text stays.
 */
package com.cyvevo.bookland.mvc.controller.dialogfragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevo.bookland.R;
import com.cyvevo.bookland.util.FragmentUtils;
import com.cyvevo.bookland.util.OSTLogger;
import com.cyvevo.bookland.util.StringUtils;

import java.io.Serializable;

public class ConfirmationDialogFragment extends DialogFragment {

	/**
	 * Bundle keys that newInstance writes and onCreateDialog and onCreateView read back; the
	 * listener is stored under its key next to the strings.
	 */
	private static final String TITLE_KEY = "title_key";
	private static final String MESSAGE_KEY = "message_key";
	private static final String POSITIVE_BUTTON_KEY = "positive_button_key";
	private static final String NEGATIVE_BUTTON_KEY = "negative_button_key";
	private static final String DIALOG_LISTENER_KEY = "dialog_id_key";

	/**
	 * Fixed tag for every instance shown through showDialog.
	 */
	public static final String DIALOG_TAG = "ConfirmationDialogFragment.tag";

	/**
	 * Set in onCreateDialog, which the framework runs before onCreateView, so the buttons' handler
	 * finds it already read from the arguments.
	 */
	private ConfirmationDialogListener confirmationListener;

	public static void showDialog(FragmentActivity context,
			ConfirmationDialogListener listener, String title, String message) {
		// Null labels make newInstance skip both button keys, so the buttons keep the text set in
		// the layout.
		showDialog(context, listener, title, message, null, null);
	}

	public static void showDialog(FragmentActivity context,
			ConfirmationDialogListener listener, String title, String message,
			String positiveButton, String negativeButton) {
		ConfirmationDialogFragment dialogFragment = newInstance(listener,
				title, message, positiveButton, negativeButton);
		FragmentUtils.showDialogSafely(context, dialogFragment, DIALOG_TAG);
	}

	public static ConfirmationDialogFragment newInstance(
			ConfirmationDialogListener listener, String title, String message,
			String positiveButtonText, String negativeButtonText) {
		ConfirmationDialogFragment confirmationDialog = new ConfirmationDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE_KEY, title);
		args.putString(MESSAGE_KEY, message);
		// An empty or null label is not stored, so getString returns null for that key in
		// onCreateView and the button text is left unchanged.
		if (!TextUtils.isEmpty(positiveButtonText)) {
			args.putString(POSITIVE_BUTTON_KEY, positiveButtonText);
		}
		if (!TextUtils.isEmpty(negativeButtonText)) {
			args.putString(NEGATIVE_BUTTON_KEY, negativeButtonText);
		}
		// The listener travels in the arguments as a Serializable, so it is restored together with
		// the title and message when the fragment is recreated.
		args.putSerializable(DIALOG_LISTENER_KEY, listener);
		confirmationDialog.setArguments(args);

		return confirmationDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.OST_Theme_Dialog_NoActionBar);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		confirmationListener = (ConfirmationDialogListener) getArguments()
                                    	.getSerializable(DIALOG_LISTENER_KEY);

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialogfragment_confirmation, container, false);

		Bundle args = getArguments();

		String title = args.getString(TITLE_KEY);
		// An empty or null title hides the whole rl_dialog_title container instead of showing a
		// blank TextView.
		if(!StringUtils.isEmptyOrNull(title)){
			TextView titleTv = (TextView) view.findViewById(R.id.tv_dialog_title);
			titleTv.setText(args.getString(TITLE_KEY));
		} else {
			view.findViewById(R.id.rl_dialog_title).setVisibility(View.GONE);
		}

		TextView messageTv = (TextView) view.findViewById(R.id.tv_message);
		messageTv.setText(args.getString(MESSAGE_KEY));

		Button okBtn = (Button) view.findViewById(R.id.btn_ok);
		Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);

		String positiveBtnText = args.getString(POSITIVE_BUTTON_KEY);
		String negativeBtnText = args.getString(NEGATIVE_BUTTON_KEY);

		if (!StringUtils.isEmptyOrNull(positiveBtnText)) {
			okBtn.setText(positiveBtnText);
		}
		if (!StringUtils.isEmptyOrNull(negativeBtnText)) {
			cancelBtn.setText(negativeBtnText);
		}

		okBtn.setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);

		return view;
	}

	/**
	 * One handler serves both buttons and dispatches on the view id. Every click dismisses the
	 * dialog after the matching callback, and a click from any other id only dismisses it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = getActivity();
			switch (v.getId()) {
			case R.id.btn_ok:
				confirmationListener.onConfirm(getActivity());
				break;
			case R.id.btn_cancel:
				confirmationListener.onCancel(getActivity());
				break;
			}
			dismiss();
		}
	};

	@SuppressWarnings("deprecation")
	protected void showDialogSafely(DialogFragment dialog, String tag) {
		FragmentTransaction ft = getTransactionAndFindRemovePreviousFragment(tag);

		try {
			dialog.show(ft, tag);
		} catch (Exception e) {
			OSTLogger.e("can't show dialog with tag: " + tag, e);
		}
	}

	/**
	 * An earlier fragment under the same tag is removed and committed first, and a fresh
	 * transaction object is handed back for show().
	 */
	@SuppressWarnings("deprecation")
	private FragmentTransaction getTransactionAndFindRemovePreviousFragment(String fragmentTag) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		try {
			Fragment prev = getFragmentManager().findFragmentByTag(fragmentTag);
			if (prev != null) {
				ft.remove(prev);
				// A committed transaction cannot be reused, so the removal is committed on its own
				// before a new transaction is started for show().
				ft.commit();
				ft = getFragmentManager().beginTransaction();
			}
		} catch (Exception e) {
			OSTLogger.e("can't close dialog" + fragmentTag, e);
		}
		return ft;
	}

	/**
	 * Extends Serializable so implementations can be put in the argument Bundle. Both callbacks
	 * receive the activity from getActivity() at the moment of the click.
	 */
	public interface ConfirmationDialogListener extends Serializable {
		public void onConfirm(FragmentActivity activity);
		public void onCancel(FragmentActivity activity);
	}
}
