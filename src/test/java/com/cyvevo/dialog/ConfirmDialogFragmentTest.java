/*
 * Shows a ConfirmDialogFragment with id 7 and extras holding a book name, then presses OK. The
 * listener must record the confirm, with that id and extras, followed by the dismiss, and no
 * cancel.
 */
package com.cyvevo.dialog;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The question's OK reaches the caller's listener with its id and extras, then the dismiss. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfirmDialogFragmentTest {
	@Test
	public void okConfirmsThenDismisses() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
		// The theme is set before setup, because the androidx AlertDialog needs an AppCompat
		// theme.
		controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
		FragmentActivity activity = controller.setup().get();
		List<String> calls = new ArrayList<>();
		Bundle extras = new Bundle();
		extras.putString("book", "a.epub");
		ConfirmDialogFragment.showDialog(activity, 7, "Title", "Delete?", null, null, extras,
				new ConfirmDialogFragment.ConfirmDialogListener() {
					public void onConfirmDialogConfirm(FragmentActivity a, int id, Bundle e) { calls.add("confirm " + id + " " + e.getString("book")); }
					public void onConfirmDialogCancel(FragmentActivity a, int id, Bundle e) { calls.add("cancel"); }
					public void onConfirmDialogDismiss(FragmentActivity a, int id, Bundle e) { calls.add("dismiss"); }
				});
		// Running the pending transactions commits the show, so the fragment can be found under
		// its "ConfirmDialogFragment" tag.
		activity.getSupportFragmentManager().executePendingTransactions();
		ConfirmDialogFragment f = (ConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
		((AlertDialog) f.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted after the click, such as the dismiss
		// callback, run before the calls are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// List.toString joins the recorded calls in order, so this checks both the content and the
		// order.
		assertEquals("[confirm 7 a.epub, dismiss]", calls.toString());
	}
}
