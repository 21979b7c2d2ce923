package com.cyvevo.bookshelf.ui.home

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_widgets)!!.adapter!!.itemCount)
        assertEquals(R.id.menu_home, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId)
    }

    @Test
    fun theSettingsItemListsTheShelvesToArrange() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val menu = MenuBuilder(activity).also { activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, it) }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.menu_configure)!!)
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.supportFragmentManager.findFragmentByTag("home_settings") as HomeSettingsFragment
        val rows = settings.requireView().findViewById<RecyclerView>(R.id.rv_widgets)!!
        assertEquals(2, rows.adapter!!.itemCount)
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 480, 800)
        assertEquals(HomeActivity.listWidgets()[0].getTitleLocalized(activity), rows.getChildAt(0).findViewById<TextView>(R.id.tv_title)!!.text.toString())
    }
}
