/*
 * Writes one audio file and a matching database item straight into the native store. It then opens
 * the library, follows its audiobooks menu item into AudioActivity and waits for the fragment's
 * model to list the book. Tapping the title must start ReaderActivity on the file's path. The book
 * id is kept in a field so the cleanup can remove the item afterwards.
 */
package com.cyvevo.bookshelf.ui.audio

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.LibraryTestSetup
import com.cyvevo.bookshelf.R
import com.cyvevo.bookshelf.lib.BookT
import com.cyvevo.bookshelf.ui.library.LibraryActivity
import com.cyvevo.bookviewer.ReaderActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.protobuf.nano.MessageNano
import core.proto.ProtoFile
import core.proto.ProtoItem
import core.proto.ProtoTag
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The library menu's audiobooks item lists the library's audiobooks; a tapped one opens in the reader (its player). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set only once the book shows in the list; while it is null, the cleanup removes nothing.
     */
    private var bookId: Long? = null

    @Before
    fun start() = LibraryTestSetup.start(app)

    @After
    fun stop() {
        // The native book database outlives the test in this JVM: the book leaves it again.
        bookId?.let { JniDbServer.getInstance().filesWereDeletedById(it) }
        LibraryTestSetup.stop()
    }

    @Test
    fun theMenusAudiobooksListsAnAudiobookThatOpensInTheReader() {
        val mp3 = File(app.filesDir, "Books/story.mp3").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf('I'.code.toByte(), 'D'.code.toByte(), '3'.code.toByte())) }
        // The item is stored directly instead of scanned. Its file entry splits the path into
        // directory and name and gives the three-byte size written above.
        JniDbServer.getInstance().setBook(MessageNano.toByteArray(ProtoItem().apply {
            hashUuid = "5TORY"
            tags = arrayOf(ProtoTag().apply { tagId = 3; setValString("audio/mpeg") })
            files = arrayOf(ProtoFile().apply { storId = BookT.STOR_LOCAL_FS; path = mp3.parent; name = mp3.name; size = 3 })
        }))
        val library = Robolectric.buildActivity(LibraryActivity::class.java, Intent().putExtra("ui.activity.fr1", "library")).setup().get()
        // The menu click starts AudioActivity through an intent, which Robolectric records instead
        // of launching; the next line builds the activity from that recorded intent.
        library.onNavigationItemSelected(library.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu.findItem(R.id.menu_item_audiobooks))
        val audio = Robolectric.buildActivity(AudioActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        val model = (audio.supportFragmentManager.findFragmentById(R.id.fragment1) as AudioFragment).model
        // An observer keeps the LiveData active so the model loads. The loop then idles the main
        // looper for at most ten seconds until books arrive.
        model.books.observeForever { }
        val end = System.currentTimeMillis() + 10000
        while (model.books.value.isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // single() fails unless exactly one audiobook is listed.
        val book = model.books.value!!.single()!!
        bookId = book.db_book.id
        assertEquals("story.mp3", book.title.toString())
        model.onBookTitleClick(View(audio), book)
        val reader = shadowOf(app).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(mp3.path, reader.data!!.path)
    }
}
