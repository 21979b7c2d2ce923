/*
 * Backs the audiobook list. Its factory builds an AudioDataSource from the list's current sort
 * key, sort direction and rating switch, and keeps the list's settings under the "ui.audio"
 * prefix. Its settings dialog is an AudioSettingsFragment.
 */
package com.cyvevo.bookshelf.ui.audio;

import androidx.fragment.app.Fragment;

import com.cyvevo.bookshelf.data.library.AudioDataSource;
import com.cyvevo.bookshelf.data.library.BooksDataSource;
import com.cyvevo.bookshelf.data.library.DataLocation;
import com.cyvevo.bookshelf.data.library.DataSourceFactory;
import com.cyvevo.bookshelf.ui.BooksViewModel;

/** The library's audiobooks, in the list's sort. */
public class AudioViewModel extends BooksViewModel {

    @Override
    protected DataSourceFactory newDataSourceFactory() {
        return new AudioDataSourceFactory();
    }

    @Override
    protected Fragment newSettingsFragment() {
        return new AudioSettingsFragment();
    }

    protected class AudioDataSourceFactory extends DataSourceFactory {
        @Override
        public AudioViewModel getModel() {
            return AudioViewModel.this;
        }

        @Override
        public BooksDataSource create() {
            // The values are read when the source is created, so a new sort or direction takes
            // effect only through a new source. The inherited observers request that source by
            // calling invalidate.
            return new AudioDataSource(AudioViewModel.this, sortType.getValue(), sortAsc.getValue(), rateInfo.getValue(), 0);
        }

        @Override
        public String getPrefsKeyPrefix() {
            return "ui.audio";
        }

        @Override
        public DataLocation getLocation() {
            // The location carries only the audio source type; its other three parts are null.
            return new DataLocation(DataLocation.SourceType.audio, null, null, null);
        }
    }
}
