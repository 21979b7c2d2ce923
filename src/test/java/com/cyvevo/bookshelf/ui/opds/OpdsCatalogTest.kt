/*
 * Inserts two catalogs through the catalog content provider, one at a host root with a login and
 * one in a subfolder of it without one. It then checks OpdsCatalog's lookups: which catalog a link
 * belongs to, and the HTTP credentials given for a URL.
 */
package com.cyvevo.bookshelf.ui.opds

import android.app.Application
import android.content.ContentValues
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.lib.LinkT
import com.cyvevo.opds.db.catalog.CatalogProvider
import com.cyvevo.opds.db.catalog.CatalogTable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The user's OPDS catalogs as the feeds and downloads find them: by link, and their sign-in for a host. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpdsCatalogTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        // The provider must be registered before the inserts in add().
        Robolectric.setupContentProvider(CatalogProvider::class.java, CatalogTable.AUTHORITY)
        add("Books", "http://opds.example/", "reader", "secret")
        // This URL extends the first catalog's URL, so a link under it matches both, which makes
        // the deepest-match rule observable.
        add("Books, new", "http://opds.example/new/", null, null)
    }

    @After
    fun stop() = LibraryTestSetup.stop()

    private fun add(title: String, url: String, login: String?, password: String?) {
        app.contentResolver.insert(CatalogTable.CONTENT_URI, ContentValues().apply {
            put(CatalogTable.TITLE, title); put(CatalogTable.URL, url)
            // A null login and password are stored as nulls.
            put(CatalogTable.LOGIN, login); put(CatalogTable.PASSWORD, password)
        })
    }

    @Test
    fun aLinkBelongsToItsDeepestCatalogAndItsHostSignsInWithTheCatalogLogin() {
        // This page matches both catalog prefixes and resolves to the longer one.
        assertEquals("Books, new", OpdsCatalog.getCatalogByLink(LinkT("http://opds.example/new/page2.xml", null))!!.title)
        // A page elsewhere on the host matches only the root catalog.
        assertEquals("Books", OpdsCatalog.getCatalogByLink(LinkT("http://opds.example/top.xml", null))!!.title)
        // Another host matches neither catalog, whatever its path.
        assertNull(OpdsCatalog.getCatalogByLink(LinkT("http://other.example/new/", null)))
        // A URL on the logged-in catalog's host gets that catalog's Basic credentials, even though
        // its path lies under neither catalog URL.
        assertEquals("Basic cmVhZGVyOnNlY3JldA==", OpdsCatalog.getHttpCredentials("http://opds.example/get/1.epub"))
        // A host without a catalog gets null.
        assertNull(OpdsCatalog.getHttpCredentials("http://other.example/get/1.epub"))
    }
}
