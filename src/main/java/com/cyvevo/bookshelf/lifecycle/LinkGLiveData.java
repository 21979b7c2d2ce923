/*
 * Holds a link as live data; with a key, each set writes the link into shared preferences as the
 * JSON text of fillJson, and construction reads it back with fromJson.
 */
package com.cyvevo.bookshelf.lifecycle;

import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.lib.LinkT;
import com.cyvevo.bookshelf.ui.NavActivity;

/**
 * A link setting (a folder or feed) as live data, kept like the other list settings, as the link's
 * JSON.
 */
public class LinkGLiveData extends MutableLiveData<LinkT> {

    private final String prefKey;

    public LinkGLiveData(DataSourceFactory factory, String key, LinkT defValue) {
        prefKey = factory != null && key != null ? factory.getPrefsKeyPrefix() + key : null;
        String saved = prefKey != null ? NavActivity.getSharedPreferences().getString(prefKey, null) : null;
        // Stored text that fromJson cannot parse gives null, so the default is used rather than
        // failing.
        LinkT link = saved != null ? LinkT.fromJson(saved) : null;
        // Calling super skips this class's setValue, so the starting value is not written back.
        super.setValue(link != null ? link : defValue);
    }

    @Override
    public void setValue(LinkT value) {
        super.setValue(value);
        if (prefKey != null) {
            // Null removes the key, so the next construction starts from the default.
            if (value == null) NavActivity.getSharedPreferences().edit().remove(prefKey).apply();
            else NavActivity.getSharedPreferences().edit().putString(prefKey, value.fillJson(null).toString()).apply();
        }
    }
}
