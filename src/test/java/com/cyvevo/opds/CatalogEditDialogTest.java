/*
 * Shows a CatalogEditDialog for catalog 5 inside a Robolectric activity, edits its title and URL
 * fields, and checks what the accept callback receives. An address the dialog rejects must disable
 * the accept button. An accepted address must come back together with the id, the old URL and the
 * old title given to newInstance.
 */
package com.cyvevo.opds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cyvevo.opds.dialog.CatalogEditDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Editing a catalog: a usable address is accepted, and an empty title becomes the address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CatalogEditDialogTest {

    @Test
    public void acceptedAddressComesBackWithItsOldValues() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback is an anonymous class and can only capture effectively final locals, so it
        // writes into this one-slot array, which the test reads after the click.
        final String[][] got = new String[1][];
        CatalogEditDialog dialog = CatalogEditDialog.newInstance("Edit", 5, "http://old.example/", "Old");
        dialog.setOnCatalogEditDialogCallback(new CatalogEditDialog.OnCatalogEditDialogCallback() {
            public void onCatalogEditDialogCanceled(long id) {
            }

            public void onCatalogEditDialogAccepted(long id, String oldUrl, String oldTitle, String url, String title) {
                got[0] = new String[]{String.valueOf(id), oldUrl, oldTitle, url, title};
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "edit");
        // show() only commits a fragment transaction; idling the main looper runs it, so getView()
        // below is no longer null.
        ShadowLooper.idleMainLooper();

        EditText url = dialog.getView().findViewById(R.id.opds_edit_url);
        ((EditText) dialog.getView().findViewById(R.id.opds_edit_title)).setText("");
        url.setText("ftp://new.example/");
        // With an ftp: address the accept button (button2 in this layout) stays disabled, so only
        // the https address can reach the callback.
        assertFalse(dialog.getView().findViewById(android.R.id.button2).isEnabled());
        url.setText("https://new.example/opds");
        dialog.getView().findViewById(android.R.id.button2).performClick();
        // The title field was emptied, so the expected title is the new URL itself. The id 5 and
        // the old URL and title pass through unchanged from newInstance.
        assertArrayEquals(new String[]{"5", "http://old.example/", "Old", "https://new.example/opds", "https://new.example/opds"}, got[0]);
    }
}
