/*
 * Checks the question dialog's round trip through its host. A minimal host activity records what
 * its callback receives. The dialog is shown with id 700, a title, a message, two button labels, a
 * zero for the third, and an input bundle. Pressing the first button must report the id, the first
 * button's string resource as the action, and the input under the key inputData.
 */
package com.cyvevo.bookstall.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyvevo.bookstall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The library's question dialogs (such as the lost-database one) answer their host with the button pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastDialogTest {

	/**
	 * The host implements the callback interface the dialog reports to; the fields keep only the
	 * last call.
	 */
	public static class Host extends FragmentActivity implements BaseDialogFragment.OnBaseDialogCallback {
		int dialogId, action;
		Bundle data;

		@Override
		public void onDialogResult(int dialogId, int action, Bundle data) {
			this.dialogId = dialogId; this.action = action; this.data = data;
		}
	}

	@Test
	public void theFirstButtonReportsItsTextAsTheAction() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		Bundle input = new Bundle();
		input.putString("what", "db");
		ToastDialog dialog = ToastDialog.newInstance(700, host.getString(R.string.binder_err_title_dlg),
				host.getString(R.string.binder_err_msg_dlg), R.string.binder_retry, R.string.binder_error_button, 0, input);
		dialog.show(host.getSupportFragmentManager(), "showDbNoConnDialog");
		// Showing a fragment is committed asynchronously, so the main looper is idled before its
		// view is read.
		ShadowLooper.idleMainLooper();

		assertEquals(host.getString(R.string.binder_err_msg_dlg),
				((TextView) dialog.getView().findViewById(android.R.id.message)).getText().toString());
		dialog.getView().findViewById(android.R.id.button1).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(700, host.dialogId);
		assertEquals(R.string.binder_retry, host.action);
		assertEquals("db", host.data.getBundle("inputData").getString("what"));
	}
}
