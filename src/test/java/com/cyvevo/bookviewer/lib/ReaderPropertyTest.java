/*
 * Builds ReaderProperty objects over a dynamic proxy of IPropertyProvider, whose
 * getAppsPropertyValue answers "value of " plus the key and whose other methods return null. Each
 * type word joins a kind in its low bits with flag bits above them, and the test reads both back
 * through the property's getters.
 */
package com.cyvevo.bookviewer.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import net.lanlelin.ui.theme.model.IPropertyProvider;
import net.lanlelin.ui.theme.model.PropertyType;

import org.junit.Test;

/** The library's type word tells a property's kind and whether the options screen shows it. */
public class ReaderPropertyTest {
    /**
     * Any other method of the proxy returns null, so a call on it that returns a primitive would
     * throw; only getAppsPropertyValue is used here.
     */
    private final IPropertyProvider lib = (IPropertyProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IPropertyProvider.class},
            (p, m, a) -> "getAppsPropertyValue".equals(m.getName()) ? "value of " + a[0] : null);

    @Test
    public void kindAndFlagsComeFromTheTypeWord() {
        // 2 | 0x10 is 0x12: kind 2 reads as Bool, and bit 0x10 as hidden but not advanced.
        ReaderProperty hiddenBool = new ReaderProperty(lib, "prf.gui.x", 2 | 0x10);
        assertTrue(hiddenBool.isBoolean());
        assertTrue(hiddenBool.isHidden());
        assertFalse(hiddenBool.isAdvanced());
        assertEquals(PropertyType.Bool, hiddenBool.getType());

        // 1 | 0x40 is 0x41: kind 1, a string, with the book-tag bit.
        ReaderProperty tag = new ReaderProperty(lib, "doc.book-title", 1 | 0x40);
        assertTrue(tag.isString() && tag.isBookTag());
        assertEquals(PropertyType.Str, tag.getType());
        assertEquals(PropertyType.CssLen, new ReaderProperty(lib, "prf.css.margin", 6 | 0x20).getType());
        // value() asks the provider with the property's key, so the text shows which key was used.
        assertEquals("value of doc.book-title", tag.value());
    }
}
