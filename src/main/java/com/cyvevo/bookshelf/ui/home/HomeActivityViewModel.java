/*
 * ViewModel holding the home cover size as LiveData. It is loaded from the preferences file at
 * creation, falling back to the thumb_scale_size_home_default resource. Every non-null value set
 * later is written back.
 */
package com.cyvevo.bookshelf.ui.home;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cyvevo.bookshelf.R;

/** State shared by the home screen and its widgets: the cover size, kept in the shelf settings. */
public class HomeActivityViewModel extends AndroidViewModel {

    private static final String PREF_THUMBNAIL_SIZE = "home.thumbnailSize";

    /** The shelf settings of NavActivity. */
    private final SharedPreferences prefs;

    /**
     * setValue is overridden so that each change is saved as well as passed to observers.
     */
    public final MutableLiveData<Integer> thumbnailSize = new MutableLiveData<Integer>() {
        @Override
        public void setValue(Integer value) {
            super.setValue(value);
            if (value != null) {
                // A null value reaches observers but is not saved, so the stored size stays as it
                // was.
                prefs.edit().putInt(PREF_THUMBNAIL_SIZE, value).apply();
            }
        }
    };

    public HomeActivityViewModel(@NonNull Application application) {
        super(application);
        prefs = application.getSharedPreferences("settings_bookshelf", Context.MODE_PRIVATE);
        // prefs must be assigned before this call, because the setValue override writes to it. The
        // loaded value, or the default, is therefore written back once at startup.
        thumbnailSize.setValue(prefs.getInt(PREF_THUMBNAIL_SIZE,
                application.getResources().getInteger(R.integer.thumb_scale_size_home_default)));
    }
}
