package com.cyvevo.bookshelf.ui.opds;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvevo.books.GlobalUtils;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.opds.db.catalog.CatalogTable;
import com.cyvevo.opds.util.StreamUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the user's OPDS catalogs (the catalog table). The same catalog keeps one instance, so the
 * bookshelf and subscriptions addresses a feed gives it stay while the app runs.
 */
public class OpdsCatalog {
    private static final List<OpdsCatalog> cache = new ArrayList<>();

    public int catalogId;
    public String url;
    public String title;
    public String login;
    public String password;
    public String bookshelf_url;
    public String subscriptions_url;

    private OpdsCatalog(int catalogId) {
        this.catalogId = catalogId;
    }

    /** The catalogs of the table, in its order. */
    public static List<OpdsCatalog> getAllCatalogs() {
        List<OpdsCatalog> list = new ArrayList<>();
        String[] columns = {CatalogTable._ID, CatalogTable.URL, CatalogTable.TITLE, CatalogTable.LOGIN, CatalogTable.PASSWORD};
        try (Cursor c = GlobalUtils.getApplication().getContentResolver().query(CatalogTable.CONTENT_URI, columns, null, null, null)) {
            while (c != null && c.moveToNext()) {
                OpdsCatalog catalog = cached(c.getInt(0));
                catalog.url = c.getString(1);
                catalog.title = c.getString(2);
                catalog.login = c.getString(3);
                catalog.password = c.getString(4);
                list.add(catalog);
            }
        } catch (RuntimeException e) {
            // no catalog table: no catalogs
        }
        return list;
    }

    private static synchronized OpdsCatalog cached(int id) {
        for (OpdsCatalog catalog : cache)
            if (catalog.catalogId == id) return catalog;
        OpdsCatalog catalog = new OpdsCatalog(id);
        cache.add(catalog);
        return catalog;
    }

    /** The catalog whose address is this one, or null. */
    public static OpdsCatalog getCatalogByUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        for (OpdsCatalog catalog : getAllCatalogs())
            if (url.equals(catalog.url)) return catalog;
        return null;
    }

    /** The catalog that holds the link: the one with the longest address the link starts with. */
    public static OpdsCatalog getCatalogByLink(LinkT link) {
        if (link == null || TextUtils.isEmpty(link.url)) return null;
        OpdsCatalog found = null;
        for (OpdsCatalog catalog : getAllCatalogs()) {
            if (!TextUtils.isEmpty(catalog.url) && link.url.startsWith(catalog.url)
                    && (found == null || catalog.url.length() > found.url.length()))
                found = catalog;
        }
        return found;
    }

    /**
     * The Authorization header for an address: the Basic credentials of the catalog on the same
     * host that has a login, or null.
     */
    public static String getHttpCredentials(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) return null;
        for (OpdsCatalog catalog : getAllCatalogs()) {
            if (catalog.url != null && host.equalsIgnoreCase(Uri.parse(catalog.url).getHost())) {
                String auth = StreamUtil.getAuthorizationProperty(catalog.login, catalog.password);
                if (auth != null) return auth;
            }
        }
        return null;
    }
}
