package com.cyvevo.opds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.opds.db.catalog.CatalogProvider;
import com.cyvevo.opds.db.catalog.CatalogTable;
import com.cyvevo.opds.db.data.DataProvider;
import com.cyvevo.opds.db.data.DataTables;
import com.cyvevo.opds.fragment.book.BookFragment;
import com.pelrira.stubs.opds.OpdsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The older OPDS screen: the catalog list, a catalog's feeds read from the stand-in, a book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpdsActivityTest {
    private OpdsServer server;
    private OpdsActivity activity;

    @Before
    public void start() throws Exception {
        server = new OpdsServer().start();
        Application app = ApplicationProvider.getApplicationContext();
        GlobalUtils.initLightGlobals(app);
        Robolectric.setupContentProvider(CatalogProvider.class, CatalogTable.AUTHORITY);
        Robolectric.setupContentProvider(DataProvider.class, DataTables.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(CatalogTable.URL, server.url());
        values.put(CatalogTable.TITLE, "Stand-in library");
        app.getContentResolver().insert(CatalogTable.CONTENT_URI, values);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.opds_drawer_content);
    }

    /** Runs the main looper until the feed grid lists the titles (catalog tasks run on their pool). */
    private List<String> titlesOfFeed(int count) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 200 && titles.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            AdapterView<?> grid = content().getView().findViewById(android.R.id.list);
            titles.clear();
            for (int p = 0; grid.getAdapter() != null && p < grid.getAdapter().getCount(); p++) {
                View row = grid.getAdapter().getView(p, null, grid);
                titles.add(((TextView) row.findViewById(R.id.opds_title)).getText().toString());
            }
        }
        return titles;
    }

    private void click(int position) {
        AdapterView<?> list = content().getView().findViewById(android.R.id.list);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browsesACatalogAndOpensABook() throws Exception {
        activity = Robolectric.buildActivity(OpdsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView catalogs = content().getView().findViewById(android.R.id.list);
        assertEquals(1, catalogs.getAdapter().getCount());

        click(0);
        assertEquals(List.of("Classics", "Poetry"), titlesOfFeed(2));
        click(0);
        assertEquals(List.of("War and Peace", "Anna Karenina"), titlesOfFeed(2));
        click(0);

        assertTrue(content() instanceof BookFragment);
        View book = content().getView();
        assertEquals("War and Peace", ((TextView) book.findViewById(R.id.opds_title)).getText().toString());
        assertEquals("Leo Tolstoy", ((TextView) book.findViewById(R.id.opds_authors)).getText().toString());
        LinearLayout buttons = book.findViewById(R.id.opds_buttons);
        List<String> offers = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) offers.add(((Button) buttons.getChildAt(i)).getText().toString());
        assertEquals(List.of("Download FB2", "Download TXT"), offers);
    }
}
