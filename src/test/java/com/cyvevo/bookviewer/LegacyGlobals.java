package com.cyvevo.bookviewer;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.books.GlobalUtils;

import java.lang.reflect.Field;

/** Gives the legacy globals the test's application, as ReaderApp does at start, and forgets the reader's singletons. */
final class LegacyGlobals {
    static void setUp() throws Exception {
        set(GlobalUtils.class, "sApplication", ApplicationProvider.<Application>getApplicationContext());
        set(GlobalUtils.class, "sMyProcessName", "com.cyvevo.reader");
        set(GlobalUtils.class, "sPrefsUsr", null);
        set(ReaderKeys.class, "instance", null);
        set(ReaderAreas.class, "instance", null);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
