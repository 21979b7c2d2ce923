/*
 * Parses the MIME table and the translation table from the app's xml resources and checks lookups
 * in both directions, including their answers for unknown keys.
 */
package com.cyvevo.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Resources;
import androidx.test.core.app.ApplicationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The MIME table and translations the start loads from res/xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MimeTypesTest {

	private static Resources res() {
		return ApplicationProvider.getApplicationContext().getResources();
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and getXml then throws, so a missing resource
	 * fails the test at once.
	 */
	private static int xml(String name) {
		return res().getIdentifier(name, "xml", "com.cyvevo.reader");
	}

	@Test
	public void mimeTableFromResourcesMapsBothWays() throws Exception {
		MimeTypes types = new MimeTypeParser().fromXmlResource(res().getXml(xml("mimetypes")));
		// A lookup works from a full file name in upper case as well as from a bare extension.
		assertEquals("application/epub+zip", types.getMimeType("Book.EPUB"));
		assertEquals("application/pdf", types.getMimeType("pdf"));
		// A djvu file maps to two MIME types.
		assertEquals(2, types.getAllMimeTypes("a.djvu").size());
		assertEquals(".fb2", types.getExtension("text/fb2+xml"));
		// An unknown extension gives null, while an unknown MIME type gives an empty extension.
		assertNull(types.getMimeType("file.unknown"));
		assertEquals("", types.getExtension("application/x-unknown"));
	}

	@Test
	public void translationsFallBackToKeyOrNull() throws Exception {
		Translations tr = Translations.fromXmlResource(res().getXml(xml("translations")));
		assertEquals("Open PDF with", tr.translate("doc.pdf_pref_elib"));
		// translate falls back to the key itself; translate_raw gives null for the same missing
		// key.
		assertEquals("no.such.key", tr.translate("no.such.key"));
		assertNull(tr.translate_raw("no.such.key"));
	}
}
