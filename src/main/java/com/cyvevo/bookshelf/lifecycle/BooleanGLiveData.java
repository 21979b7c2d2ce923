package com.cyvevo.bookshelf.lifecycle;

import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.ui.NavActivity;

/**
 * A list setting as live data. With a factory and a key it is kept in the shelf preferences under
 * the factory's prefix and the key, and starts from the kept value; otherwise it only lives here.
 */
public class BooleanGLiveData extends MutableLiveData<Boolean> {

    private final String prefKey;

    public BooleanGLiveData(DataSourceFactory factory, String key, Boolean defValue) {
        prefKey = factory != null && key != null ? factory.getPrefsKeyPrefix() + key : null;
        super.setValue(prefKey != null && NavActivity.getSharedPreferences().contains(prefKey)
                ? NavActivity.getSharedPreferences().getBoolean(prefKey, false) : defValue);
    }

    @Override
    public void setValue(Boolean value) {
        super.setValue(value);
        if (prefKey != null) {
            if (value == null) NavActivity.getSharedPreferences().edit().remove(prefKey).apply();
            else NavActivity.getSharedPreferences().edit().putBoolean(prefKey, value).apply();
        }
    }
}
