/*
 * Fills in missing metadata (icon bytes, OpenSearch template and search term) for one catalog row
 * through the content resolver, handling one intent at a time in the background. Each intent
 * carries a catalog id, a feed URL and optional icon, OpenSearch and term-search hrefs. When
 * forceLoad is set, the feed is fetched and parsed first, and its values replace those extras. The
 * row is then queried, and each column that is still null and has a known source is filled by a
 * separate update. Network and parse errors are logged or printed and do not stop the remaining
 * steps.
 */
package com.cyvevo.opds;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.cyvevo.opds.db.catalog.CatalogTable;
import com.cyvevo.opds.model.HrefType;
import com.cyvevo.opds.model.parser.CatalogFeedHandler;
import com.cyvevo.opds.model.parser.CatalogFeedResult;
import com.cyvevo.opds.model.parser.ForceStopThreadException;
import com.cyvevo.opds.model.parser.OpenSearchDescriptionHandler;
import com.cyvevo.opds.util.LinkUtil;
import com.cyvevo.opds.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class CatalogFeedService extends IntentService {
    private static final String TAG = "CatalogFeedService";

    /**
     * IntentService uses this name for its worker thread, so onHandleIntent runs off the main
     * thread with intents queued one after another.
     */
    public CatalogFeedService() {
        super("com.cyvevo.reader.opds.CatalogFeedService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        
        // A missing id defaults to -1, which is still appended to the content URI below.
        long catalogId = intent.getLongExtra("extra.catalogId", -1);
        String href = intent.getStringExtra("extra.url");
        String icon = intent.getStringExtra("extra.icon");
        String openSearch = intent.getStringExtra("extra.openSearch");
        String termSearch = intent.getStringExtra("extra.termSearch");
        
        boolean forceLoad = intent.getBooleanExtra("extra.forceLoad", false);
        // A non-null parse result replaces all three extras, even with nulls the feed lacked. A
        // null result, from a failed fetch, keeps the values from the intent.
        if (forceLoad) {
            CatalogFeedResult result = forceLoadCatalogFeed(href);
            if (result != null) {
                icon = result.icon;
                openSearch = result.openSearch;
                termSearch = result.termSearch;
            }
        }
        
        Uri uri = ContentUris.withAppendedId(CatalogTable.CONTENT_URI, catalogId);
        // The column order here fixes the cursor indices 0, 1 and 2 used below.
        String[] projection = new String[] {
                "icon",
                "openSearch",
                "termSearch"
        };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                // Only the first row is read; if no row matches the id, nothing is written.
                if (cursor.moveToFirst()) {
                    // The icon is loaded only when none is stored yet and an href is known. If
                    // loading fails, bytes is null and saveIcon writes null back, so the column
                    // stays empty.
                    if (cursor.getBlob(0) == null && icon != null) {
                        byte[] bytes = loadIcon(icon);
                        saveIcon(uri, bytes);
                    }
                    if (cursor.getString(1) == null && openSearch != null) {
                        // The feed href is passed along with the description URL and ends up in
                        // OpenSearchDescriptionHandler; a null template skips the update.
                        String template = loadOpenSearch(openSearch, href);
                        if (template != null) {
                            saveOpenSearch(uri, template);
                        }
                    }
                    // The term is stored as given, with no fetch.
                    if (cursor.getString(2) == null && termSearch != null) {
                        saveTermSearch(uri, termSearch);
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }
    
    private byte[] loadIcon(String iconHref) {
        byte[] bytes = null;
        // Base64 hrefs are decoded in memory with no network access.
        if (HrefType.getType(iconHref) == HrefType.BASE64) {
            bytes = LinkUtil.getBytesFromBase64String(iconHref);
        } else {
            InputStream in = null;
            try {
                in = StreamUtil.getInputStream(iconHref);
                if (in != null) {
                    bytes = StreamUtil.readBytes(in);
                }
            } catch (Exception e) {
                Log.e(TAG, "loadIcon - url: " + iconHref + " " + e.getClass().getName());
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bytes;
    }
    
    private void saveIcon(Uri uri, byte[] bytes) {
        ContentValues values = new ContentValues();
        values.put("icon", bytes);
        getContentResolver().update(uri, values, null, null);
    }
    
    private String loadOpenSearch(String openSearch, String browseUrl) {
        String template = null;
        InputStream in = null;
        try {
            in = StreamUtil.getInputStream(openSearch);
            if (in != null) {
                template = parseOpenSearhTemplate(in, browseUrl);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return template;
    }
    
    private void saveOpenSearch(Uri uri, String template) {
        ContentValues values = new ContentValues();
        values.put("openSearch", template);
        getContentResolver().update(uri, values, null, null);
    }
    
    private void saveTermSearch(Uri uri, String term) {
        ContentValues values = new ContentValues();
        values.put("termSearch", term);
        getContentResolver().update(uri, values, null, null);
    }
    
    /** Feeds come from the network, so their external entities are never resolved. */
    private static SAXParserFactory newParserFactory() {
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // If the factory rejects either feature, the exception is swallowed and the factory is
        // returned with its defaults.
        try {
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
        }
        return parserFactory;
    }

    private String parseOpenSearhTemplate(InputStream in, String browseUrl) {
        SAXParserFactory parserFactory = newParserFactory();
        OpenSearchDescriptionHandler contentHandler = new OpenSearchDescriptionHandler(browseUrl);
        try {
            SAXParser parser = parserFactory.newSAXParser();
            parser.parse(in, contentHandler);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ForceStopThreadException e) {
            // ignore
        }
        // ForceStopThreadException lets the handler end parsing early. In that case, and after any
        // parse error, the template gathered so far is still returned, possibly null.
        return contentHandler.getTemplate();
    }
    
    private CatalogFeedResult forceLoadCatalogFeed(String url) {
        CatalogFeedResult result = null;
        InputStream in = null;
        try {
            in = StreamUtil.getInputStream(url);
            if (in != null) {
                result = forceParseCatalogFeed(in, url);
            }
        } catch (Exception e) {
            Log.e(TAG, "forceLoadCatalogFeed - url: " + url + " " + e.getClass().getName());
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    
    private CatalogFeedResult forceParseCatalogFeed(InputStream in, String url) {
        SAXParserFactory parserFactory = newParserFactory();
        // The handler is built with the application context and the feed URL.
        CatalogFeedHandler contentHandler = new CatalogFeedHandler(
                getApplicationContext(), url);
        try {
            SAXParser parser = parserFactory.newSAXParser();
            parser.parse(in, contentHandler);
        } catch (ForceStopThreadException e) {
            // ignore
        } catch (Exception e) {
            Log.e(TAG, "forceParseCatalogFeed - url: " + url + " " + e.getClass().getName());
            e.printStackTrace();
        }
        // As with the OpenSearch parse, an early stop or error still returns whatever result the
        // handler has built so far.
        return contentHandler.getResult();
    }
}
