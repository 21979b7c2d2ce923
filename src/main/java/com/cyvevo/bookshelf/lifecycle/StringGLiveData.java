package com.cyvevo.bookshelf.lifecycle;

import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.ui.NavActivity;

/**
 * A list setting as live data. With a factory and a key it is kept in the shelf preferences under
 * the factory's prefix and the key, and starts from the kept value; otherwise it only lives here.
 */
public class StringGLiveData extends MutableLiveData<String> {

    private final String prefKey;

    public StringGLiveData(DataSourceFactory factory, String key, String defValue) {
        prefKey = factory != null && key != null ? factory.getPrefsKeyPrefix() + key : null;
        super.setValue(prefKey != null && NavActivity.getSharedPreferences().contains(prefKey)
                ? NavActivity.getSharedPreferences().getString(prefKey, defValue) : defValue);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        if (prefKey != null) {
            if (value == null) NavActivity.getSharedPreferences().edit().remove(prefKey).apply();
            else NavActivity.getSharedPreferences().edit().putString(prefKey, value).apply();
        }
    }
}
