/*
 * Opens LibraryActivity on its library section and fills an options menu through the activity's
 * own callback. It then selects the add-to-home item and checks two results: the last saved home
 * widget has the library source type, and HomeActivity is the activity started next.
 */
package com.cyvevo.bookshelf.ui.library

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.Window
import androidx.appcompat.view.menu.MenuBuilder
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.data.library.DataLocation
import com.cyvevo.bookshelf.ui.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The library's options menu: its books list can be pinned to the home screen as a shelf. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryMenuTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun addToHomePinsTheLibraryAsAHomeShelf() {
        // The same extra with "opds" puts an OpdsFragment into fragment1 in the other tests; here
        // "library" picks the books list.
        val activity = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "library")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = MenuBuilder(activity).also { activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_add_to_home)!!)
        // last() because the new widget is appended after whatever widgets are already saved.
        assertEquals(DataLocation.SourceType.library, HomeActivity.listWidgets().last().type)
        // nextStartedActivity pops the earliest recorded start, so HomeActivity must be the first
        // activity the menu action starts.
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
