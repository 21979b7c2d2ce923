/*
 * Opens the settings and other screens under Robolectric and keeps each controller, so teardown
 * can pause, stop and destroy them before the shared setup stops. The colour test picks every
 * value of the theme list in turn. For each pick it records a newly opened screen's status bar
 * colour and a dialog button's text colour, and it expects seven distinct values of each. The
 * readability test compares each button's text colour with its background tint for the button's
 * current state and requires a contrast ratio of at least 3.
 */
package com.cyvevo.bookshelf.ui.settings

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.ui.home.HomeActivity
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.bookstall.LibraryServices
import com.cyvevo.bookstall.simpleandroid.FoldersActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The colour theme picked in the settings colours the screens and dialogs that take it; the cloud screens' and the Import data dialog's buttons read plainly. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThemeColorsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Every activity opened through open is added here, so stop can tear it down.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun start() {
        LibraryTestSetup.start(app)
        // LibraryServices.bind runs only after the shared setup has started.
        LibraryServices.bind(app)
    }

    @After
    fun stop() {
        // The activities are torn down before the shared setup stops.
        opened.forEach { it.pause().stop().destroy() }
        LibraryTestSetup.stop()
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get().also { shadowOf(Looper.getMainLooper()).idle() }

    private fun mainSettings() = open(SettingsActivity::class.java).supportFragmentManager
        .findFragmentById(R.id.settings_fragment_container) as PreferenceFragmentCompat

    @Test
    fun eachColourThemeColoursTheScreensAndDialogsThatTakeIt() {
        val theme = mainSettings().findPreference<ListPreference>("gui_theme")!!
        // entryValues gives one pick per theme, and the map yields one pair per pick, in list
        // order.
        val colours = theme.entryValues.map { value ->
            // The user's pick in the list, as its dialog makes it.
            if (theme.callChangeListener(value.toString())) theme.value = value.toString()
            // A fresh screen is opened after each pick, so its theme is read when it is created.
            // Screens from earlier picks stay open until teardown.
            val screen = open(FoldersActivity::class.java)
            val dialog = AlertDialog.Builder(screen).setPositiveButton(android.R.string.ok, null).show()
            screen.window.statusBarColor to dialog.getButton(DialogInterface.BUTTON_POSITIVE).currentTextColor
        }
        // Seven distinct status bar colours and seven distinct button colours are required. With
        // seven theme entries, any two themes sharing a colour make this fail.
        assertEquals(7, colours.map { it.first }.toSet().size)
        assertEquals(7, colours.map { it.second }.toSet().size)
    }

    private fun assertReadable(button: MaterialButton) {
        val tint = button.backgroundTintList!!
        // The background colour is the tint for the button's current drawable state, falling back
        // to the tint's default colour. calculateContrast returns a ratio from 1 to 21.
        val contrast = ColorUtils.calculateContrast(button.currentTextColor, tint.getColorForState(button.drawableState, tint.defaultColor))
        // On failure the message names the button's text and the measured ratio.
        assertTrue("${button.text}: contrast $contrast", contrast >= 3.0)
    }

    @Test
    fun theCloudScreensSignInAndTheImportDataButtonsAreReadable() {
        // Each menu item gets a fresh home screen. The item's action starts the library activity,
        // whose intent is replayed so its not-signed-in button can be checked.
        for (item in listOf(R.id.menu_item_google_books, R.id.menu_item_dropbox)) {
            val home = open(HomeActivity::class.java)
            home.findViewById<NavigationView>(R.id.navigation_view)!!.menu.performIdentifierAction(item, 0)
            assertReadable(open(LibraryActivity::class.java, shadowOf(home).nextStartedActivity).findViewById(R.id.not_signed_button)!!)
        }
        mainSettings().findPreference<Preference>("pref_import_data")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The folder selection, cancel and OK buttons of the import dialog are each checked
        // against the same limit.
        for (id in listOf(R.id.sa_dlg_import_select_folder_btn, R.id.sa_include_btn_cancel, R.id.sa_include_btn_ok))
            assertReadable(dialog.findViewById(id)!!)
    }
}
