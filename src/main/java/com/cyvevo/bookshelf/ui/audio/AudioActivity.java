package com.cyvevo.bookshelf.ui.audio;

import android.content.Intent;

import com.cyvevo.bookshelf.R;
import com.cyvevo.bookshelf.ui.library.LibraryActivity;

/** The audiobooks screen: the library's audio section under its own menu item. */
public class AudioActivity extends LibraryActivity {

    public AudioActivity() {
        super(R.layout.audiobooks_activity, R.id.menu_item_audiobooks);
    }

    @Override
    protected String sectionOf(Intent intent) {
        return "audio";
    }
}
