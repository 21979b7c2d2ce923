/*
 * Binds the cover generator service in the test process and asks it for covers. The Firebase
 * setup, the reset of the static application, the light globals and both native libraries come
 * first. A three-byte file named as an epub gets a BMP cover, and a path with no file gets null.
 */
package com.cyvevo.books.dataholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.books.GlobalUtils;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cover service (:thumbgen) renders a book file's cover; a missing file gives none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeneratorThumbnailServiceTest {
	@Test
	public void coverOfABookFileIsABitmap() throws Exception {
		Application app = ApplicationProvider.getApplicationContext();
		if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app); // as ReaderApp does in every process
		// The static sApplication may still hold the application of an earlier test in this JVM,
		// so it is cleared before initLightGlobals.
		java.lang.reflect.Field f = GlobalUtils.class.getDeclaredField("sApplication");
		f.setAccessible(true);
		f.set(null, null);
		GlobalUtils.initLightGlobals(app);
		// The shared C++ runtime is loaded before the app's own native library.
		System.loadLibrary("c++_shared");
		System.loadLibrary("pelrira");
		File book = new File(app.getFilesDir(), "Some Title.epub");
		// The file holds three bytes and no real book content, yet the service still returns a
		// cover for it.
		Files.write(book.toPath(), new byte[] {1, 2, 3});

		// The binder comes from the same process, so asInterface hands back the service's own stub
		// and makes no cross-process calls.
		GeneratorThumbnail thumbs = GeneratorThumbnail.Stub.asInterface(
				Robolectric.buildService(GeneratorThumbnailService.class).create().get().onBind(new Intent()));
		// The cover is asked for at 120 by 160.
		byte[] cover = thumbs.generate(1, book.getPath(), 120, 160);
		// "BM" is the first two bytes of a BMP file, so the cover comes back as a bitmap file.
		assertEquals("BM", new String(cover, 0, 2, "US-ASCII"));
		// A path with no file behind it gives null and does not throw.
		assertNull(thumbs.generate(1, new File(app.getFilesDir(), "gone.epub").getPath(), 120, 160));
	}
}
