/*
 * Inserts a catalog row holding only the URL of an OpdsServer, then drives the path that fills in
 * the rest of that row. Util.tryLoadIconAndSearches starts a service, and the test then runs that
 * CatalogFeedService itself on this thread. Afterwards the row is read back to check the icon blob
 * and the two search columns. The server is started in @Before and stopped in @After, so each test
 * gets its own.
 */
package com.cyvevo.opds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.opds.db.catalog.CatalogProvider;
import com.cyvevo.opds.db.catalog.CatalogTable;
import com.cyvevo.opds.util.Util;
import com.pelrira.stubs.opds.OpdsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A catalog added by the library gets its icon and both searches from its root feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CatalogFeedServiceTest {
    private OpdsServer server;

    @Before
    public void start() throws Exception {
        server = new OpdsServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void catalogGetsIconAndSearchesFromItsFeed() {
        Robolectric.setupContentProvider(CatalogProvider.class, CatalogTable.AUTHORITY);
        Application app = ApplicationProvider.getApplicationContext();
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CatalogTable.URL, server.url());
        long id = ContentUris.parseId(resolver.insert(CatalogTable.CONTENT_URI, values));

        // Under Robolectric, startService only records the intent. getNextStartedService fetches
        // it so that onHandleIntent can be called directly and finish before the query runs.
        Util.tryLoadIconAndSearches(app, id, server.url());
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(CatalogFeedService.class, started).create().get().onHandleIntent(started);

        Uri row = ContentUris.withAppendedId(CatalogTable.CONTENT_URI, id);
        try (Cursor c = resolver.query(row, new String[]{"icon", "openSearch", "termSearch"}, null, null, null)) {
            c.moveToFirst();
            assertNotNull(c.getBlob(0));
            assertEquals(server.url() + "/search?q={searchTerms}", c.getString(1));
            // Only the openSearch URL is expected from this root feed, so termSearch stays null.
            assertEquals(null, c.getString(2));
        }
    }
}
