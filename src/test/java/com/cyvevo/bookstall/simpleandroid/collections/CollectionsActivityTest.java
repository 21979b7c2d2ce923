/*
 * Tests the collections screen's add button, which opens a dialog. Its create button is pressed
 * first with an empty name, which must set the required-field error and keep the dialog open. It
 * is pressed again with a name; the grid's adapter must then count one more item, and one item's
 * title must match. The collection lives on in the native database, so teardown removes it by
 * name.
 */
package com.cyvevo.bookstall.simpleandroid.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookshelf.lib.CollectionInfo;
import com.cyvevo.bookstall.LibraryServices;
import com.cyvevo.bookstall.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A collection made with the collections screen's button shows in its grid; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollectionsActivityTest {

	@Before
	public void start() {
		LibraryTestSetup.INSTANCE.start(RuntimeEnvironment.getApplication());
		LibraryServices.bind(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		// The native book database outlives the test in this JVM.
		for (CollectionInfo c : CollectionInfo.getAllCollections()) {
			// Matches by name only, so any collection with this name is removed, whoever made it.
			if ("Summer reading".equals(c.name)) CollectionInfo.removeCollection(c);
		}
		LibraryTestSetup.INSTANCE.stop();
	}

	@Test
	public void createdCollectionShowsInTheGrid() {
		CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
		GridView grid = activity.findViewById(R.id.gridView);
		// The count is taken before adding, so the check holds whatever collections earlier runs
		// left behind.
		int before = grid.getAdapter().getCount();

		activity.findViewById(R.id.collection_add_new).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.id.dialog_new_collection_title);
		dialog.findViewById(R.id.dialog_new_collection_btn_create_or_edit).performClick();
		// getError may be null, and String.valueOf then gives the text null, so a missing error
		// fails the comparison instead of throwing.
		assertEquals(activity.getString(R.string.collection_field_required), String.valueOf(name.getError()));
		assertTrue(dialog.isShowing());

		name.setText("Summer reading");
		dialog.findViewById(R.id.dialog_new_collection_btn_create_or_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, grid.getAdapter().getCount());
		boolean shown = false;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView title = grid.getAdapter().getView(i, null, grid).findViewById(R.id.collection_title);
			shown |= "Summer reading".equals(title.getText().toString());
		}
		assertTrue(shown);
	}
}
