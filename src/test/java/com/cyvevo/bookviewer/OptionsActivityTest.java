/*
 * Exercises OptionsActivity under Robolectric with the library test environment: its header list,
 * and settings screens opened from an intent that names ReaderPrefFragment, a settings key and no
 * headers. Each screen test changes a preference and reads the result back through ReaderContext's
 * JniWrapper or a fresh FontManagerAndroid. In this way it checks what was stored, not just what
 * the preference shows.
 */
package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.books.fonts.FontFamilyInfo;
import com.cyvevo.books.fonts.FontManagerAndroid;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.preference.ChooseAppPreference;
import com.cyvevo.preference.EditColorPreference;
import com.cyvevo.preference.EditTextPreference;
import com.cyvevo.preference.ReaderPrefFragment;
import com.cyvevo.preference.SortFontsPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reader's options: the headers of its settings screens, and a screen that stores an option. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionsActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        LibraryTestSetup.INSTANCE.start(app);
        // Clears any default uncaught exception handler left set, so exceptions from other threads
        // during the test are not caught by it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void tearDown() {
        LibraryTestSetup.INSTANCE.stop();
    }

    @Test
    public void openingTheOptionsShowsTheHeaders() {
        OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < a.getListAdapter().getCount(); i++)
            titles.add(((PreferenceActivity.Header) a.getListAdapter().getItem(i)).getTitle(a.getResources()).toString());
        // The titles go into the failure message, so a missing header shows what was listed
        // instead.
        assertTrue(titles.toString(), titles.contains(a.getString(R.string.prefs_title_gui_animation)));
        assertTrue(titles.toString(), titles.contains(a.getString(R.string.prefs_title_doc_meta)));
    }

    @Test
    public void aChangedOptionIsStoredWhereTheReaderReadsIt() {
        // The option starts at 0.33, so reading 0.5 later can only come from the edit.
        JniWrapper jw = ReaderContext.createJniWrapper();
        jw.setPropertyValue("prf.gui.anim.time", "0.33", true);
        Bundle args = new Bundle();
        args.putString("settings", "gui_animation");
        // The intent opens ReaderPrefFragment directly on the gui_animation settings, with no
        // header list.
        Intent i = new Intent(app, OptionsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ReaderPrefFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class, i).setup().get();
        EditTextPreference time = (EditTextPreference) a.getReaderPrefFragment().findPreference("prf.gui.anim.time");
        time.setText("0.5");
        // Read back as a float with default 0, within a tolerance of 0.001.
        assertEquals(0.5f, ReaderContext.getJniWrapper().getPropertyFloat("prf.gui.anim.time", 0), 0.001f);
    }

    @Test
    public void aHeaderOpensItsScreenWithTheReadersSettingsUnderItsKey() {
        OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        ListAdapter list = a.getListAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            PreferenceActivity.Header h = (PreferenceActivity.Header) list.getItem(i);
            // Headers are matched by title; contentEquals compares the String with the
            // CharSequence title.
            if (a.getString(R.string.prefs_title_format_page).contentEquals(h.getTitle(a.getResources())))
                a.onHeaderClick(h, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceScreen screen = a.getReaderPrefFragment().getPreferenceScreen();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++)
            keys.add(screen.getPreference(i).getKey());
        // The page-format screen must hold exactly these five keys, in this order.
        assertEquals(Arrays.asList("prf.css.page.margin_preset", "prf.css.page.margin_left", "prf.css.page.margin_right",
                "prf.css.page.margin_top", "prf.css.page.margin_bottom"), keys);
        ((EditTextPreference) screen.findPreference("prf.css.page.margin_preset")).setText("none");
        shadowOf(Looper.getMainLooper()).idle();
        // The chosen preset is stored under its key as the text none.
        assertEquals("none", ReaderContext.getJniWrapper().getPropertyValue("prf.css.page.margin_preset"));
        // With preset none, the left margin preference is disabled; only that one is checked.
        assertFalse(screen.findPreference("prf.css.page.margin_left").isEnabled());
    }

    @Test
    public void aCancelledColourIsNotSavedByTheNextOk() {
        // Black is stored before the screen opens, so any other value at the end shows a leak from
        // the cancelled edit.
        ReaderContext.createJniWrapper().setPropertyValue("prf.css.color_font", "#000000", true);
        Bundle args = new Bundle();
        args.putString("settings", "format_color");
        Intent i = new Intent(app, OptionsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ReaderPrefFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class, i).setup().get();
        PreferenceScreen screen = a.getReaderPrefFragment().getPreferenceScreen();
        EditColorPreference font = (EditColorPreference) screen.findPreference("prf.css.color_font");
        font.performClick(screen);
        ((EditText) font.getDialog().findViewById(R.id.tv_color_value)).setText("FF0000");
        ((AlertDialog) font.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The cancel is processed before the dialog is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening and pressing OK without editing must keep black: the red typed before the
        // cancel must not carry into this dialog.
        font.performClick(screen);
        ((AlertDialog) font.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#000000", ReaderContext.getJniWrapper().getPropertyValue("prf.css.color_font"));
    }

    @Test
    public void aFontFamilyTurnedOffInTheFontListStaysOff() throws Exception {
        // The asset font is copied into a fonts folder on external storage before the font screen
        // opens.
        File font = new File(Environment.getExternalStorageDirectory(), "fonts/Symbola.ttf");
        font.getParentFile().mkdirs();
        try (InputStream in = app.getAssets().open("Symbola.ttf")) {
            Files.copy(in, font.toPath());
        }
        Bundle args = new Bundle();
        args.putString("settings", "format_fonts");
        Intent i = new Intent(app, OptionsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ReaderPrefFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class, i).setup().get();
        PreferenceScreen screen = a.getReaderPrefFragment().getPreferenceScreen();
        SortFontsPreference fonts = (SortFontsPreference) screen.findPreference("prf.fontset");
        fonts.performClick(screen);
        ListView list = ((AlertDialog) fonts.getDialog()).findViewById(android.R.id.list);
        // The family list fills in asynchronously: up to 200 polls, 50 ms apart, with main-looper
        // tasks run between them.
        for (int t = 0; t < 200 && list.getAdapter().getCount() == 0; t++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int n = list.getAdapter().getCount();
        // The exact count is not fixed, but the list must hold between one and four families.
        assertTrue("families listed: " + n, n > 0 && n <= 4);
        // Clicking row 0 and then OK is expected to turn that family off.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) fonts.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new FontManagerAndroid reads the stored state again, so the disabled family must have
        // been saved, not only shown.
        FontManagerAndroid again = new FontManagerAndroid();
        again.initialize(false);
        List<String> off = new ArrayList<>();
        for (FontFamilyInfo ffi : again.getFontFamilies())
            if (ffi.disabled) off.add(ffi.family);
        assertEquals(Arrays.asList("DejaVu Sans"), off); // the font's own family name
    }

    @Test
    public void anAppChoiceFromXmlStaysOnItsScreen() {
        Bundle args = new Bundle();
        args.putString("settings", "format_fonts");
        Intent i = new Intent(app, OptionsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ReaderPrefFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class, i).setup().get();
        PreferenceScreen screen = a.getReaderPrefFragment().getPreferenceScreen();
        // As the screen's XML would make it: the key names the reader's setting.
        ChooseAppPreference choose = new ChooseAppPreference(a, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "prf.gui.translate.intent").build());
        screen.addPreference(choose);
        // removeInvalidProps prunes the screen's preferences; the app choice added with a reader
        // key must survive it and still be found by that key.
        a.removeInvalidProps(screen);
        assertEquals(choose, screen.findPreference("prf.gui.translate.intent"));
    }
}
