/*
 * Exercises CatalogProvider through a ContentResolver after Robolectric registers it under
 * CatalogTable.AUTHORITY. One row is inserted, updated through its own row URI, read back, and
 * deleted by a selection on _id. The update through a missing id checks that a row URI limits the
 * change to that id and does not touch the table. The final query over the table URI shows that no
 * rows are left.
 */
package com.cyvevo.opds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.opds.db.catalog.CatalogProvider;
import com.cyvevo.opds.db.catalog.CatalogTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's catalogs: added, read and edited by their own address, removed by selection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CatalogProviderTest {

    @Test
    public void catalogRowIsAddedEditedByIdAndDeleted() {
        Robolectric.setupContentProvider(CatalogProvider.class, CatalogTable.AUTHORITY);
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CatalogTable.TITLE, "Feeds");
        values.put(CatalogTable.URL, "http://opds.example/root.xml");
        Uri row = resolver.insert(CatalogTable.CONTENT_URI, values);

        ContentValues search = new ContentValues();
        search.put(CatalogTable.TERM_SEARCH, "http://opds.example/find?q={searchTerms}");
        // Setting only termSearch returns a count of 1, and the title set at insert is left as it
        // was, as the query below confirms.
        assertEquals(1, resolver.update(row, search, null, null));
        try (Cursor c = resolver.query(row, new String[]{"title", "termSearch"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Feeds", c.getString(0));
            assertEquals("http://opds.example/find?q={searchTerms}", c.getString(1));
        }
        // an id that is not there changes nothing
        assertEquals(0, resolver.update(ContentUris.withAppendedId(CatalogTable.CONTENT_URI, 99), search, null, null));
        // ContentUris.parseId takes the id from the last path segment of the URI that insert
        // returned; a URI ending in /1 gives 1, and that id is bound to the ? in the selection.
        assertEquals(1, resolver.delete(CatalogTable.CONTENT_URI, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(row))}));
        try (Cursor c = resolver.query(CatalogTable.CONTENT_URI, null, null, null, null)) {
            assertFalse(c.moveToFirst());
        }
    }
}
