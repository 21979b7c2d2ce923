package com.cyvevo.bookshelf.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.cyvevo.bookshelf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until ReaderApp is in the build
public class HomeActivityViewModelTest {

    /** The home cover size starts at the resource default and a chosen size outlives the screen. */
    @Test
    public void coverSizeIsKept() {
        Application app = ApplicationProvider.getApplicationContext();
        HomeActivityViewModel first = new HomeActivityViewModel(app);
        assertEquals(app.getResources().getInteger(R.integer.thumb_scale_size_home_default),
                (int) first.thumbnailSize.getValue());

        first.thumbnailSize.setValue(7);
        assertEquals(7, (int) new HomeActivityViewModel(app).thumbnailSize.getValue());
    }
}
