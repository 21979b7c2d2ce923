/*
 * Tests CoverProvider through the application's ContentResolver, after registering it under its
 * authority before each test. The tests cover inserting, updating and querying cover rows keyed by
 * component and book id. They check that deletes whose selection and arguments do not match remove
 * nothing, and that Prefs read back a written value and give an empty string for an unknown key.
 */
package com.cyvevo.appwidgets;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The last-read widgets' cover table and key/value store, through the content resolver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoverProviderTest {

	/**
	 * The resolver of Robolectric's application context, which reaches the provider once it is
	 * registered in install.
	 */
	private final ContentResolver cr = ApplicationProvider.getApplicationContext().getContentResolver();

	@Before
	public void install() {
		// Registers a fresh provider under this authority before each test, so every test starts
		// from the provider's own setup.
		Robolectric.setupContentProvider(CoverProvider.class, "com.cyvevo.reader.appwidgets");
	}

	/**
	 * Builds a cover row for book bookId, always under the component "widget/A".
	 */
	private ContentValues row(long bookId, String title) {
		ContentValues cv = new ContentValues();
		cv.put("book_id", bookId);
		cv.put("title", title);
		cv.put("component_name", "widget/A");
		return cv;
	}

	@Test
	public void storesUpdatesAndReturnsCoverRows() {
		cr.insert(CoverProvider.DATA_URI, row(7, "First"));
		cr.insert(CoverProvider.DATA_URI, row(8, "Second"));
		ContentValues cv = new ContentValues();
		cv.put("progress", 42);
		// Only book 8 matches both conditions, so exactly one row changes.
		assertEquals(1, cr.update(CoverProvider.DATA_URI, cv, "component_name = ? AND book_id = ?", new String[] {"widget/A", "8"}));

		// Sorting by book_id puts book 8 last, so moveToLast reaches the updated row.
		try (Cursor c = cr.query(CoverProvider.DATA_URI, new String[] {"title", "progress"}, "component_name = ?",
				new String[] {"widget/A"}, "book_id")) {
			assertEquals(2, c.getCount());
			c.moveToLast();
			assertEquals("Second", c.getString(0));
			assertEquals(42, c.getInt(1));
		}
	}

	@Test
	public void rejectsSelectionsWithoutMatchingParameters() {
		cr.insert(CoverProvider.DATA_URI, row(9, "Third"));
		// The literal selection has no bound arguments, and the provider deletes nothing.
		assertEquals(0, cr.delete(CoverProvider.DATA_URI, "book_id = 9", null));
		// Two placeholders with only one argument also delete nothing.
		assertEquals(0, cr.delete(CoverProvider.DATA_URI, "book_id = ? OR _id = ?", new String[] {"9"}));
		// With one placeholder and one argument, the row for book 9 is removed.
		assertEquals(1, cr.delete(CoverProvider.DATA_URI, "book_id = ?", new String[] {"9"}));
	}

	@Test
	public void prefsRoundTrip() {
		CoverProvider.Prefs.write(cr, "PARAM_AVAILABLE_COUNT", "3");
		assertEquals("3", CoverProvider.Prefs.read(cr, "PARAM_AVAILABLE_COUNT"));
		// A key that was never written reads back as the empty string, not null.
		assertEquals("", CoverProvider.Prefs.read(cr, "unknown"));
	}
}
