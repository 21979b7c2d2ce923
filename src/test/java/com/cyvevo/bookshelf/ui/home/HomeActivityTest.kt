/*
 * Drives HomeActivity under Robolectric, with the library setup started and stopped around each
 * test. It checks the home panels, the settings fragment opened from the options menu, and the
 * static widget list helpers. openSettings fills a menu through the activity's own callback,
 * selects the configure item, and measures and lays out the settings RecyclerView so that its rows
 * exist as children. Changes made in settings are then checked on the activity's own panel
 * RecyclerView and on the HomeFragment instances in its fragment manager, once the main looper has
 * run the posted work.
 */
package com.cyvevo.bookshelf.ui.home

import android.app.Application
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.data.library.DataLocation
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The home screen: with nothing saved it shows the last opened and last added shelves, under Home; its settings list them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun homeShowsTheDefaultShelvesUnderTheHomeItem() {
        // setup() runs create, start and resume; idling the looper afterwards lets posted adapter
        // updates land before the item count is read.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_widgets)!!.adapter!!.itemCount)
        assertEquals(R.id.menu_home, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId)
    }

    /** Home's settings, opened from its menu: their rows, laid out. */
    private fun openSettings(activity: HomeActivity): RecyclerView {
        // The MenuBuilder is filled by the activity's panel-menu callback, so findItem sees the
        // same items the real options menu would have.
        val menu = MenuBuilder(activity).also { activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_configure)!!)
        shadowOf(Looper.getMainLooper()).idle()
        // The tag lookup only finds the fragment after the looper idle above has committed the
        // transaction.
        val settings = activity.supportFragmentManager.findFragmentByTag("home_settings") as HomeSettingsFragment
        val rows = settings.requireView().findViewById<RecyclerView>(R.id.rv_widgets)!!
        // A RecyclerView creates no child views until it is measured and laid out. The exact 480
        // by 800 specs give it room for the rows the tests read with getChildAt.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 480, 800)
        return rows
    }

    @Test
    fun theSettingsItemListsTheShelvesToArrangeAndEachStepOfTheCoverSizeChangesTheCovers() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val activity = home.get()
        val rows = openSettings(activity)
        assertEquals(2, rows.adapter!!.itemCount)
        // Row 0 shows the localized title of the first entry of listWidgets, so the rows follow
        // the saved widget order.
        assertEquals(HomeActivity.listWidgets()[0].getTitleLocalized(activity), rows.getChildAt(0).findViewById<TextView>(R.id.tv_title)!!.text.toString())

        // The cover-size SeekBar lives in the rows' parent, not in a row.
        val bar = (rows.parent as View).findViewById<SeekBar>(R.id.thumb_scale)!!
        val panel = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        // Starting from 0, each DPAD_RIGHT press moves the bar one step, so max presses visit
        // progress 1 through max. For example, with max 4 the widths at 1, 2, 3 and 4 are
        // recorded.
        bar.progress = 0
        val widths = (0 until bar.max).map {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
            panel.THUMBNAIL_WIDTH
        }
        // Every step must give a different THUMBNAIL_WIDTH on the home panel, or distinct() would
        // shrink the list below max.
        assertEquals(bar.max, widths.distinct().size)
        home.pause().stop().destroy()
    }

    @Test
    fun layoutOrderAndRemovalChosenInTheSettingsShowOnHomeAtOnce() {
        // Three saved widgets, so the settings list has rows 0 to 2, with the library shelf last.
        HomeActivity.saveWidgets(arrayListOf(DataLocation(DataLocation.SourceType.last_open, "", null, null),
            DataLocation(DataLocation.SourceType.last_added, "", null, null), DataLocation(DataLocation.SourceType.library, null, null, null)))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val rows = openSettings(home.get())
        // Clicks the layout control of row 2, the library shelf.
        rows.getChildAt(2).findViewById<View>(R.id.iv_layout)!!.performClick()
        val arrange = rows.adapter as HomeSettingsFragment.WidgetsAdaptor
        // Trace: the rows start as last opened, last added, library. Moving 2 to 1 gives last
        // opened, library, last added. Swiping position 2 then removes last added, leaving the two
        // titles asserted below.
        arrange.onViewMoved(2, 1)
        arrange.onViewSwiped(2)
        // Advances the main looper clock by 500 ms, so delayed updates reach the home panels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val panels = home.get().findViewById<RecyclerView>(R.id.rv_widgets)!!
        assertEquals(listOf(app.getString(R.string.last_opened_book), app.getString(R.string.all_books)),
            (0 until panels.childCount).map { panels.getChildAt(it).findViewById<TextView>(R.id.title)!!.text.toString() })
        // single() fails unless exactly one HomeFragment shows the library source; that panel's
        // indicatorVisibility is the effect checked for the layout click.
        val allBooks = home.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single { it.model.dsloc.type == DataLocation.SourceType.library }
        assertTrue(allBooks.model.indicatorVisibility.get())
        home.pause().stop().destroy()
    }

    @Test
    fun aShelfAddedToHomeTwiceGetsOneWidget() {
        val shelf = DataLocation(DataLocation.SourceType.library, null, null, null)
        // Both calls pass the same DataLocation; the count shows the second call adds no further
        // library widget.
        HomeActivity.startAddNewWidget(null, shelf)
        HomeActivity.startAddNewWidget(null, shelf)
        assertEquals(1, HomeActivity.listWidgets().count { it.type == DataLocation.SourceType.library })
    }
}
