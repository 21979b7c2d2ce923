/*
 * Builds StartupLayout and StartDialog on plain FragmentActivity hosts given an AppCompat theme,
 * without ReaderApp. The layout test sets the progress text and opens the error dialog. The terms
 * test shows the dialog, checks the accept button before and after the checkbox, and counts the
 * host's callbacks.
 */
package com.cyvevo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.SpannableString;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start screens: the startup layout with its progress and error dialog; the terms dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartScreensTest {

    /** A host as StartActivity is: it takes the terms dialog's answers. */
    public static class TermsHost extends FragmentActivity implements StartDialog.onClickListener {
        /**
         * Counting each answer lets the test tell one accept from several, or from a stray reject.
         */
        int accepted, rejected;

        public void onAcceptClick() { accepted++; }

        public void onRejectClick() { rejected++; }
    }

    private static <T extends FragmentActivity> T start(Class<T> type) {
        ActivityController<T> c = Robolectric.buildActivity(type);
        // The theme goes on before setup so that onCreate and any AppCompat dialog see an
        // AppCompat theme; AppCompat throws without one.
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return c.setup().get();
    }

    @Test
    public void startupLayoutShowsProgressAndTheErrorButton() {
        FragmentActivity activity = start(FragmentActivity.class);
        StartupLayout layout = new StartupLayout();
        // setContent puts the startup layout into the activity, which is why its label is found
        // through the activity.
        layout.setContent(activity);
        layout.setProgressStatus(new SpannableString("Scanning books"), false);
        assertEquals("Scanning books", ((TextView) activity.findViewById(R.id.tv_load_progress_label)).getText().toString());

        layout.migrationDialogInit(false, "Storage is not writable");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.init_error_button), dialog.getButton(Dialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void termsDialogAcceptsOnlyOnceTheBoxIsChecked() {
        TermsHost host = start(TermsHost.class);
        new StartDialog().show(host.getSupportFragmentManager(), "terms");
        // show() commits a fragment transaction, and idling the looper makes the dialog appear.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button accept = dialog.getButton(Dialog.BUTTON_POSITIVE);
        // Accept starts disabled, and only the checkbox enables it.
        assertFalse(accept.isEnabled());

        ((CheckBox) dialog.findViewById(R.id.checkBoxEula)).setChecked(true);
        assertTrue(accept.isEnabled());
        accept.performClick();
        ShadowLooper.idleMainLooper();
        // One tap gives exactly one accept and no reject.
        assertEquals(1, host.accepted);
        assertEquals(0, host.rejected);
    }
}
