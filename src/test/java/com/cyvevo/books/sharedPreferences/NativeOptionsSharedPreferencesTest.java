/*
 * Reads native option strings through NativeOptionsSharedPreferences as typed values, and checks
 * that edits stay in the editor until commit. The test provider keeps its values as text in a map.
 * Commit then writes each edit, removes the removed key, saves once and calls the listener once
 * for each edited key.
 */
package com.cyvevo.books.sharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.lanlelin.ui.theme.model.IPropertyInfo;
import net.lanlelin.ui.theme.model.IPropertyProvider;
import org.junit.Test;

/** Native options seen as preferences: typed reads, and edits that reach the provider only on commit. */
public class NativeOptionsSharedPreferencesTest {

	/** A provider holding the values in a map; "saved" counts saveAppProperties calls. */
	static class MapProvider implements IPropertyProvider {
		/**
		 * Every value is stored as text, as String.valueOf makes it.
		 */
		final Map<String, String> values = new HashMap<>();
		int saved;

		public IPropertyInfo getAppsPropertyInfo(String p) { return null; }
		public boolean hideAppsProperty(String p) { return false; }
		public boolean showAppsProperty(String p) { return false; }
		public boolean editAppsProperty(String p) { return false; }
		/**
		 * Only this method takes a key out of values; setAppsPropertyValue stores String.valueOf,
		 * so a null value would be kept as the text "null".
		 */
		public boolean resetAppsProperty(String p) { values.remove(p); return true; }
		public boolean commitAppsProperty(String p) { return true; }
		public String describeAppsProperty(String p) { return null; }
		public String getAppsPropertyValue(String p) { return values.get(p); }
		public boolean setAppsPropertyValue(String p, Object v) { values.put(p, String.valueOf(v)); return true; }
		public boolean saveAppProperties() { saved++; return true; }
	}

	@Test
	public void readsTypedValuesAndCommitsEditsWithHooks() {
		MapProvider provider = new MapProvider();
		// Stored as text: getInt must parse "18", and getBoolean must read "1" as true.
		provider.values.put("prf.font_size", "18");
		provider.values.put("prf.gui.fullscreen", "1");
		NativeOptionsSharedPreferences prefs = new NativeOptionsSharedPreferences(provider);
		assertEquals(18, prefs.getInt("prf.font_size", 0));
		assertTrue(prefs.getBoolean("prf.gui.fullscreen", false));
		// A key the provider lacks gives the caller's default.
		assertEquals(7, prefs.getInt("missing", 7));

		List<String> changed = new ArrayList<>();
		// The listener records each key it is told has changed.
		prefs.registerOnSharedPreferenceChangeListener((p, key) -> changed.add(key));
		NativeOptionsEditor editor = prefs.edit();
		editor.putInt("prf.font_size", 20).remove("prf.gui.fullscreen");
		// Before commit, the reader still sees 18: the edit is held in the editor.
		assertEquals(18, prefs.getInt("prf.font_size", 0));
		// commit writes 20 as "20", removes fullscreen, saves once, and calls the listener once
		// for each of the two keys.
		assertTrue(editor.commit());

		assertEquals("20", provider.values.get("prf.font_size"));
		assertFalse(prefs.contains("prf.gui.fullscreen"));
		assertEquals(1, provider.saved);
		assertEquals(2, changed.size());
	}
}
