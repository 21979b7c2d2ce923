package libnative;

import static org.junit.Assert.assertEquals;

import com.cyvevo.bookviewer.lib.DisplayLink;
import com.cyvevo.bookviewer.lib.StateChange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The native library built from stubs/native loads, and the enums declared to it initialise. */
// Under Robolectric like the app's own loads (GlobalUtils.initGlobals): the JVM lets only one class
// loader hold the library, and the Robolectric tests share one.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NativeLibraryTest {
    @Test
    public void enumsDeclareThemselvesToTheLoadedLibrary() {
        System.loadLibrary("c++_shared");
        System.loadLibrary("pelrira");
        assertEquals(StateChange.SC_DOCUMENT_LOADED, StateChange.VALUES[2]);
        assertEquals(0, DisplayLink.values()[0].ordinal());
    }
}
