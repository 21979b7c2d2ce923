/*
 * Creates two user collections, stores a title-ascending choice in the collections preferences and
 * builds the view model on them. It then checks the list order before and after switching the sort
 * button to creation date.
 */
package com.cyvevo.bookshelf.ui.collections

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lib.CollectionInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The collections screen: the system collections first, then the user's in the chosen order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CollectionsViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() = LibraryTestSetup.stop()

    @Test
    fun userCollectionsFollowTheSystemOnesSortedByTitleOrAge() {
        // Zeta is created first, so title order and creation order disagree.
        CollectionInfo.createCollection("Zeta")
        CollectionInfo.createCollection("Alpha")
        val prefs = app.getSharedPreferences("collections", Context.MODE_PRIVATE)
        prefs.edit().putString("collections.preference.type", "TITLE").putBoolean("collections.preference.acs", true).commit()
        val model = CollectionsViewModel(prefs)
        shadowOf(Looper.getMainLooper()).idle()
        val list = model.collections.value!!
        val user = list.filter { it.id > 0 }.map { it.name }
        // Ids of zero or below mark system collections; once the first positive id appears, none
        // of those follow.
        assertTrue(list.dropWhile { it.id <= 0 }.all { it.id > 0 })
        // Only these two names are compared, since collections left by other tests in the JVM can
        // sit among them.
        assertEquals(listOf("Alpha", "Zeta"), user.filter { it == "Alpha" || it == "Zeta" })

        // By age, ascending: the first created comes first.
        model.sortButton = R.id.sort_type_date_creating
        // Setting sortButton re-sorts the list; idling lets the new value land.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Zeta", "Alpha"), model.collections.value!!.filter { it.id > 0 }.map { it.name }.filter { it == "Alpha" || it == "Zeta" })
    }
}
