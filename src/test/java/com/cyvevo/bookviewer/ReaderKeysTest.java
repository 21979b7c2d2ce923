package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Keys turn pages by the bundled bindings; a binding the user changes is saved and used from then on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderKeysTest {
    @Before
    public void setUp() throws Exception { LegacyGlobals.setUp(); }

    private static KeyEvent key(int code, int repeat) {
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat, 0, 0, 0,
                repeat > 0 ? KeyEvent.FLAG_LONG_PRESS : 0);
    }

    @Test
    public void aChangedBindingIsSavedAndUsed() throws Exception {
        ReaderKeys keys = ReaderKeys.getInstance();
        assertEquals(Cmd.GoScreenDn, keys.onKeyEvent(key(KeyEvent.KEYCODE_VOLUME_DOWN, 0)));

        for (ReaderKeys.KeyInfo k : keys.getAllKeys())
            if (k.code == KeyEvent.KEYCODE_VOLUME_DOWN && k.meta == 0)
                k.cmd = Cmd.ShowTOC;
        keys.saveKeys();

        LegacyGlobals.set(ReaderKeys.class, "instance", null);
        ReaderKeys reloaded = ReaderKeys.getInstance();
        assertEquals(Cmd.ShowTOC, reloaded.onKeyEvent(key(KeyEvent.KEYCODE_VOLUME_DOWN, 0)));
        assertEquals("a long press falls back to the short binding", Cmd.ShowTOC,
                reloaded.onKeyEvent(key(KeyEvent.KEYCODE_VOLUME_DOWN, 1)));
        assertNull(reloaded.onKeyEvent(key(KeyEvent.KEYCODE_CAMERA, 0)));
    }
}
