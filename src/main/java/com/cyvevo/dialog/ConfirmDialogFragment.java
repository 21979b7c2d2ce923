/*
 * Shows a two-button AlertDialog and reports the answer back to its caller. Every public
 * showDialog overload ends in show, which puts the id, texts, button labels and extras into the
 * fragment arguments and stores the listeners in instance fields. A click first goes to the raw
 * click listener, then to the ConfirmDialogListener that target() picks. onDismiss reports to that
 * same target. Because the arguments survive a re-creation and the fields don't, a re-created
 * dialog still shows its texts and returns its id and extras, but only to a listening activity.
 */
package com.cyvevo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * An OK/Cancel question. The answer goes to the listener given to showDialog, or, without one, to
 * the activity if it is a ConfirmDialogListener; the id and extras come back with it.
 */
public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	private static final String TAG = "ConfirmDialogFragment";
	private static final String ARG_ID = "id";
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_OK = "ok";
	private static final String ARG_CANCEL = "cancel";
	private static final String ARG_EXTRAS = "extras";

	public interface ConfirmDialogListener {
		void onConfirmDialogConfirm(FragmentActivity activity, int id, Bundle extras);
		void onConfirmDialogCancel(FragmentActivity activity, int id, Bundle extras);
		void onConfirmDialogDismiss(FragmentActivity activity, int id, Bundle extras);
	}

	/** Not kept over a re-creation; the activity then receives the answer if it listens. */
	private ConfirmDialogListener listener;
	private DialogInterface.OnClickListener clickListener;

	/**
	 * Passing null labels makes onCreateDialog use the platform OK and Cancel strings. Passing no
	 * listener leaves the activity as the only possible receiver.
	 */
	public static void showDialog(FragmentActivity activity, int id, String title, String message, Bundle extras) {
		showDialog(activity, id, title, message, null, null, extras, (ConfirmDialogListener) null);
	}

	public static void showDialog(FragmentActivity activity, int id, String title, String message, String ok, String cancel, Bundle extras) {
		showDialog(activity, id, title, message, ok, cancel, extras, (ConfirmDialogListener) null);
	}

	/** onConfirm runs only on OK. */
	public static void showDialog(FragmentActivity activity, int id, String title, String message, String ok, String cancel, Bundle extras, Runnable onConfirm) {
		// The Runnable is wrapped in a listener whose cancel and dismiss callbacks do nothing.
		// Because target() prefers this listener, the activity is not told about this dialog at
		// all.
		show(activity, id, title, message, ok, cancel, extras, new ConfirmDialogListener() {
			public void onConfirmDialogConfirm(FragmentActivity a, int i, Bundle e) { onConfirm.run(); }
			public void onConfirmDialogCancel(FragmentActivity a, int i, Bundle e) { }
			public void onConfirmDialogDismiss(FragmentActivity a, int i, Bundle e) { }
		}, null);
	}

	/** The listener is told which button was pressed (BUTTON_POSITIVE or BUTTON_NEGATIVE). */
	public static void showDialog(FragmentActivity activity, int id, String title, String message, String ok, String cancel, Bundle extras, DialogInterface.OnClickListener listener) {
		// Once a click listener is set, target() skips the activity fallback. The activity then
		// gets no confirm, cancel or dismiss calls for this dialog.
		show(activity, id, title, message, ok, cancel, extras, null, listener);
	}

	public static void showDialog(FragmentActivity activity, int id, String title, String message, String ok, String cancel, Bundle extras, ConfirmDialogListener listener) {
		show(activity, id, title, message, ok, cancel, extras, listener, null);
	}

	private static void show(FragmentActivity activity, int id, String title, String message, String ok, String cancel, Bundle extras,
	                         ConfirmDialogListener listener, DialogInterface.OnClickListener clickListener) {
		// Only Bundle-stored values outlive a re-creation, which is why everything except the
		// listeners goes here.
		Bundle args = new Bundle();
		args.putInt(ARG_ID, id);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_OK, ok);
		args.putString(ARG_CANCEL, cancel);
		args.putBundle(ARG_EXTRAS, extras);
		ConfirmDialogFragment f = new ConfirmDialogFragment();
		f.setArguments(args);
		f.listener = listener;
		f.clickListener = clickListener;
		// The fixed TAG is used for every instance. The dialog itself is built later, in
		// onCreateDialog, once the fragment transaction runs.
		f.show(activity.getSupportFragmentManager(), TAG);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Bundle args = requireArguments();
		String ok = args.getString(ARG_OK);
		String cancel = args.getString(ARG_CANCEL);
		return new AlertDialog.Builder(requireActivity())
				.setTitle(args.getString(ARG_TITLE))
				.setMessage(args.getString(ARG_MESSAGE))
				.setPositiveButton(ok != null ? ok : getString(android.R.string.ok), this)
				.setNegativeButton(cancel != null ? cancel : getString(android.R.string.cancel), this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The click listener is called before, and independently of, any ConfirmDialogListener.
		if (clickListener != null)
			clickListener.onClick(dialog, which);
		ConfirmDialogListener l = target();
		if (l == null)
			return;
		Bundle args = requireArguments();
		// Any value other than BUTTON_POSITIVE counts as a cancel. The extras handed back are read
		// from the arguments.
		if (which == DialogInterface.BUTTON_POSITIVE)
			l.onConfirmDialogConfirm(requireActivity(), args.getInt(ARG_ID), args.getBundle(ARG_EXTRAS));
		else
			l.onConfirmDialogCancel(requireActivity(), args.getInt(ARG_ID), args.getBundle(ARG_EXTRAS));
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		ConfirmDialogListener l = target();
		// A button press also dismisses the dialog, so a listener hears confirm or cancel first
		// and then dismiss. When the fragment is already detached, the dismiss call is skipped.
		if (l != null && getActivity() != null)
			l.onConfirmDialogDismiss(getActivity(), requireArguments().getInt(ARG_ID), requireArguments().getBundle(ARG_EXTRAS));
	}

	/**
	 * The order of preference is: the explicit listener, then the activity if no click listener
	 * was set, otherwise nobody.
	 */
	private ConfirmDialogListener target() {
		if (listener != null)
			return listener;
		if (clickListener == null && getActivity() instanceof ConfirmDialogListener)
			return (ConfirmDialogListener) getActivity();
		return null;
	}
}
