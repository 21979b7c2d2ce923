/*
 * Stores a thumbnail in the native cover cache under a key and a size, reads it back, and checks
 * that a different size or a released cache gives null. The app's native libraries are loaded
 * first, and a temporary folder holds the cache.
 */
package com.cyvevo.books.dataholder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cover cache that the older library keeps its thumbnails in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until ReaderApp is in the build
public class PbrlObjectsCacheTest {
    /**
     * JUnit removes the folder and the cache files after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedCoverIsReadBackBySizeOnly() throws Exception {
        System.loadLibrary("c++_shared");
        System.loadLibrary("pelrira");
        PbrlObjectsCache cache = new PbrlObjectsCache();
        // init returns true for a writable folder; its two numbers are passed as they stand.
        assertTrue(cache.init(folder.getRoot().getPath(), 10, 1));
        byte[] thumb = {1, 2, 3};
        assertTrue(cache.putImage("abc", thumb, 2));
        assertArrayEquals(thumb, cache.getImage("abc", 2));
        // The same key stored at size 2 gives null when read at size 4.
        assertNull(cache.getImage("abc", 4));
        cache.release();
        // After release, even the stored key and size give null.
        assertNull(cache.getImage("abc", 2));
    }
}
