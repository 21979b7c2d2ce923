package libnative;

import static org.junit.Assert.assertEquals;

import com.cyvevo.bookviewer.lib.DisplayLink;
import com.cyvevo.bookviewer.lib.StateChange;

import org.junit.Test;

/** The native library built from stubs/native loads, and the enums declared to it initialise. */
public class NativeLibraryTest {
    @Test
    public void enumsDeclareThemselvesToTheLoadedLibrary() {
        System.loadLibrary("c++_shared");
        System.loadLibrary("pelrira");
        assertEquals(StateChange.SC_DOCUMENT_LOADED, StateChange.VALUES[2]);
        assertEquals(0, DisplayLink.values()[0].ordinal());
    }
}
