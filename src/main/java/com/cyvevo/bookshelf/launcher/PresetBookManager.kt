package com.cyvevo.bookshelf.launcher

import android.provider.Settings
import com.cyvevo.books.GlobalUtils
import com.cyvevo.books.dataholder.JniDbServer
import com.cyvevo.bookshelf.lib.BookT
import com.cyvevo.bookshelf.lib.SortFilterState
import com.cyvevo.bookshelf.lib.SortType

/**
 * The books the device comes with: until the user has opened a book, the books nobody opened yet
 * lead the recent list in the order they were added.
 */
object PresetBookManager {

    /** The device's setup (language first) is done once Android marks the user setup complete. */
    @JvmStatic
    fun checkIsSetupWizardLanguageSetFinished(): Boolean =
        Settings.Secure.getInt(GlobalUtils.getApplication().contentResolver, "user_setup_complete", 0) == 1

    /** True once the user has opened a book, so the preset order no longer applies. */
    @JvmStatic
    fun isPresetBooksAvailable(): Boolean {
        val opened = SortFilterState()
            .set(SortType.TIME_OPENED)
            .setCollectionCriteria(-5L)
            .setStoreCriteria(10L)
        return JniDbServer.getInstance().getBookIds(opened)?.isNotEmpty() == true
    }

    /** Ids of the never opened books, first added first. */
    @JvmStatic
    fun getPresetBooksIds(books: Array<BookT>): List<Long> =
        books.filter { it.timeOpened == 0L }.sortedBy { it.timeAdded }.map { it.id }
}
