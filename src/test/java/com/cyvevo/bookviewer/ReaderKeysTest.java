/*
 * Checks the ReaderKeys singleton: its bundled volume-down binding, a binding changed in memory,
 * saved and read back, and a key added in the keys settings screen that is kept after leaving it
 * with Back. Before each read-back, the class's static "instance" field is set to null through
 * LegacyGlobals.set, so the next getInstance cannot hand back the object that was changed. The
 * screen test starts and stops the library setup inside try/finally.
 */
package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Keys turn pages by the bundled bindings; a binding the user changes is saved and used from then on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReaderKeysTest {
    @Before
    public void setUp() throws Exception { LegacyGlobals.setUp(); }

    /**
     * Builds a key-down event; a repeat above 0 also sets FLAG_LONG_PRESS, so key(code, 1) is a
     * held key and key(code, 0) a plain press.
     */
    private static KeyEvent key(int code, int repeat) {
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat, 0, 0, 0,
                repeat > 0 ? KeyEvent.FLAG_LONG_PRESS : 0);
    }

    @Test
    public void aChangedBindingIsSavedAndUsed() throws Exception {
        ReaderKeys keys = ReaderKeys.getInstance();
        assertEquals(Cmd.GoScreenDn, keys.onKeyEvent(key(KeyEvent.KEYCODE_VOLUME_DOWN, 0)));

        // The change is made on the objects getAllKeys returns, only for the plain volume-down
        // entry with no meta keys, and saveKeys follows, so the test relies on those being the
        // instance's own entries.
        for (ReaderKeys.KeyInfo k : keys.getAllKeys())
            if (k.code == KeyEvent.KEYCODE_VOLUME_DOWN && k.meta == 0)
                k.cmd = Cmd.ShowTOC;
        keys.saveKeys();

        LegacyGlobals.set(ReaderKeys.class, "instance", null);
        ReaderKeys reloaded = ReaderKeys.getInstance();
        assertEquals(Cmd.ShowTOC, reloaded.onKeyEvent(key(KeyEvent.KEYCODE_VOLUME_DOWN, 0)));
        assertEquals("a long press falls back to the short binding", Cmd.ShowTOC,
                reloaded.onKeyEvent(key(KeyEvent.KEYCODE_VOLUME_DOWN, 1)));
        // A key with no binding gives null, not NoOp.
        assertNull(reloaded.onKeyEvent(key(KeyEvent.KEYCODE_CAMERA, 0)));
    }

    @Test
    public void aKeyAddedInTheKeysScreenIsKeptWhenTheScreenIsLeftWithBack() throws Exception {
        // The screen's start needs the reader's native library, which the library setup loads.
        LibraryTestSetup.INSTANCE.start(ApplicationProvider.getApplicationContext());
        try {
            ActivityController<KeysSettingsActivity> screen = Robolectric.buildActivity(KeysSettingsActivity.class).setup();
            // Clicks the add item in the screen's options menu; the newest dialog is then the one
            // waiting for a key.
            shadowOf(screen.get()).clickMenuItem(R.id.key_add);
            Dialog add = ShadowDialog.getLatestDialog();
            // Both down and up are sent, the pair a real press makes.
            add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
            add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
            ShadowDialog.getLatestDialog().dismiss();
            // Back is pressed before pause, stop and destroy, so the new key has to be saved
            // somewhere on that path for the check below to pass.
            screen.get().onBackPressed();
            screen.pause().stop().destroy();

            LegacyGlobals.set(ReaderKeys.class, "instance", null);
            // The camera key now answers NoOp, unlike the null an unbound key gives, so an entry
            // for it was stored and read back.
            assertEquals(Cmd.NoOp, ReaderKeys.getInstance().onKeyEvent(key(KeyEvent.KEYCODE_CAMERA, 0)));
        } finally {
            LibraryTestSetup.INSTANCE.stop();
        }
    }
}
