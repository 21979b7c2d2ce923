package com.cyvevo.bookviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.LibraryTestSetup;
import com.cyvevo.bookviewer.lib.JniWrapper;
import com.cyvevo.preference.EditTextPreference;
import com.cyvevo.preference.ReaderPrefFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The reader's options: the headers of its settings screens, and a screen that stores an option. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionsActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        LibraryTestSetup.INSTANCE.start(app);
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
        assertTrue(titles.toString(), titles.contains(a.getString(R.string.prefs_title_gui_animation)));
        assertTrue(titles.toString(), titles.contains(a.getString(R.string.prefs_title_doc_meta)));
    }

    @Test
    public void aChangedOptionIsStoredWhereTheReaderReadsIt() {
        JniWrapper jw = ReaderContext.createJniWrapper();
        jw.setPropertyValue("prf.gui.anim.time", "0.33", true);
        Bundle args = new Bundle();
        args.putString("settings", "gui_animation");
        Intent i = new Intent(app, OptionsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ReaderPrefFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_ARGUMENTS, args)
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class, i).setup().get();
        EditTextPreference time = (EditTextPreference) a.getReaderPrefFragment().findPreference("prf.gui.anim.time");
        time.setText("0.5");
        assertEquals(0.5f, ReaderContext.getJniWrapper().getPropertyFloat("prf.gui.anim.time", 0), 0.001f);
    }
}
